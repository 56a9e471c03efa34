/*
 * Keeps a soundboard's chosen mob, sound and pitch as plain fields, plus a saved redstone latch,
 * and plays the chosen sound at the block. set() stores a selection, marks the entity changed and
 * sends a block update. The update packet carries the same fields that are saved to disk, so
 * client copies match the server. write() and read() are the one NBT layout shared by saving,
 * loading and the update tag.
 */
package com.torlevik.natureworkshop.zoo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A soundboard's remembered (mob, sound, pitch) selection, plus a latch for
 * its last redstone state.
 */
public class SoundboardBlockEntity extends BlockEntity {
    /**
     * Ids are held as text and parsed on every call to mob() or sound(), so a malformed id
     * survives saving and only shows up as null when read.
     */
    private String mob = "";
    private String sound = "";
    private float pitch = 1f;
    /**
     * Saved and loaded with the selection, so the latch keeps its value across reloads.
     */
    boolean wasPowered;

    public SoundboardBlockEntity(BlockPos pos, BlockState state) {
        super(Zoo.SOUNDBOARD_ENTITY.get(), pos, state);
    }

    /** The selected entity type id, or null when it doesn't parse. */
    @Nullable
    public ResourceLocation mob() {
        return ResourceLocation.m_135820_(mob);
    }

    /** The selected sound-event id, or null when none is set. */
    @Nullable
    public ResourceLocation sound() {
        return sound.isEmpty() ? null : ResourceLocation.m_135820_(sound);
    }

    public float pitch() {
        return pitch;
    }

    /** Stores a new selection and broadcasts it to watching clients. */
    public void set(ResourceLocation mob, ResourceLocation sound, float pitch) {
        this.mob = mob.toString();
        this.sound = sound.toString();
        // Pitch is clamped into 0.5–2, so 3.0 is stored as 2.0; read() applies the same bounds to
        // saved values.
        this.pitch = Mth.m_14036_(pitch, 0.5f, 2f);
        m_6596_();
        // Skipped while the entity has no level yet; otherwise this block update is what sends the
        // update packet to watching clients.
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    /** Plays the remembered sound at the block. */
    void call(Level level) {
        ResourceLocation id = sound();
        if (id == null) {
            return;
        }
        // A registered id uses its registry entry; any other id gets a fresh event built from that
        // id, so an unregistered sound still plays.
        SoundEvent event = BuiltInRegistries.f_256894_.m_7804_(id)
                ? BuiltInRegistries.f_256894_.m_7745_(id)
                : SoundEvent.m_262824_(id);
        // Played at the block's centre with no player given, so every nearby listener hears it, at
        // volume 1 and the stored pitch.
        level.m_6263_(null, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5,
                f_58858_.m_123343_() + 0.5, event, SoundSource.BLOCKS, 1f, pitch);
    }

    // NBT routines shared by saving, loading and the update tag
    private void write(CompoundTag tag) {
        tag.m_128359_("Mob", mob);
        tag.m_128359_("Sound", sound);
        tag.m_128350_("Pitch", pitch);
        tag.m_128379_("WasPowered", wasPowered);
    }

    private void read(CompoundTag tag) {
        mob = tag.m_128461_("Mob");
        sound = tag.m_128461_("Sound");
        // A tag without Pitch loads as 1, and a stored value outside 0.5–2 is pulled back into
        // range.
        pitch = tag.m_128441_("Pitch") ? Mth.m_14036_(tag.m_128457_("Pitch"), 0.5f, 2f) : 1f;
        wasPowered = tag.m_128471_("WasPowered");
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

    @Override
    public CompoundTag m_5995_() {
        // The update tag starts from the superclass tag and adds the full selection, so a client
        // loading the chunk sees the current choice.
        CompoundTag tag = super.m_5995_();
        write(tag);
        return tag;
    }

    /**
     * The packet is built from this entity's update tag.
     */
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * The framework's packet hook delegates to the public method above.
     */
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
