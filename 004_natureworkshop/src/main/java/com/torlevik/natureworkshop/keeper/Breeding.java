package com.torlevik.natureworkshop.keeper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Per-animal breeding and egg-laying switches, kept as persistent-data flags.
 * Both default to allowed.
 */
@Mod.EventBusSubscriber(modid = "natureworkshop")
public final class Breeding {
    private Breeding() {}

    private static final String NO_BREEDING = "terrariums:no_breeding";
    private static final String NO_EGGS = "terrariums:no_eggs";

    /** May this animal breed? Default yes. */
    public static boolean breeds(Entity e) {
        return !e.getPersistentData().m_128471_(NO_BREEDING);
    }

    /** May this animal lay? Default yes. */
    public static boolean lays(Entity e) {
        return !e.getPersistentData().m_128471_(NO_EGGS);
    }

    /** Stamp both. A no-breed-er also stops any loving on the spot. */
    public static void set(Entity e, boolean breeds, boolean lays) {
        CompoundTag d = e.getPersistentData();
        if (breeds) d.m_128473_(NO_BREEDING); else d.m_128379_(NO_BREEDING, true);
        if (lays) d.m_128473_(NO_EGGS); else d.m_128379_(NO_EGGS, true);
        if (!breeds && e instanceof Animal a) a.m_27594_();
    }

    static void openChart(ServerPlayer player, LivingEntity target) {
        CompoundTag c = new CompoundTag();
        c.m_128359_("Kind", "breeding");
        c.m_128405_("Entity", target.m_19879_());
        c.m_128379_("Breeds", breeds(target));
        c.m_128379_("Lays", lays(target));
        Keepers.open(player, c);
    }

    static void edit(ServerPlayer player, CompoundTag c) {
        var a = Keepers.animal(player, c.m_128451_("Entity"));
        if (a == null) return;
        set(a, c.m_128471_("Breeds"), c.m_128471_("Lays"));
    }

    /** BREEDING: a baby is cancelled when either parent may not breed, and both
     *  parents' love is reset. */
    @SubscribeEvent
    public static void onBaby(BabyEntitySpawnEvent e) {
        if (!(e.getParentA() == null || breeds(e.getParentA()))
                || !(e.getParentB() == null || breeds(e.getParentB()))) {
            e.setCanceled(true);
            if (e.getParentA() instanceof Animal p) p.m_27594_();
            if (e.getParentB() instanceof Animal p) p.m_27594_();
        }
    }

    /** FEEDING: feeding a no-breeder still goes through, but its love is reset
     *  on the server's next task. */
    @SubscribeEvent
    public static void onFeed(PlayerInteractEvent.EntityInteract e) {
        if (e.getTarget() instanceof Animal a && !breeds(a) && !e.getLevel().f_46443_) {
            if (a.m_20194_() != null) a.m_20194_().execute(a::m_27594_); // cancel any love already begun
        }
    }

    /** EGGS: an ownerless egg item that appears right next to a mob that may not
     *  lay is kept from spawning. */
    @SubscribeEvent
    public static void onEgg(EntityJoinLevelEvent event) {
        if (!event.getLevel().f_46443_ && event.getEntity() instanceof ItemEntity item
                && item.m_19749_() == null) {
            var stack = item.m_32055_();
            if (!(stack.m_150930_(Items.f_42521_)
                    || stack.m_204117_(ItemTags.create(new ResourceLocation("forge", "eggs"))))) return;
            // A non-laying mob close by: drop the egg.
            if (!event.getLevel().m_6443_(Mob.class, item.m_20191_().m_82377_(1.0, 1.5, 1.0),
                    m -> !Breeding.lays(m)).isEmpty()) {
                event.setCanceled(true);
            }
        }
    }

}
