/*
 * Generates a getter for a Mob's goalSelector field, reached by casting any Mob to this interface.
 */
package com.torlevik.natureworkshop.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@link Mob}'s goal selector. */
@Mixin(Mob.class)
public interface MobGoalsAccessor {
    @Accessor("goalSelector")
    GoalSelector natureworkshop$goals();
}
