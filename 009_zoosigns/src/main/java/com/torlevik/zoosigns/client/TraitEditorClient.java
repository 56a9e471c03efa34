package com.torlevik.zoosigns.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Client glue for the Trait Editor: builds the screen out of an animal the server sent, and
 * supplies its preview and probe entities. These are never the live entity — a fresh entity of
 * the same type is made and loaded from the saved data, and that copy is never spawned.
 */
public final class TraitEditorClient {

    private TraitEditorClient() {
    }

    /**
     * Opens the editor for an animal in the client level, using the saved data the server sent.
     */
    public static void open(int entityId, CompoundTag saved) {
        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        final Entity real = mc.f_91073_.m_6815_(entityId);
        if (real == null) return;
        final LivingEntity preview = copy(real, saved);
        final LivingEntity probe = copy(real, saved);
        if (preview == null || probe == null) return;
        mc.m_91152_(new TraitEditorScreen(entityId, preview, probe, saved));
    }

    /** Whether this animal's traits have been learned on this machine. */
    public static boolean hasLearned(String typeId) {
        return TraitCache.learned(typeId);
    }

    /** The direction the player was facing when {@link #hold()} was called. */
    private static float heldYaw;
    private static float heldPitch;

    /**
     * Remembers the direction the player is looking, so {@link #release()} can restore it.
     */
    static void hold() {
        final LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        heldYaw = player.m_146908_();
        heldPitch = player.m_146909_();
    }

    /** Gives the held direction back and guards it for a few ticks afterwards. */
    static void release() {
        final LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        look(player, heldYaw, heldPitch);
        lastYaw = heldYaw;
        lastPitch = heldPitch;
        guard = 5;
    }

    private static float lastYaw;
    private static float lastPitch;

    /**
     * Ticks left after release during which a sudden large turn of the player is undone.
     */
    private static int guard;

    static void tick() {
        final Minecraft mc = Minecraft.m_91087_();
        if (guard <= 0 || mc.f_91074_ == null || mc.f_91080_ != null) return;
        guard--;
        if (Math.abs(Mth.m_14177_(mc.f_91074_.m_146908_() - lastYaw)) > 30
                || Math.abs(mc.f_91074_.m_146909_() - lastPitch) > 30) {
            look(mc.f_91074_, lastYaw, lastPitch);
        }
        lastYaw = mc.f_91074_.m_146908_();
        lastPitch = mc.f_91074_.m_146909_();
    }

    private static void look(Player player, float yaw, float pitch) {
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        player.f_19859_ = yaw;
        player.f_19860_ = pitch;
        player.m_5616_(yaw);
    }

    /** Forgets every animal this machine has learned. */
    public static void forget() {
        TraitCache.clear();
    }

    /** Opens the editor on a freshly made animal of this type, prefilled with the given look. */
    public static void pick(EntityType<?> type, CompoundTag look, Screen returnTo, Consumer<CompoundTag> picked) {
        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        final LivingEntity preview = fresh(type, look);
        final LivingEntity probe = fresh(type, look);
        if (preview == null || probe == null) return;
        final CompoundTag saved = preview.m_20240_(new CompoundTag());
        mc.m_91152_(new TraitEditorScreen(-1, preview, probe, saved).picking(returnTo, picked));
    }

    private static LivingEntity fresh(EntityType<?> type, CompoundTag look) {
        try {
            final Entity made = type.m_20615_(Minecraft.m_91087_().f_91073_);
            if (!(made instanceof LivingEntity living)) return null;
            // Apply the given look, if any.
            if (!look.m_128456_()) {
                try {
                    made.m_20258_(look);
                } catch (RuntimeException ignored) {
                    // best effort
                }
            }
            settle(living);
            return living;
        } catch (RuntimeException broken) {
            return null;
        }
    }

    /**
     * Places the animal at the origin, submerges aquatic animals (unless the
     * {@code zoosigns.traitdry} system property is set), and resets its hurt, death and freezing timers.
     */
    static void settle(LivingEntity living) {
        living.m_6034_(0, 0, 0);
        if (LookProbe.aquatic(living) && !Boolean.getBoolean("zoosigns.traitdry")) {
            LookProbe.submerge(living);
        }
        living.f_20916_ = 0;
        living.f_20919_ = 0;
        living.m_20095_();
        living.m_146917_(0);
    }

    /**
     * A copy of the mob made from its type and saved data, sharing its entity id. Nothing is added
     * to the level, so the real one stays untouched.
     */
    private static LivingEntity copy(Entity real, CompoundTag saved) {
        try {
            final Entity fresh = real.m_6095_().m_20615_(real.m_9236_());
            if (!(fresh instanceof LivingEntity living)) return null;
            try {
                fresh.m_20258_(saved);
            } catch (RuntimeException ignored) {
                // half-loaded is good enough to draw
            }
            fresh.m_20234_(real.m_19879_());
            settle(living);
            return living;
        } catch (RuntimeException broken) {
            return null;
        }
    }
}
