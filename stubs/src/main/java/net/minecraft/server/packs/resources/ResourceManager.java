// Stand-in for Minecraft's ResourceManager (not available here): the assets (the client's) or the
// data (the server's) on the class path.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Reads only the class path, with no resource packs layered over it, and is a class where the
 * game's ResourceManager is an interface.
 */
public class ResourceManager {
    /** "assets" or "data". */
    private final String kind;

    public ResourceManager() { this("assets"); }

    public ResourceManager(String kind) { this.kind = kind; }

    /** The file "<kind>/<namespace>/<path>", if one is on the class path. */
    public Optional<Resource> getResource(ResourceLocation id) {
        URL url = ResourceManager.class.getClassLoader().getResource(kind + "/" + id.getNamespace() + "/" + id.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    }

    public java.io.InputStream open(ResourceLocation id) throws IOException {
        return getResource(id).orElseThrow(() -> new java.io.FileNotFoundException(id.toString())).open();
    }

    public java.io.InputStream m_215595_(ResourceLocation id) throws IOException { return open(id); }

    /** Every file under "<kind>/<namespace>/<folder>" of every namespace, whose id passes the filter. */
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        try {
            for (URL root : Collections.list(ResourceManager.class.getClassLoader().getResources(kind))) {
                Path assets = path(root.toURI(), kind);
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path namespace : namespaces.toList()) {
                        Path dir = namespace.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(Files::isRegularFile).toList()) {
                                ResourceLocation id = new ResourceLocation(namespace.getFileName().toString().replace("/", ""), namespace.relativize(file).toString().replace('\\', '/'));
                                if (filter.test(id)) found.put(id, new Resource(file.toUri().toURL()));
                            }
                        }
                    }
                }
            }
        } catch (Exception unreadable) {
            // an unreadable root lists nothing
        }
        return found;
    }

    private static Path path(URI uri, String kind) throws IOException {
        if (!uri.getScheme().equals("jar")) return Path.of(uri);
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(uri, Map.of());
        } catch (java.nio.file.FileSystemAlreadyExistsException e) {
            fs = FileSystems.getFileSystem(uri);
        }
        return fs.getPath("/" + kind);
    }

    public Optional<Resource> m_213713_(ResourceLocation id) { return getResource(id); }
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) { return listResources(folder, filter); }

}
