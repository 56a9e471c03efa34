// Stand-in for Minecraft's BlockEntity (not available here). The stand-in calls its hooks by
// their SRG names; saving and loading go through both the tag hooks of 1.20 and the newest
// versions' ValueOutput/ValueInput hooks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class BlockEntity {
    @Nullable private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected final BlockPos f_58858_;
    @Nullable protected Level level;
    @Nullable protected Level f_58857_;
    private BlockState blockState;
    private boolean remove;

    public BlockEntity(@Nullable BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = this.f_58858_ = pos.immutable();
        this.blockState = state;
    }

    public BlockEntity(BlockPos pos, BlockState state) { this(null, pos, state); }

    @Nullable public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }
    @Nullable public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = this.f_58857_ = level; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    public void clearRemoved() { remove = false; }

    /** Marks the chunk as changed, so it is saved. */
    public void setChanged() {}

    /** Forge: called once the block entity is in a loaded level, on the level's next tick. */
    public void onLoad() {}

    /** Forge: the box outside which the renderer is not called. */
    public AABB getRenderBoundingBox() { return new AABB(worldPosition); }

    /** The block is about to be removed on the server. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}

    public void load(CompoundTag tag) {}

    protected void saveAdditional(CompoundTag tag) {}

    protected void saveAdditional(ValueOutput out) {}

    protected void loadAdditional(ValueInput in) {}

    /** The saved data: what the newest versions' hook writes, then what the tag hook writes. */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput out = new TagValueOutput();
        saveAdditional(out);
        CompoundTag tag = out.buildResult();
        m_183515_(tag);
        return tag;
    }

    /** Loads saved data through both hooks. */
    public final void loadWithComponents(ValueInput in) {
        loadAdditional(in);
        m_142466_(TagValueInput.asTag(in));
    }

    /** What the client is sent when it first sees the block entity; nothing by default. */
    public CompoundTag getUpdateTag() { return new CompoundTag(); }

    /** The newest versions' form of the update tag; by default the 1.20 one. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return m_5995_(); }

    /** What a client gets when the block is updated; none by default. */
    @Nullable public Packet<?> getUpdatePacket() { return null; }

    /** The saved data with the type's id and the position, as a chunk saves it. */
    public CompoundTag saveWithFullMetadata() {
        CompoundTag tag = saveWithoutMetadata(RegistryAccess.EMPTY);
        tag.putString("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).toString());
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    /** A block entity made by the type named in saved data (an alias finds a renamed one), then loaded from it. */
    @Nullable
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag) {
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.tryParse(tag.getString("id")));
        BlockEntity entity = type == null ? null : type.create(pos, state);
        if (entity != null) entity.loadWithComponents(TagValueInput.create(RegistryAccess.EMPTY, tag));
        return entity;
    }

    /** Forge: the client's copy takes in what the server sent. */
    public void onDataPacket(net.minecraft.network.Connection connection, ClientboundBlockEntityDataPacket packet) {
        if (packet.getTag() != null) handleUpdateTag(packet.getTag());
    }

    /** Forge: the client's copy takes in the update tag it was first sent. */
    public void handleUpdateTag(CompoundTag tag) {
        loadWithComponents(TagValueInput.create(level != null ? level.registryAccess() : RegistryAccess.EMPTY, tag));
    }

    /** Forge: the block entity's chunk is unloaded. */
    public void onChunkUnloaded() {}

    /** Forge: the model data changed; the client asks for it again when it next draws the block. */
    public void requestModelDataUpdate() {}

    /**
     * Forge: what the block's model needs to know of this block entity. Generic in the stand-in, so
     * that Forge's block entities (Forge's ModelData) and terrariums' (its own ModelData) both
     * override it.
     */
    @SuppressWarnings("unchecked")
    public <D> D getModelData() { return (D) net.minecraftforge.client.model.data.ModelData.EMPTY; }

    public void m_7651_() { setRemoved(); }
    public BlockState m_58900_() { return getBlockState(); }
    public BlockPos m_58899_() { return getBlockPos(); }
    @Nullable public Level m_58904_() { return getLevel(); }
    public void m_142339_(Level level) { setLevel(level); }
    public boolean m_58901_() { return isRemoved(); }
    public void m_6596_() { setChanged(); }
    public void m_142466_(CompoundTag tag) { load(tag); }
    protected void m_183515_(CompoundTag tag) { saveAdditional(tag); }
    public CompoundTag m_5995_() { return getUpdateTag(); }
    @Nullable public Packet m_58483_() { return getUpdatePacket(); }
}
