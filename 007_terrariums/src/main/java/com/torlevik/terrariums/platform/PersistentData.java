package com.torlevik.terrariums.platform;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

/**
 * A per-entity {@link CompoundTag}, stored as a Fabric attachment registered
 * <em>persistent</em> (written to NBT, so it survives save/load) and
 * <em>copy-on-death</em> (so it carries over respawn). Read and write through
 * {@link #of}.
 */
public final class PersistentData {

    private static final AttachmentType<CompoundTag> DATA = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("terrariums", "persistent_data"),
            builder -> builder.persistent(CompoundTag.CODEC).copyOnDeath().initializer(CompoundTag::new));

    private PersistentData() {}

    /** The entity's persistent tag, created empty on first access and carried over
     *  death. Mutable in place. */
    public static CompoundTag of(Entity entity) {
        return entity.getAttachedOrCreate(DATA);
    }

    /** Force the attachment type to register. */
    public static void init() {
        // Registration is a static initialiser; referencing the holder is enough.
    }
}
