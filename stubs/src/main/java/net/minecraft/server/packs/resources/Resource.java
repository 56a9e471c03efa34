// Stand-in for Minecraft's Resource (not available here).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads straight from a class-path URL, not from a resource pack as the game's resource does.
 */
public class Resource {
    private final URL url;

    public Resource(URL url) { this.url = url; }

    public InputStream open() throws IOException { return url.openStream(); }

    public java.io.BufferedReader openAsReader() throws IOException { return new java.io.BufferedReader(new java.io.InputStreamReader(open(), java.nio.charset.StandardCharsets.UTF_8)); }

    public InputStream m_215507_() throws IOException { return open(); }
    public java.io.BufferedReader m_215508_() throws IOException { return openAsReader(); }
}
