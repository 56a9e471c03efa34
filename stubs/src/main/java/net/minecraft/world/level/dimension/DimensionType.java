// Stand-in for Minecraft's DimensionType (not available here).
package net.minecraft.world.level.dimension;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class DimensionType {
    private DimensionType() {}

    /** The folder a dimension keeps its data in under the world folder. */
    public static Path getStorageFolder(ResourceKey<Level> dimension, Path root) {
        return root.resolve("dimensions").resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath());
    }
}
