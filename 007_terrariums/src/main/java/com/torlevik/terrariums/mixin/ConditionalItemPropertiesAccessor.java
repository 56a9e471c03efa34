/*
 * Mixin accessor giving static access to the id-to-codec mapper for conditional item-model
 * property types, so new property codecs can be registered under an Identifier.
 */
package com.torlevik.terrariums.mixin;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the private {@code ID_MAPPER} so terrariums can register its own
 *  conditional item-model property types. */
@Mixin(ConditionalItemModelProperties.class)
public interface ConditionalItemPropertiesAccessor {
    @Accessor("ID_MAPPER")
    static ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends ConditionalItemModelProperty>> terrariums$properties() {
        // Mixin replaces this body with the generated field read, so the throw runs only if the
        // mixin was not applied.
        throw new AssertionError();
    }
}
