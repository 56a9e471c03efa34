package com.torlevik.natureworkshop.trowel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Remembers the block that was lowered and how far each of its faces is trimmed.
 */
public class LoweredBlockEntity extends BlockEntity {
    private BlockState original = Blocks.f_50493_.m_49966_();

    /**
     * Trim per face in pixels, indexed by the face's 3D data value. All zero means the
     * original block should be put back.
     */
    private final byte[] trims = new byte[6];

    /** Whether the original has been set or received. Until then, trims are guessed. */
    private boolean heard;

    public LoweredBlockEntity(BlockPos pos, BlockState state) {
        super(Trowel.LOWERED_BLOCK_ENTITY.get(), pos, state);
    }

    public BlockState original() {
        return original;
    }

    public boolean heard() {
        return heard;
    }

    public int trim(Direction face) {
        return trims[face.m_122411_()];
    }

    public int packedTrims() {
        int packed = 0;
        for (int i = 0; i < trims.length; i++) packed |= (trims[i] & 0xF) << (i * 4);
        return packed;
    }

    /** No face is trimmed. */
    public boolean untrimmed() {
        for (byte t : trims) if (t != 0) return false;
        return true;
    }

    void setOriginal(BlockState original) {
        this.original = original;
        this.heard = true;
        changed();
    }

    void setTrim(Direction face, int pixels) {
        trims[face.m_122411_()] = (byte) Math.max(0, Math.min(15, pixels));
        changed();
    }

    private void changed() {
        m_6596_();
        if (f_58857_ == null) return;
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        // The shape changed, so the light here needs checking again.
        f_58857_.m_7726_().m_7827_().m_7174_(f_58858_);
    }

    private void read(CompoundTag tag) {
        var was = original;
        int before = packedTrims();
        if (tag.m_128441_("Original")) {
            original = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("Original"));
            heard = true;
        }
        if (original.m_60795_()) original = Blocks.f_50493_.m_49966_();
        if (tag.m_128441_("Trims")) {
            var t = tag.m_128463_("Trims");
            for (int i = 0; i < trims.length; i++) trims[i] = i < t.length ? t[i] : 0;
        } else if (heard && untrimmed()) {
            // No trims saved: take the top from the state's legacy height.
            BlockState state = m_58900_();
            if (state.m_61138_(LoweredBlock.HEIGHT)) {
                trims[Direction.UP.m_122411_()] = (byte) (16 - state.m_61143_(LoweredBlock.HEIGHT));
            }
        }
        // On the client the server's data replaces the prediction.
        if (f_58857_ != null && f_58857_.f_46443_) {
            LoweredBlock.PREDICTED.remove(f_58858_.m_121878_());
            if (was != original || before != packedTrims()) {
                // Re-render locally; nothing needs sending on.
                requestModelDataUpdate();
                f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 8);
                f_58857_.m_7726_().m_7827_().m_7174_(f_58858_);
            }
        }
    }

    private void write(CompoundTag tag) {
        tag.m_128365_("Original", NbtUtils.m_129202_(original));
        tag.m_128382_("Trims", trims.clone());
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        write(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        read(tag);
    }

    /**
     * Sent with the chunk, so the client knows the original and the trims from the start.
     */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        write(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
