// Stand-in for Minecraft's Block (not available here).
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;

    /** Each block's item, filled in as block items are made. */
    public static final Map<Block, Item> BY_BLOCK_ITEM = new HashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.stateDefinition = this.f_49792_ = builder.create();
        this.defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { createBlockStateDefinition(builder); }

    protected final void registerDefaultState(BlockState state) { this.defaultState = state; }

    protected final void m_49959_(BlockState state) { registerDefaultState(state); }

    public final BlockState defaultBlockState() { return defaultState; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    public boolean isAirBlock() { return properties.isAir(); }

    /** A box given in pixels (0..16). */
    public static net.minecraft.world.phys.shapes.VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return net.minecraft.world.phys.shapes.Shapes.box(x0 / 16, y0 / 16, z0 / 16, x1 / 16, y1 / 16, z1 / 16);
    }

    public static boolean isShapeFullBlock(net.minecraft.world.phys.shapes.VoxelShape shape) {
        // Here any single box covering the whole unit cube counts, even one reaching past it;
        // Minecraft's Block requires the shape to equal a full block exactly.
        return shape.toAabbs().stream().anyMatch(b -> b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1);
    }

    /** Drops a stack as an item entity at the block. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Drops at the exact block centre and ignores the doTileDrops game rule; Minecraft's Block
        // checks that rule and scatters the item within the block.
        if (level.isClientSide || stack.isEmpty()) return;
        level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    /** The number of a state, as the game sends it: its place among every block's states. */
    public static int getId(@Nullable BlockState state) {
        if (state == null) return 0;
        int id = 0;
        for (Block block : net.minecraft.core.registries.BuiltInRegistries.BLOCK) {
            if (block == state.getBlock()) return id + block.stateDefinition.getPossibleStates().indexOf(state);
            id += block.stateDefinition.getPossibleStates().size();
        }
        return 0;
    }

    public static BlockState stateById(int id) {
        for (Block block : net.minecraft.core.registries.BuiltInRegistries.BLOCK) {
            java.util.List<BlockState> states = block.stateDefinition.getPossibleStates();
            if (id < states.size()) return states.get(Math.max(0, id));
            id -= states.size();
        }
        return Blocks.AIR.defaultBlockState();
    }

    /** Forge: the sound of the state at a position. */
    public SoundType getSoundType(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos, @Nullable net.minecraft.world.entity.Entity entity) {
        return properties.soundType();
    }

    /** Forge: the player broke the block; whether it is gone. */
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.player.Player player, boolean willHarvest, net.minecraft.world.level.material.FluidState fluid) {
        playerWillDestroy(level, pos, state, player);
        // Always uses update flags 3; Forge uses 11 on the client side.
        return level.setBlock(pos, fluid.createLegacyBlock(), UPDATE_ALL);
    }

    /** The block is broken by a player who may harvest it: its drops fall. */
    public void playerDestroy(Level level, net.minecraft.world.entity.player.Player player, BlockPos pos, BlockState state, @Nullable net.minecraft.world.level.block.entity.BlockEntity entity, ItemStack tool) {
        // Only drops loot; Minecraft's Block also awards the block-mined statistic, adds food
        // exhaustion and lets the block spawn extras such as experience.
        if (level instanceof net.minecraft.server.level.ServerLevel server) {
            var params = new net.minecraft.world.level.storage.loot.LootParams.Builder(server)
                    .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, net.minecraft.world.phys.Vec3.atCenterOf(pos))
                    .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_STATE, state)
                    .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_ENTITY, entity)
                    .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, player)
                    .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.TOOL, tool);
            for (ItemStack drop : state.getDrops(params)) popResource(level, pos, drop);
        }
    }

    public ItemStack getCloneItemStack(net.minecraft.world.level.BlockGetter level, BlockPos pos, BlockState state) { return new ItemStack(this); }

    @Override public Item asItem() { return BY_BLOCK_ITEM.getOrDefault(this, Items.AIR); }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}

    public void playerWillDestroy(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) {}

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) { return getStateForPlacement(context); }

    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) { setPlacedBy(level, pos, state, placer, stack); }

    public final BlockState m_49966_() { return defaultBlockState(); }
    public static net.minecraft.world.phys.shapes.VoxelShape m_49796_(double x0, double y0, double z0, double x1, double y1, double z1) { return box(x0, y0, z0, x1, y1, z1); }
    public static boolean m_49916_(net.minecraft.world.phys.shapes.VoxelShape shape) { return isShapeFullBlock(shape); }
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) { popResource(level, pos, stack); }
    public static int m_49956_(@Nullable BlockState state) { return getId(state); }
    public static BlockState m_49803_(int id) { return stateById(id); }
    public Item m_5456_() { return asItem(); }
    public void m_6240_(Level level, net.minecraft.world.entity.player.Player player, BlockPos pos, BlockState state, @Nullable net.minecraft.world.level.block.entity.BlockEntity entity, ItemStack tool) { playerDestroy(level, player, pos, state, entity, tool); }
    public ItemStack m_7397_(net.minecraft.world.level.BlockGetter level, BlockPos pos, BlockState state) { return getCloneItemStack(level, pos, state); }
    public Component m_49954_() { return getName(); }

    /**
     * The key's path is used as is; Minecraft's description id turns slashes in it into dots.
     */
    public Component getName() { return Component.translatable("block." + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this).getNamespace() + "." + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this).getPath()); }

    @Override public String toString() { return "Block{" + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
