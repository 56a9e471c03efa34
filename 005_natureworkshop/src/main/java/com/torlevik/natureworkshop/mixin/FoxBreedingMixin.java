/*
 * Applies the same Breeding.allowBaby check to the fox's own breed goal and cancels that goal's
 * breed step when the pair is refused.
 */
package com.torlevik.natureworkshop.mixin;

import com.torlevik.natureworkshop.keeper.Breeding;

import net.minecraft.world.entity.ai.goal.BreedGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Gates the fox breed goal's breed step through {@link Breeding}. */
@Mixin(targets = "net.minecraft.world.entity.animal.fox.Fox$FoxBreedGoal")
public abstract class FoxBreedingMixin {
    @Inject(method = "breed", at = @At("HEAD"), cancellable = true)
    private void natureworkshop$mayBreed(CallbackInfo ci) {
        // The goal is viewed as a BreedGoal so the BreedGoalAccessor methods can supply both
        // animals; the step through Object is what lets this cast compile inside a mixin.
        BreedGoalAccessor goal = (BreedGoalAccessor) (BreedGoal) (Object) this;
        if (!Breeding.allowBaby(goal.natureworkshop$animal(), goal.natureworkshop$partner())) {
            ci.cancel();
        }
    }
}
