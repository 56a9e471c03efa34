package com.torlevik.natureworkshop.keeper;

import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Mobs caught by the net gun. A netted mob is held in place until its net runs out; the game
 * time at which it does is kept as a persistent-data flag, and everyone tracking the mob is
 * told, so the net is drawn over it.
 */
public final class Netting {
    private Netting() {}

    private static final String NETTED = "terrariums:netted_until";

    /** How long a net holds, in ticks. */
    static final int TICKS = 200;

    /** The client's answer to "is it netted?", filled in by the net overlay. */
    public static Predicate<Entity> clientNetted = e -> false;

    /** Throws a net over the mob. */
    public static void net(LivingEntity target) {
        target.getPersistentData().m_128356_(NETTED, target.m_9236_().m_46467_() + TICKS);
        tell(target, TICKS);
    }

    /** Is the mob's net still on? Asked on every move, so kept cheap. */
    public static boolean netted(Entity e) {
        if (e.m_9236_().f_46443_) return clientNetted.test(e);
        CompoundTag d = e.getPersistentData();
        return d.m_128441_(NETTED) && d.m_128454_(NETTED) > e.m_9236_().m_46467_();
    }

    /** Takes the net off (netted mobs are released before they are stored). */
    public static void free(Entity e) {
        if (!e.getPersistentData().m_128441_(NETTED)) return;
        e.getPersistentData().m_128473_(NETTED);
        tell(e, 0);
    }

    private static void tell(Entity e, int ticks) {
        CompoundTag c = new CompoundTag();
        c.m_128359_("Kind", "netted");
        c.m_128405_("Entity", e.m_19879_());
        c.m_128405_("Ticks", ticks);
        Keepers.openAll(e, c);
    }
}
