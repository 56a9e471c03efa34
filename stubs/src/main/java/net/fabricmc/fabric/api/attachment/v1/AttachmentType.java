// Stand-in for Fabric API's AttachmentType (not available here).
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Fabric API calls this accessor copyOnEntityDeath instead.
 */
public record AttachmentType<A>(Identifier identifier, @Nullable Codec<A> persistenceCodec, boolean copyOnDeath, @Nullable Supplier<A> initializer) {
    public boolean isPersistent() { return persistenceCodec != null; }
}
