package com.torlevik.biomepalette.client;

import com.torlevik.biomepalette.BiomePalette;
import com.torlevik.biomepalette.tint.BiomeOverrideGetter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds every block whose tint varies with the biome.
 *
 * Each block's default state is coloured through BlockColors, the same way the renderer
 * does it, under several different probe biomes. If the answers for any tint index
 * differ, the block counts as biome tinted, whichever mod registered it.
 */
public final class TintDetection {
    // Vanilla biomes with widely differing tint colours, tried first.
    private static final String[] PREFERRED_PROBES = {
            "plains", "swamp", "badlands", "snowy_taiga", "jungle",
            "cherry_grove", "mangrove_swamp", "desert", "dark_forest", "meadow"
    };
    private static final int MAX_PROBE_BIOMES = 10;

    /** Number of tint indices checked per block. */
    private static final int TINT_INDICES_TO_TEST = 3;

    private static final BlockPos ANCHOR = BlockPos.f_121853_;

    private TintDetection() {}

    /**
     * @return block registry ids (namespace:path) of biome-tinted blocks, or an empty set
     *         if there is no biome registry or fewer than two biomes to probe with.
     */
    public static Set<ResourceLocation> detect(ClientLevel level) {
        Registry<Biome> biomes = level.m_9598_().m_6632_(Registries.f_256952_).orElse(null);
        if (biomes == null) {
            return Set.of();
        }
        List<Holder<Biome>> probes = pickProbes(biomes);
        if (probes.size() < 2) {
            return Set.of();
        }

        BlockColors blockColors = Minecraft.m_91087_().m_91298_();
        Set<ResourceLocation> result = new HashSet<>();
        long start = System.nanoTime();
        for (Block block : BuiltInRegistries.f_256975_) {
            // Air and blocks without an item are skipped.
            if (block == Blocks.f_50016_ || block.m_5456_() == Items.f_41852_) {
                continue;
            }
            BlockState state = block.m_49966_();
            if (isBiomeTinted(blockColors, level, state, probes)) {
                result.add(BuiltInRegistries.f_256975_.m_7981_(block));
            }
        }
        BiomePalette.LOGGER.info("Biome Palette: detected {} biome-tinted blocks in {} ms",
                result.size(), (System.nanoTime() - start) / 1_000_000);
        return result;
    }

    private static boolean isBiomeTinted(BlockColors colors, ClientLevel level,
                                         BlockState state, List<Holder<Biome>> probes) {
        for (int tintIndex = 0; tintIndex < TINT_INDICES_TO_TEST; tintIndex++) {
            boolean haveFirst = false;
            int first = 0;
            for (Holder<Biome> probe : probes) {
                int color;
                try {
                    int index = tintIndex;
                    color = BiomeStandIn.with(probe,
                            () -> colors.m_92577_(state, new BiomeOverrideGetter(level, probe, ANCHOR, state),
                                    ANCHOR, index));
                } catch (Throwable t) {
                    // If the colour lookup itself throws, the block is not declared
                    // biome tinted.
                    return false;
                }
                if (!haveFirst) {
                    first = color;
                    haveFirst = true;
                } else if (color != first) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<Holder<Biome>> pickProbes(Registry<Biome> biomes) {
        List<Holder<Biome>> probes = new ArrayList<>();
        for (String path : PREFERRED_PROBES) {
            ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_,
                    new ResourceLocation("minecraft", path));
            biomes.m_203636_(key).ifPresent(probes::add);
        }
        // Modded/stripped biome registries may lack the vanilla ones; fall back to the
        // first loaded biomes, up to MAX_PROBE_BIOMES.
        if (probes.size() < 2) {
            probes.clear();
            for (Holder<Biome> holder : biomes.m_206115_().toList()) {
                probes.add(holder);
                if (probes.size() >= MAX_PROBE_BIOMES) break;
            }
        }
        return probes;
    }
}
