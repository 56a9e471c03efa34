package com.torlevik.natureworkshop.mixin;

import com.torlevik.natureworkshop.keeper.Netting;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Holds netted mobs in place on the server: horizontal movement is dropped, and a mob
 * that is neither on the ground nor in water keeps falling.
 */
@Mixin(Entity.class)
public abstract class MobNettedMoveMixin {

    @ModifyVariable(method = {"move", "m_6478_"},
                    at = @At("HEAD"), argsOnly = true, ordinal = 0, remap = false)
    private Vec3 terrariums$heldByNet(final Vec3 movementRequested) {
        if (!((Object) this instanceof Mob animal)) return movementRequested;
        if (animal.m_9236_().f_46443_ || !Netting.netted(animal)) return movementRequested;
        double dy = movementRequested.f_82480_;
        if (animal.m_20096_() || animal.m_20069_() ) dy = Math.min(0, dy);
        else dy = Math.min(-.25, dy);
        return new Vec3(0, dy, 0);
    }
}
