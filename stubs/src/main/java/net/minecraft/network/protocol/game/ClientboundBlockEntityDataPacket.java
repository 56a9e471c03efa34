// Stand-in for Minecraft's ClientboundBlockEntityDataPacket (not available here): a block
// entity's update tag, sent to the clients that see it.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public class ClientboundBlockEntityDataPacket implements Packet<Object> {
    private final BlockPos pos;
    private final BlockEntityType<?> type;
    @Nullable private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) {
        this.pos = pos;
        this.type = type;
        this.tag = tag.isEmpty() ? null : tag;
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity entity) {
        return new ClientboundBlockEntityDataPacket(entity.getBlockPos(), entity.getType(), entity.m_5995_());
    }

    public BlockPos getPos() { return pos; }
    public BlockEntityType<?> getType() { return type; }
    @Nullable public CompoundTag getTag() { return tag; }

    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity entity) { return create(entity); }
}
