// Stand-in for Minecraft's Blocks (not available here).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks the stand-in's flat world and the mods use. */
public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().air()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F)));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(BlockBehaviour.Properties.of().strength(2F)));
    /**
     * Grass, fern, vine and the tall plants get default properties here, so they keep collision;
     * Minecraft's versions have none.
     */
    public static final Block GRASS = register("grass", new Block(BlockBehaviour.Properties.of()));
    public static final Block FERN = register("fern", new Block(BlockBehaviour.Properties.of()));
    public static final Block TALL_GRASS = register("tall_grass", new DoublePlantBlock(BlockBehaviour.Properties.of()));
    public static final Block LARGE_FERN = register("large_fern", new DoublePlantBlock(BlockBehaviour.Properties.of()));
    /**
     * Set without the random ticks and the no-occlusion flag that Minecraft's oak leaves have.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(BlockBehaviour.Properties.of().strength(0.2F)));
    public static final Block VINE = register("vine", new Block(BlockBehaviour.Properties.of()));
    public static final Block SUGAR_CANE = register("sugar_cane", new SugarCaneBlock(BlockBehaviour.Properties.of().noCollission().randomTicks()));
    public static final Block WHITE_WOOL = register("white_wool", new Block(BlockBehaviour.Properties.of().strength(0.8F)));
    public static final Block GLASS = register("glass", new TransparentBlock(BlockBehaviour.Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().strength(100F)));

    public static final Block OAK_LOG = register("oak_log", new Block(BlockBehaviour.Properties.of().strength(2F).sound(SoundType.WOOD)));
    public static final Block MYCELIUM = register("mycelium", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final Block PODZOL = register("podzol", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block NETHERRACK = register("netherrack", new Block(BlockBehaviour.Properties.of().strength(0.4F)));
    public static final Block CRIMSON_NYLIUM = register("crimson_nylium", new Block(BlockBehaviour.Properties.of().strength(0.4F)));
    public static final Block WARPED_NYLIUM = register("warped_nylium", new Block(BlockBehaviour.Properties.of().strength(0.4F)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(BlockBehaviour.Properties.of().strength(5F)));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(new net.minecraft.world.level.block.grower.OakTreeGrower(), BlockBehaviour.Properties.of().noCollission()));

    public static final Block f_50016_ = AIR;
    public static final Block f_50069_ = STONE;
    public static final Block f_50493_ = DIRT;
    public static final Block f_50440_ = GRASS_BLOCK;
    public static final Block f_49990_ = WATER;
    public static final Block f_49999_ = OAK_LOG;
    public static final Block f_50195_ = MYCELIUM;
    public static final Block f_50599_ = PODZOL;
    public static final Block f_50134_ = NETHERRACK;
    public static final Block f_50699_ = CRIMSON_NYLIUM;
    public static final Block f_50690_ = WARPED_NYLIUM;
    public static final Block f_50041_ = WHITE_WOOL;

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(new ResourceLocation(name), block);
        return block;
    }
}
