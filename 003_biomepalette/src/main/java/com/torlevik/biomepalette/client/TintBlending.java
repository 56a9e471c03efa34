package com.torlevik.biomepalette.client;

import com.torlevik.biomepalette.tint.TintBlendMath;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.biome.Biome;

import org.jetbrains.annotations.Nullable;

/**
 * Blends the tint of painted blocks with their neighbourhood, using the
 * client's biome blend radius.
 *
 * <p>Results are cached per thread because a chunk rebuild asks for the same
 * positions repeatedly.
 */
public final class TintBlending {

    private TintBlending() {
    }

    /**
     * Bumped by every change to {@link ClientTintStore}, so cached blend
     * colours never outlive the data they were computed from.
     */
    private static final AtomicLong REVISION = new AtomicLong();

    public static void invalidate() {
        REVISION.incrementAndGet();
    }

    private static final class Cache {
        long revision = -1;
        int radius = -1;
        Object level;
        final HashMap<Key, Integer> colors = new HashMap<>();
    }

    private static final ThreadLocal<Cache> CACHE = ThreadLocal.withInitial(Cache::new);

    /**
     * The configured biome blend radius, clamped to [0, 7].
     */
    public static int radius() {
        return Math.max(0, Math.min(7, Minecraft.m_91087_().f_91066_.m_232121_().m_231551_()));
    }

    @Nullable
    public static Integer color(BlockPos pos, ColorResolver resolver) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || !ClientTintStore.hasAny()) {
            return null;
        }
        Holder<Biome> center = ClientTintStore.biomeAt(pos);
        int mode = ClientTintStore.blendAt(pos);

        int radius = radius();
        // A block painted with blending off, or any block when the blend
        // radius is 0, takes its own colour unblended.
        if (center != null && mode == 0 || radius == 0) {
            return center == null ? null : resolver.m_130045_(center.m_203334_(), pos.m_123341_(), pos.m_123343_());
        }

        if (!ClientTintStore.hasNearbyChunk(pos, radius)) {
            return null;
        }

        Cache cache = CACHE.get();
        long revision = REVISION.get();
        if (cache.revision != revision || cache.radius != radius || cache.level != level) {
            cache.colors.clear();
            cache.revision = revision;
            cache.radius = radius;
            cache.level = level;
        }
        Key key = new Key(pos.m_121878_(), resolver);
        Integer cached = cache.colors.get(key);
        if (cached != null) {
            return cached == -1 ? null : cached;
        }

        // Each sampled column contributes its painted tint, or, when it is not
        // counted as painted, the level's own biome tint; -1 leaves the column
        // out. Bit 24 marks painted samples.
        BlockPos.MutableBlockPos sample = new BlockPos.MutableBlockPos();
        int result = TintBlendMath.average(radius, mode == 1, (dx, dz) -> {
            sample.m_122178_(pos.m_123341_() + dx, pos.m_123342_(), pos.m_123343_() + dz);
            Holder<Biome> biome = ClientTintStore.biomeAt(sample);
            boolean painted = biome != null && (center != null || ClientTintStore.blendAt(sample) == 2);
            if (!painted) {
                if (mode == 1 || !level.m_46805_(sample)) {
                    return -1;
                }
                biome = level.m_204166_(sample);
            }
            return resolver.m_130045_(biome.m_203334_(), sample.m_123341_(), sample.m_123343_()) & 0xFFFFFF
                    | (painted ? 0x1000000 : 0);
        });
        if (cache.colors.size() >= 8192) {
            cache.colors.clear();
        }
        cache.colors.put(key, result);
        return result == -1 ? null : result;
    }

    /** The display name of a blend-mode value. */
    public static Component label(int mode) {
        return Component.m_237115_("screen.biomepalette.blend." + switch (mode) {
            case 1 -> "painted";
            case 2 -> "surroundings";
            default -> "off";
        });
    }

    private record Key(long pos, ColorResolver resolver) {
    }
}
