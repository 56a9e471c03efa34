/*
 * Client-only hooks for the Zoo features: static shims open screens or pass data to the screen in
 * f_91080_, a sound listener cancels creature sounds coming from mobs that pass the
 * Entity::m_20067_ filter, and a tick listener keeps marker particles over those mobs while a
 * MobMuterItem is held. The tick handler rewrites showing at each tick end and fills MARKS, keyed
 * by entity id, which showingMarks exposes. MARKS is emptied once the muter is put away. The
 * nested ModEvents class registers the particle provider on the mod bus.
 */
package com.torlevik.natureworkshop.zoo.client;

import com.torlevik.natureworkshop.zoo.MobMuterItem;
import com.torlevik.natureworkshop.zoo.Zoo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/** Client-side Zoo behaviour: screen-opening shims, the muted-mob sound mute, and the muted-mob particle. */
@Mod.EventBusSubscriber(modid = "natureworkshop", value = Dist.CLIENT)
public final class ZooClient {

    private ZooClient() {}

    // ─── Screen openers ───

    public static void sampled(String type, CompoundTag look) {
        // Forwards only when f_91080_ currently holds a MobPickerScreen; any other screen, or
        // none, silently drops the sample.
        if (Minecraft.m_91087_().f_91080_ instanceof MobPickerScreen picker) picker.sampled(type, look);
    }

    public static void openSoundboard(BlockPos synth) {
        Minecraft.m_91087_().m_91152_(new SoundboardScreen(null, synth));
    }

    public static void openCatalogue(@Nullable ResourceLocation mob) {
        Minecraft.m_91087_().m_91152_(new CatalogueScreen(mob));
    }

    public static void habitat(String type, List<String> biomes) {
        // Same pattern as sampled: habitat data reaches only an already-open CatalogueScreen and
        // is discarded otherwise.
        if (Minecraft.m_91087_().f_91080_ instanceof CatalogueScreen catalogue) catalogue.habitat(type, biomes);
    }

    // ─── Muted-mob effects ───

    private static final double MARK_RANGE = 24.0;
    /** entity id → its marker particle */
    private static final Map<Integer, MutedParticle> MARKS = new HashMap<>();
    /**
     * Rewritten at the end of every client tick, so it lags the held item by at most one tick.
     */
    private static boolean showing;
    /**
     * Counts only ticks spent holding the muter, since the early return above skips the increment.
     */
    private static int ticks;

    /** True while a Mob Muter is in hand — the marks only show then. */
    static boolean showingMarks() {
        return showing;
    }

    /** Drop hostile, neutral and ambient sounds that come from inside (or just around) a silent mob.
     *  Sounds near players are never cancelled. */
    @SubscribeEvent
    public static void onSound(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();
        Minecraft mc = Minecraft.m_91087_();
        // Sounds for which m_7796_() is true, and any sound while no level is loaded, pass through
        // untouched.
        if (sound == null || mc.f_91073_ == null || sound.m_7796_()) return;
        SoundSource src = sound.m_8070_();
        if (src != SoundSource.HOSTILE && src != SoundSource.NEUTRAL && src != SoundSource.AMBIENT) return;
        double sx = sound.m_7772_(), sy = sound.m_7780_(), sz = sound.m_7778_();
        // The 8-block cube only narrows the entity query; the real test is the widened hitbox
        // below.
        AABB area = new AABB(sx - 4, sy - 4, sz - 4, sx + 4, sy + 4, sz + 4);
        for (LivingEntity mob : mc.f_91073_.m_6443_(LivingEntity.class, area, Entity::m_20067_)) {
            if (mob instanceof Player) continue;
            // Each mob's box is grown by 0.75 on every side, so a mob spanning x 9.7–10.3 catches
            // sounds from x 8.95 to 11.05; the first match cancels the sound by setting it to
            // null.
            if (mob.m_20191_().m_82400_(0.75).m_82393_(sx, sy, sz)) {
                event.setSound(null);
                return;
            }
        }
    }

    /** Every few ticks, keep one {@link MutedParticle} particle hovering over each muted mob near the player —
     *  dropped entirely once the muter is put away. Particle code runs client-side only. */
    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        showing = mc.f_91073_ != null && mc.f_91074_ != null && holdingMuter(mc.f_91074_);
        if (!showing) {
            MARKS.clear();
            return;
        }
        // Scans only on every fifth counted tick, e.g. ticks 5, 10, 15, to limit the entity query.
        if (++ticks % 5 != 0) return;
        // No marks can be built until MutedParticle.sprites is set.
        if (MutedParticle.sprites == null) return;

        // drop the marks whose particle is no longer alive
        MARKS.values().removeIf(p -> !p.m_107276_());

        // Looks 24 blocks out in every direction from the player's own bounding box.
        AABB area = mc.f_91074_.m_20191_().m_82400_(MARK_RANGE);
        for (LivingEntity mob : mc.f_91073_.m_6443_(LivingEntity.class, area, Entity::m_20067_)) {
            if (mob instanceof Player || mob instanceof ArmorStand) continue;
            // Entity id keys keep one mark per mob; an id already present is skipped.
            if (MARKS.containsKey(mob.m_19879_())) continue;
            MutedParticle mark = new MutedParticle(mc.f_91073_, mob.m_20185_(), MutedParticle.above(mob),
                    mob.m_20189_(), MutedParticle.sprites, mob);
            mc.f_91061_.m_107344_(mark);
            MARKS.put(mob.m_19879_(), mark);
        }
    }

    private static boolean holdingMuter(Player player) {
        // Checks every InteractionHand value, so the muter counts in either hand.
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.m_21120_(hand).m_41720_() instanceof MobMuterItem) return true;
        }
        return false;
    }

    @Mod.EventBusSubscriber(modid = "natureworkshop", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        private ModEvents() {}

        @SubscribeEvent
        public static void particles(RegisterParticleProvidersEvent event) {
            // The raw ParticleType cast lets the Zoo.MUTED registry value be passed to
            // registerSpriteSet alongside the MutedParticle.Provider constructor.
            event.registerSpriteSet((ParticleType) Zoo.MUTED.get(), MutedParticle.Provider::new);
        }
    }
}
