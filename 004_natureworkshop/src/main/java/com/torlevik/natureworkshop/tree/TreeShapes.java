package com.torlevik.natureworkshop.tree;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.AbstractHugeMushroomFeature;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.HugeFungusConfiguration;
import net.minecraft.world.level.levelgen.feature.HugeFungusFeature;
import net.minecraft.world.level.levelgen.feature.TreeFeature;

import org.jetbrains.annotations.Nullable;

/**
 * Works out a tree's block layout by growing its feature into a throwaway
 * {@link CaptureWorld}, and plants such layouts in the world.
 */
public final class TreeShapes {
    private TreeShapes() {}

    /** Most blocks a grown shape keeps. */
    static final int MAX_BLOCKS = 32768;

    /**
     * A tree block layout, offsets relative to its base.
     *
     * @param offsets     block positions
     * @param states      block states at those positions
     */
    public record Shape(List<BlockPos> offsets, List<BlockState> states) {
        boolean isEmpty() {
            return offsets.isEmpty();
        }
    }

    /** Whether the feature grows a tree, a huge mushroom or a huge fungus. */
    static boolean isTree(Feature<?> feature) {
        if (feature instanceof TreeFeature
                || feature instanceof AbstractHugeMushroomFeature
                || feature instanceof HugeFungusFeature) {
            return true;
        }
        // Modded tree features may use their own feature class, so fall back to
        // the class name, leaving out fallen and street trees.
        String name = feature.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        return name.contains("tree") && !name.contains("fallen") && !name.contains("street");
    }

    /** Runs a tree's feature into a throwaway world, or null if it is unknown or grows no tree. */
    @Nullable
    public static Shape grow(ServerLevel level, ResourceLocation id, long seed) {
        Registry<ConfiguredFeature<?, ?>> features = level.m_9598_()
                .m_175515_(Registries.f_256911_);
        ConfiguredFeature<?, ?> feature = features.m_7745_(id);
        if (feature == null || !isTree(feature.f_65377_())) {
            return null;
        }
        BlockPos base = new BlockPos(0, Math.max(level.m_141937_() + 8, 70), 0);
        CaptureWorld world = CaptureWorld.at(level, base.m_123342_(), groundFor(feature));
        try {
            feature.m_224953_(world.level(), level.m_7726_().m_8481_(),
                    RandomSource.m_216335_(seed), base);
        } catch (Throwable ignored) {
            // A feature that throws part-way still leaves what it placed.
        }
        List<BlockPos> offsets = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> e : world.placed.entrySet()) {
            if (e.getValue().m_60795_() || e.getKey().m_123342_() < base.m_123342_()) {
                continue;
            }
            if (offsets.size() >= MAX_BLOCKS) {
                break;
            }
            offsets.add(e.getKey().m_121996_(base));
            states.add(e.getValue());
        }
        return new Shape(offsets, states);
    }

    /**
     * Turns a shape clockwise about the vertical axis, a quarter turn per step,
     * rotating the block states to match. For a mega trunk the pivot is shifted
     * by one block so the turned trunk stays on its saplings.
     */
    public static Shape turned(Shape shape, int turn, boolean mega) {
        turn = Math.floorMod(turn, 4);
        if (turn == 0) {
            return shape;
        }
        Rotation quarter = switch (turn) {
            case 1 -> Rotation.CLOCKWISE_90;
            case 2 -> Rotation.CLOCKWISE_180;
            default -> Rotation.COUNTERCLOCKWISE_90;
        };
        List<BlockPos> offsets = new ArrayList<>(shape.offsets.size());
        List<BlockState> states = new ArrayList<>(shape.states.size());
        for (int i = 0; i < shape.offsets.size(); i++) {
            BlockPos at = shape.offsets.get(i);
            int x = at.m_123341_(), z = at.m_123343_();
            for (int quarter4 = 0; quarter4 < turn; quarter4++) {
                int nx = (mega ? 1 : 0) - z;
                int nz = x;
                x = nx;
                z = nz;
            }
            offsets.add(new BlockPos(x, at.m_123342_(), z));
            states.add(shape.states.get(i).m_60717_(quarter));
        }
        return new Shape(offsets, states);
    }

    /** The ground to grow on: a fungus's valid base, otherwise a default block. */
    private static BlockState groundFor(ConfiguredFeature<?, ?> feature) {
        if (feature.f_65378_() instanceof HugeFungusConfiguration fungus) {
            return fungus.f_65897_;
        }
        return Blocks.f_50440_.m_49966_();
    }

    /**
     * Which of a shape's blocks would land in something already there when
     * planted at {@code base}. Sapling positions are exempt, as are air,
     * replaceable blocks and blocks in the two exempt tags.
     */
    public static boolean[] collisions(ServerLevel level, Shape shape, BlockPos base,
                                       List<BlockPos> saplings) {
        boolean[] blocked = new boolean[shape.offsets.size()];
        for (int i = 0; i < blocked.length; i++) {
            BlockPos at = base.m_121955_(shape.offsets.get(i));
            BlockState state = level.m_8055_(at);
            if (saplings.contains(at)) {
                continue;
            }
            blocked[i] = !state.m_60795_()
                    && !state.m_247087_()
                    && !state.m_204336_(BlockTags.f_13035_)
                    && !state.m_204336_(BlockTags.f_13104_);
        }
        return blocked;
    }

    /**
     * Plants a tree: clears the saplings, then places every block of the grown
     * shape that is not blocked by something already there.
     *
     * @return how many tree blocks went in
     */
    public static int plant(ServerLevel level, ResourceLocation id, long seed, int turn,
                            SaplingTrees.Styles sapling) {
        Shape shape = grow(level, id, seed);
        if (shape == null || shape.isEmpty()) {
            return 0;
        }
        shape = turned(shape, turn, sapling.mega());
        BlockPos base = sapling.base();
        boolean[] blocked = collisions(level, shape, base, sapling.saplings());
        for (BlockPos at : sapling.saplings()) {
            level.m_7731_(at, Blocks.f_50016_.m_49966_(), 18);
        }
        int tree = 0;
        for (int i = 0; i < shape.offsets.size(); i++) {
            // Leave what's in the way alone.
            if (blocked[i]) {
                continue;
            }
            BlockPos at = base.m_121955_(shape.offsets.get(i));
            if (level.m_46739_(at) && level.m_7731_(at, shape.states.get(i), 18)) {
                tree++;
            }
        }
        return tree;
    }

    /**
     * A readable name for a datapack tree: {@code natural:oak_tree} reads as
     * "Oak". Bee-nest variants ({@code swamp_oak_bees_0025}, chance 0.0025)
     * are named after their tree with the nest chance added.
     */
    public static String name(ResourceLocation id) {
        String path = id.m_135815_().substring(id.m_135815_().lastIndexOf('/') + 1);
        Matcher bees = Pattern
                .compile("(.*)_bees(?:_(\\d+))?").matcher(path);
        if (bees.matches()) {
            String chance = bees.group(2);
            String pct = chance == null ? ""
                    : " "
                    + new BigDecimal("0." + chance)
                    .movePointRight(2).stripTrailingZeros().toPlainString()
                    + "%";
            return name(new ResourceLocation(id.m_135827_(), bees.group(1)))
                    + ", bee nest" + pct;
        }
        String[] words = Arrays.stream(path.split("_"))
                .filter(word -> !word.equals("tree") && !word.equals("trees"))
                .toArray(String[]::new);
        if (words.length == 0) {
            words = new String[]{"tree"};
        }
        // Drop trailing labels such as "planted" or "configured", keeping at
        // least one word.
        int end = words.length;
        while (end > 1 && Set.of("tree", "planted", "feature",
                "configured", "grown").contains(words[end - 1])) {
            end--;
        }
        StringBuilder out = new StringBuilder();
        for (String w : Arrays.copyOf(words, end)) {
            if (!w.isEmpty()) {
                if (out.length() > 0) {
                    out.append(' ');
                }
                out.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
        }
        return out.toString();
    }
}
