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
    public static final int UPDATE_IMMEDIATE = 8;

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

    public boolean isAirBlock() { return properties.isAir(); }

    @Override public Item asItem() { return BY_BLOCK_ITEM.getOrDefault(this, Items.AIR); }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}

    public void playerWillDestroy(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) {}

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) { return getStateForPlacement(context); }

    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) { setPlacedBy(level, pos, state, placer, stack); }

    public final BlockState m_49966_() { return defaultBlockState(); }
    public Component m_49954_() { return getName(); }

    public Component getName() { return Component.translatable("block." + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this).getNamespace() + "." + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this).getPath()); }

    @Override public String toString() { return "Block{" + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
