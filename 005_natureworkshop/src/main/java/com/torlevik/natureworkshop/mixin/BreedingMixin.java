/*
 * Hooks the start of Animal.spawnChildFromBreeding and asks Breeding.allowBaby about this animal
 * and its partner. A false answer cancels the method, so no child is made.
 */
package com.torlevik.natureworkshop.mixin;

import com.torlevik.natureworkshop.keeper.Breeding;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Gates {@code Animal} breeding through {@link Breeding}. */
@Mixin(Animal.class)
public abstract class BreedingMixin {
    @Inject(method = "spawnChildFromBreeding", at = @At("HEAD"), cancellable = true)
    private void natureworkshop$mayBreed(ServerLevel level, Animal partner, CallbackInfo ci) {
        // The cast through Object lets the mixin class refer to the Animal it is merged into.
        if (!Breeding.allowBaby((Animal) (Object) this, partner)) {
            ci.cancel();
        }
    }
}
