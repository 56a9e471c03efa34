// Stand-in for Fabric Loader's FabricLoader (not available here): the mods the launcher found,
// Fabric's and Forge's alike, and the config folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.fml.ModList;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /** Ids of the Fabric mods found, set by the launcher. */
    public final Set<String> mods = new LinkedHashSet<>();
    /** The game folder, set by the launcher. */
    public Path gameDir = Path.of("run");

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public boolean isModLoaded(String id) { return mods.contains(id) || ModList.get().isLoaded(id); }

    public Path getConfigDir() { return gameDir.resolve("config"); }
}
