// Stand-in for Minecraft's Parrot (not available here): a tamable bird that finds its way in flight.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * Not a FlyingAnimal here, unlike Minecraft's Parrot.
 */
public class Parrot extends TamableAnimal {
    public Parrot(EntityType<? extends Parrot> type, Level level) { super(type, level); }

    @Override
    protected PathNavigation createNavigation(Level level) { return new FlyingPathNavigation(this); }
}
