package com.torlevik.biomepalette.tint;

import com.torlevik.biomepalette.BPConfig;
import com.torlevik.biomepalette.BiomePalette;
import com.torlevik.biomepalette.registry.BPBlocks;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Resolves whether a block can take a tint, combining the tintable tag, the config blacklist, and optional auto-detection. */
public final class TintableBlocks {
    /** Blocks that can be tinted. */
    public static final TagKey<Block> TINTABLE =
            TagKey.m_203882_(Registries.f_256747_, BiomePalette.id("tintable"));
    /** Blocks that inherit a tint. */
    public static final TagKey<Block> INHERITS_TINT =
            TagKey.m_203882_(Registries.f_256747_, BiomePalette.id("inherits_tint"));

    /** Auto-detected tintable block ids reported per player. */
    private static final Map<UUID, Set<ResourceLocation>> REPORTED = new ConcurrentHashMap<>();

    private TintableBlocks() {
    }

    public static void setReported(UUID player, Set<ResourceLocation> ids) {
        REPORTED.put(player, Set.copyOf(ids));
    }

    public static void clearReported(UUID player) {
        REPORTED.remove(player);
    }

    /** The player's reported auto-detection results. */
    public static Set<ResourceLocation> reportedFor(@Nullable UUID player) {
        if (player == null) return Collections.emptySet();
        return REPORTED.getOrDefault(player, Collections.emptySet());
    }

    /**
     * @param player the player whose reported auto-detection results apply, or null for none
     */
    public static boolean canTint(BlockState state, @Nullable UUID player) {
        Block block = state.m_60734_();
        // The tinting table itself is never tintable.
        if (block == BPBlocks.TINTING_TABLE.get()) return false;
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        if (BPConfig.CONFIG.blacklist.get().contains(id.toString())) return false;
        if (block instanceof EntityBlock && !BPConfig.CONFIG.allowBlockEntities.get()) return false;
        if (state.m_204336_(TINTABLE)) return true;
        return BPConfig.CONFIG.autoDetectTintedBlocks.get() && reportedFor(player).contains(id);
    }
}
