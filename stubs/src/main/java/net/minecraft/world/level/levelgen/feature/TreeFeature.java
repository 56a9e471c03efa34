// Stand-in for Minecraft's TreeFeature (not available here).
package net.minecraft.world.level.levelgen.feature;

public abstract class TreeFeature<FC> extends Feature<FC> {}
