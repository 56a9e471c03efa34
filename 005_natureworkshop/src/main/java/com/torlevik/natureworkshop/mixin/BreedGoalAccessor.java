package com.torlevik.natureworkshop.mixin;

import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.animal.Animal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@link BreedGoal}'s two animals so the breeding gate can inspect them. */
@Mixin(BreedGoal.class)
public interface BreedGoalAccessor {
    @Accessor("animal")
    Animal natureworkshop$animal();

    @Accessor("partner")
    Animal natureworkshop$partner();
}
