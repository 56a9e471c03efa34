// Stand-in for Minecraft's HugeFungusFeature (not available here).
package net.minecraft.world.level.levelgen.feature;

public abstract class HugeFungusFeature<FC> extends Feature<FC> {}
