package com.torlevik.natureworkshop.tree;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the tree features a sapling block can grow, by reflecting over the
 * block and its grower, with a fallback that matches feature ids by name.
 */
public final class SaplingTrees {

    private SaplingTrees() {
    }

    /**
     * The sapling, its base and positions, whether it grows as a 2x2, the trees
     * it can grow, and whether it only grows anything as a 2x2.
     */
    public record Styles(Block sapling, BlockPos base, List<BlockPos> saplings,
                         boolean mega, List<ResourceLocation> trees,
                         boolean needsSquare) {
    }

    /** Seeds tried per grower method. */
    private static final int DRAWS = 64;

    /** Bee-hive variants of a feature id; group 1 is the plain path. */
    private static final Pattern BEES = Pattern.compile("(.*)_bees(?:_\\d+)?");

    @Nullable
    public static Styles of(ServerLevel level, BlockPos pos) {
        BlockState planted = level.m_8055_(pos);
        if (planted.m_60795_()) return null;
        Block sapling = planted.m_60734_();
        var registry = level.m_9598_().m_175515_(Registries.f_256911_);

        // Features for a single sapling, for a 2x2, and how often each was answered.
        Set<ResourceLocation> plain = new LinkedHashSet<>();
        Set<ResourceLocation> bees = new LinkedHashSet<>();
        Map<ResourceLocation, Integer> hits = new HashMap<>();
        scan(sapling, Block.class, plain, bees, hits, true);
        plain = ranked(plain, hits);
        bees = ranked(bees, hits);

        // Nothing found by reflection: fall back to matching ids by name.
        if (plain.isEmpty() && bees.isEmpty()) {
            ResourceLocation wears = BuiltInRegistries.f_256975_.m_7981_(sapling);
            byName(registry, wears, plain);
        }

        // Keep only features that are trees.
        plain.removeIf(id -> !tree(registry, id));
        bees.removeIf(id -> !tree(registry, id));

        if (plain.isEmpty() && bees.isEmpty()) return null;

        List<BlockPos> pair = pair(level, pos, sapling);
        if (pair != null && !bees.isEmpty()) {
            return new Styles(sapling, pair.get(0), pair, true, tidy(bees), false);
        }

        if (plain.isEmpty()) {
            return new Styles(sapling, pos, List.of(pos), false, List.of(), true);
        }
        return new Styles(sapling, pos, List.of(pos), false, tidy(plain), false);
    }

    /** Most often answered first. */
    private static Set<ResourceLocation> ranked(Set<ResourceLocation> ids, Map<ResourceLocation, Integer> hits) {
        List<ResourceLocation> r = new ArrayList<>(ids);
        r.sort((a, b) -> Integer.compare(hits.getOrDefault(b, 0), hits.getOrDefault(a, 0)));
        return new LinkedHashSet<>(r);
    }

    private static boolean tree(
            Registry<ConfiguredFeature<?, ?>> registry, ResourceLocation id) {
        ConfiguredFeature<?, ?> feature = registry.m_7745_(id);
        return feature != null && TreeShapes.isTree(feature.f_65377_());
    }

    /**
     * Collects configured-feature references held in instance fields of
     * {@code root}, up to {@code stubRoot}; fields whose name contains "mega"
     * count as 2x2 trees. When {@code retry} is set, fields that look like a
     * grower are scanned one level deeper and their methods asked.
     */
    private static void scan(Object root, Class<?> stubRoot, Set<ResourceLocation> plain,
                             Set<ResourceLocation> bees, Map<ResourceLocation, Integer> hits, boolean retry) {
        for (Class<?> type = root.getClass(); type != null && type != stubRoot && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) continue;
                Object held;
                try {
                    field.setAccessible(true);
                    held = field.get(root);
                } catch (Exception broken) {
                    continue;
                }
                boolean shaped = field.getName().toLowerCase(Locale.ROOT).contains("mega");
                ResourceLocation reference = featureOf(held);
                if (reference != null) (shaped ? bees : plain).add(reference);
                else if (retry && held != null && looksLikeGrower(held)) {
                    scan(held, Object.class, plain, bees, hits, false);
                    ask(held, plain, bees, hits);
                }
            }
        }
    }

    /** Whether the value's class or a superclass has "grower" in its name. */
    private static boolean looksLikeGrower(Object value) {
        var declaring = value.getClass();
        String flat = declaring.getName().toLowerCase(Locale.ROOT);
        if (flat.contains("grower")) return true;
        for (Class<?> c = declaring; c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().toLowerCase(Locale.ROOT).contains("grower")) return true;
        }
        return false;
    }

    @Nullable
    private static ResourceLocation featureOf(Object held) {
        if (held instanceof Optional<?> o) held = o.orElse(null);
        if (held instanceof ResourceKey<?> key) {
            return key.m_135783_(Registries.f_256911_) ? key.m_135782_() : null;
        }
        if (held instanceof Holder<?> holder && holder.m_203633_()
                && holder.m_203334_() instanceof ConfiguredFeature) {
            return holder.m_203543_().map(ResourceKey::m_135782_).orElse(null);
        }
        return null;
    }

    /**
     * Calls the grower's instance methods that return a resource key and take a
     * random source (plus, optionally, a flowers flag) with a range of seeds,
     * counting each feature answered. Methods without the flag count as 2x2 trees.
     */
    private static void ask(Object grower, Set<ResourceLocation> plain, Set<ResourceLocation> bees,
                            Map<ResourceLocation, Integer> hits) {

        for (Class<?> type = grower.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (Modifier.isStatic(method.getModifiers())
                        || !ResourceKey.class.isAssignableFrom(method.getReturnType())) continue;
                Class<?>[] params = method.getParameterTypes();
                boolean flower = params.length == 2
                        && RandomSource.class.isAssignableFrom(params[0]) && params[1] == boolean.class;
                boolean tall = params.length == 1 && RandomSource.class.isAssignableFrom(params[0]);
                if (!flower && !tall) continue;
                try {
                    method.setAccessible(true);
                } catch (RuntimeException closed) {
                    continue;
                }
                for (int seed = 0; seed < DRAWS; seed++) {
                    for (int phase = 0; phase < (flower ? 2 : 1); phase++) {
                        Object produced;
                        try {
                            produced = flower
                                    ? method.invoke(grower, RandomSource.m_216335_(seed), phase == 1)
                                    : method.invoke(grower, RandomSource.m_216335_(seed));
                        } catch (Exception odd) {
                            break;
                        }
                        ResourceLocation id = featureOf(produced);
                        if (id != null) {
                            (tall ? bees : plain).add(id);
                            hits.merge(id, 1, Integer::sum);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds tree features of the sapling's namespace whose path contains the
     * sapling's path without its "potted_" prefix and sapling-like suffix.
     * Does nothing when neither was present.
     */
    private static void byName(Registry<ConfiguredFeature<?, ?>> registry,
                               ResourceLocation sapling, Set<ResourceLocation> found) {
        String stem = sapling.m_135815_().replaceFirst("^potted_", "")
                .replaceFirst("_(sapling|propagule|seedling|sprout|fungus|mushroom|seed|seeds)$", "");
        if (stem.isEmpty() || stem.equals(sapling.m_135815_())) return;
        for (var entry : registry.m_6579_()) {
            ResourceLocation id = entry.getKey().m_135782_();
            if (id.m_135827_().equals(sapling.m_135827_())
                    && TreeShapes.isTree(entry.getValue().f_65377_())
                    && id.m_135815_().contains(stem)) {
                found.add(id);
            }
        }
    }

    /** A 2x2 of the same block that contains {@code base}, north-west corner first, or null. */
    @Nullable
    private static List<BlockPos> pair(ServerLevel level, BlockPos base, Block sapling) {
        for (int dx = 0; dx >= -1; dx--) {
            for (int dz = 0; dz >= -1; dz--) {
                BlockPos corner = base.m_7918_(dx, 0, dz);
                List<BlockPos> cluster = List.of(corner, corner.m_122029_(),
                        corner.m_122019_(), corner.m_122019_().m_122029_());
                if (cluster.stream().allMatch(p -> level.m_8055_(p).m_60713_(sapling))) {
                    return cluster;
                }
            }
        }
        return null;
    }

    /** Drops bee-hive variants whose plain feature is listed, and duplicate variants of one plain id. */
    private static List<ResourceLocation> tidy(Set<ResourceLocation> ids) {
        List<ResourceLocation> kept = new ArrayList<>();
        for (ResourceLocation id : ids) {
            var bee = BEES.matcher(id.m_135815_());
            if (bee.matches() && ids.contains(new ResourceLocation(
                    id.m_135827_(), bee.group(1)))) continue;
            if (bee.matches() && kept.contains(new ResourceLocation(
                    id.m_135827_(), bee.group(1)))) continue;
            // Only one bee-hive variant per plain id is kept.
            boolean shadowed = false;
            for (ResourceLocation other : kept) {
                var otherBees = BEES.matcher(other.m_135815_());
                if (bee.matches() && otherBees.matches()
                        && otherBees.group(1).equals(bee.group(1))
                        && other.m_135827_().equals(id.m_135827_())) shadowed = true;
            }
            if (!shadowed) kept.add(id);
        }
        return kept;
    }

}
