// Stand-in for Minecraft's FlyingAnimal (not available here).
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
}
