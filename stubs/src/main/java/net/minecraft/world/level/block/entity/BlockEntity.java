// Stand-in for Minecraft's BlockEntity (not available here). Saving and loading go through the
// newest versions' ValueOutput/ValueInput hooks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class BlockEntity {
    protected final BlockPos worldPosition;
    private BlockState blockState;
    @Nullable private final BlockEntityType<?> type;
    @Nullable protected Level level;

    public BlockEntity(BlockPos pos, BlockState state) {
        this(null, pos, state);
    }

    public BlockEntity(@Nullable BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void load(CompoundTag tag) {}

    @Nullable public BlockEntityType<?> getType() { return type; }
    @Nullable public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public void setBlockState(BlockState state) { this.blockState = state; }
    public void setChanged() {}

    protected void saveAdditional(ValueOutput out) {}
    protected void loadAdditional(ValueInput in) {}

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput out = new TagValueOutput();
        saveAdditional(out);
        return out.buildResult();
    }

    public final void loadWithComponents(ValueInput in) { loadAdditional(in); }

    /** What a client gets when it first sees the block entity. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }

    /** What a client gets when the block is updated; none by default. */
    @Nullable public Packet<?> getUpdatePacket() { return null; }

    /** The block is about to be removed on the server. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}
}
