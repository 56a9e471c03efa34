/*
 * Mixin accessor with setters that write Entity's private wasTouchingWater and wasEyeInWater
 * fields directly.
 */
package com.torlevik.terrariums.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Setters for an entity's cached water-contact flags. */
@Mixin(Entity.class)
public interface EntityWaterAccessor {
    @Accessor("wasTouchingWater")
    void terrariums$setWasTouchingWater(boolean value);

    @Accessor("wasEyeInWater")
    void terrariums$setWasEyeInWater(boolean value);
}
