// Stand-in for Minecraft's AbstractHugeMushroomFeature (not available here).
package net.minecraft.world.level.levelgen.feature;

public abstract class AbstractHugeMushroomFeature<FC> extends Feature<FC> {}
