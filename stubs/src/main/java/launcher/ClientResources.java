// Stand-in for the game's client resource loading (Minecraft and Forge are not available here):
// the mixin configs a mod ships, and what the mods register for the client.
package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

final class ClientResources {
    private ClientResources() {}

    static void load(Launcher launcher) {
        launcher.modRoots.forEach((modId, root) -> launcher.mixins.put(modId, mixinsIn(root)));
    }

    /** The mixin classes each {@code *.mixins.json} at the mod's root lists, common and client. */
    private static List<String> mixinsIn(Path root) {
        List<String> found = new ArrayList<>();
        try (Stream<Path> files = Files.list(root)) {
            for (Path file : files.filter(f -> f.getFileName().toString().endsWith(".mixins.json")).toList()) {
                JsonObject config;
                try (Reader reader = Files.newBufferedReader(file)) {
                    config = JsonParser.parseReader(reader).getAsJsonObject();
                }
                String pkg = config.get("package").getAsString();
                for (String side : List.of("mixins", "client", "server")) {
                    if (!config.has(side)) continue;
                    for (JsonElement name : config.getAsJsonArray(side)) found.add(pkg + "." + name.getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    static void print(Launcher launcher, String modId, PrintStream out) {
    }
}
