/*
 * Reports an item as full by asking CryoCapture about the stack, so item model definitions can
 * switch models on it. The level and the holding entity are ignored.
 */
package com.torlevik.terrariums.client.render;

import com.mojang.serialization.MapCodec;
import com.torlevik.terrariums.cryo.CryoCapture;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Item model condition {@code terrariums:full}: whether a critter net (or cryo cell) holds a creature. */
public final class NetFull implements ConditionalItemModelProperty {
    /**
     * The condition has no settings, so its codec stands for one shared instance.
     */
    public static final MapCodec<NetFull> MAP_CODEC = MapCodec.unit(new NetFull());

    @Override
    public boolean get(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity) {
        return CryoCapture.full(stack);
    }
}
