/*
 * A plain mob for the tests to spawn, catch, home and aim at, registered in the test namespace as
 * a 0.6 by 0.6 creature. in() builds one, centres it on the block in x and z, and adds it to the
 * given level.
 */
package com.torlevik.terrariums;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A creature for the tests: a mob of a type the tests register. */
public class Critter extends Mob {
    /**
     * Registration runs once, when the class is first loaded, as a static initializer.
     */
    public static final EntityType<Critter> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("test", "critter"), new EntityType<>(Critter::new, MobCategory.CREATURE, 0.6F, 0.6F));

    public Critter(EntityType<Critter> type, Level level) {
        super(type, level);
    }

    public static Critter in(ServerLevel level, BlockPos pos) {
        Critter critter = new Critter(TYPE, level);
        critter.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(critter);
        return critter;
    }
}
