package com.torlevik.natureworkshop.traiteditor.client;

import com.torlevik.natureworkshop.traiteditor.SynchedData;
import com.torlevik.natureworkshop.traiteditor.TraitRules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side glue for the trait editor: builds the preview entities from the supplied NBT and opens
 *  the editor screen. */
public final class TraitEditorClient {

    private TraitEditorClient() {}

    public static void open(int entityId, CompoundTag saved) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Entity real = mc.f_91073_.m_6815_(entityId);
        if (real == null) return;
        LivingEntity preview = copy(real, saved);
        LivingEntity probe = copy(real, saved);
        if (preview == null || probe == null) return;
        mc.m_91152_(new TraitEditorScreen(entityId, preview, probe, saved));
    }

    /** Whether the client-side trait cache has learned this type. */
    public static boolean hasLearned(String var) { return TraitCache.learned(var); }

    /** The player's look saved by {@link #hold}; {@link #release} snaps it back to the held angle. */
    private static float heldYaw;
    private static float heldPitch;
    static void hold() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;
        heldYaw = p.m_146908_(); heldPitch = p.m_146909_();
    }
    static void release() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;
        look(p, heldYaw, heldPitch);
        lastYaw = heldYaw; lastPitch = heldPitch; guard = 5;
    }
    /** For a few ticks after {@link #release}, while no screen is open, re-pins the look whenever it
     *  jumps by more than {@link #DRIFT} degrees in one tick. Small turns pass through. */
    private static final float DRIFT = 30.0f;
    private static int guard = 0;
    private static float lastYaw, lastPitch;
    static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (guard <= 0 || mc.f_91074_ == null || mc.f_91080_ != null) return;
        guard--;
        float dYaw = Math.abs(Mth.m_14177_(mc.f_91074_.m_146908_() - lastYaw));
        float dPitch = Math.abs(mc.f_91074_.m_146909_() - lastPitch);
        if (dYaw > DRIFT || dPitch > DRIFT) look(mc.f_91074_, lastYaw, lastPitch);
        lastYaw = mc.f_91074_.m_146908_(); lastPitch = mc.f_91074_.m_146909_();
    }
    /** Runs the look guard each client tick. */
    @Mod.EventBusSubscriber(modid = "natureworkshop", value = Dist.CLIENT)
    public static final class Ticks {
        private Ticks() {}

        @SubscribeEvent
        public static void onTick(TickEvent.ClientTickEvent event) {
            if (event.phase == TickEvent.Phase.END) tick();
        }
    }

    private static void look(Player p, float yaw, float pitch) {
        p.m_146922_(yaw); p.m_146926_(pitch);
        p.f_19859_ = yaw; p.f_19860_ = pitch; p.m_5616_(yaw);
    }

    /** Clears everything the client-side trait cache has learned. */
    public static void forget() { TraitCache.clear(); }

    /** Opens the editor in picking mode on a fresh entity of {@code type} wearing {@code look}; the
     *  choice goes to {@code onPick}, and the screen returns to {@code returnTo}. */
    public static void pick(EntityType<?> type, CompoundTag look, Screen returnTo, Consumer<CompoundTag> onPick) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        LivingEntity preview = fresh(type, look), probe = fresh(type, look);
        if (preview == null || probe == null) return;
        CompoundTag saved = preview.m_20240_(new CompoundTag());
        mc.m_91152_(new TraitEditorScreen(-1, preview, probe, saved).picking(returnTo, onPick));
    }

    /** Make a client-side preview entity wearing the given look. */
    private static LivingEntity fresh(EntityType<?> type, CompoundTag look) {
        try {
            Entity e = type.m_20615_(Minecraft.m_91087_().f_91073_);
            if (!(e instanceof LivingEntity living)) return null;
            if (!look.m_128456_()) try { load(e, look); } catch (RuntimeException ignored) {}
            settle(living);
            return living;
        } catch (RuntimeException ex) { return null; }
    }

    /** The posing every preview applies: at the origin, submerged if aquatic (unless the
     *  {@code terrariums.traitdry} property is set), not hurt, not dying, not burning and not frozen. */
    static void settle(LivingEntity living) {
        living.m_6034_(0.0, 0.0, 0.0);
        if (LookProbe.aquatic(living) && !Boolean.getBoolean("terrariums.traitdry")) LookProbe.submerge(living);
        living.f_20916_ = 0;
        living.f_20919_ = 0;
        living.m_20095_();
        living.m_146917_(0);
    }

    /** Mirror the live entity's synced data onto the copy: only values of the same type that differ,
     *  and only for data {@link TraitRules#editable} allows. */
    private static void wearLiveLooks(Entity real, Entity probe) {
        SynchedEntityData probeData = probe.m_20088_();
        for (SynchedEntityData.DataItem<?> item : SynchedData.items(real.m_20088_())) {
            int id = item.m_135396_().m_135015_();
            SynchedEntityData.DataItem<?> slot = SynchedData.item(probeData, id);
            Object value = item.m_135403_();
            if (slot == null || value == null || slot.m_135403_() == null
                    || slot.m_135403_().getClass() != value.getClass() || value.equals(slot.m_135403_())) continue;
            if (!TraitRules.editable(real, id)) continue;
            try { probeData.m_135381_(slot.m_135396_(), value); } catch (RuntimeException ignored) {}
        }
    }

    /** Per entity type: whether a load only succeeds with owner keys stripped too (TRUE), or stripping
     *  them didn't help (FALSE). */
    private static final Map<EntityType<?>, Boolean> PETLESS = new ConcurrentHashMap<>();

    /** {@code entity.load} with the editor's policies applied:
     *  <ul>
     *    <li><b>Never import pet keys.</b> Non-editable keys naming {@code PET} are always stripped.</li>
     *    <li><b>Plain load first.</b></li>
     *    <li><b>Owner-less retry.</b> If the plain load throws and stripping {@code OWNER} keys too
     *        changes the save, that is tried once; if it works it is used for this type from then on.</li>
     *    <li><b>Failure stands.</b> When no shape loads, the original exception is rethrown.</li>
     *  </ul>
     *  The outcome is remembered per entity type. */
    static void load(Entity entity, CompoundTag tag) {
        tag = without(tag, false);
        Boolean petless = PETLESS.get(entity.m_6095_());
        if (Boolean.TRUE.equals(petless)) {
            loadRaw(entity, without(tag, true));
            return;
        }
        try {
            loadRaw(entity, tag);
            return;
        } catch (RuntimeException whole) {
            if (petless != null) throw whole;
            CompoundTag minimal = without(tag, true);
            boolean reaches = minimal.m_128440_() < tag.m_128440_();
            if (reaches) {
                try { loadRaw(entity, minimal); PETLESS.put(entity.m_6095_(), Boolean.TRUE); return; }
                catch (RuntimeException stillBroken) { /* the original failure is the one reported */ }
            }
            PETLESS.put(entity.m_6095_(), Boolean.FALSE);
            throw whole;
        }
    }

    private static void loadRaw(Entity entity, CompoundTag tag) { entity.m_20258_(tag); }

    /**
     * A copy of {@code tag} minus the non-editable keys containing the word {@code PET}, and, when
     * {@code ownerTaught} is set, also those containing {@code OWNER}.
     */
    private static CompoundTag without(CompoundTag tag, boolean ownerTaught) {
        CompoundTag out = tag.m_6426_();
        for (String key : new ArrayList<>(tag.m_128431_())) {
            // Exact word matches, not substrings.
            List<String> words = TraitRules.words(key);
            if (TraitRules.editableKey(key)) continue;
            if (words.contains("PET") || ownerTaught && words.contains("OWNER")) out.m_128473_(key);
        }
        return out;
    }

    /** A preview entity of the real entity's type carrying the given trait NBT, or null if none can be made. */
    private static LivingEntity copy(Entity real, CompoundTag data) {
        try {
            Entity e = real.m_6095_().m_20615_(real.m_9236_());
            if (!(e instanceof LivingEntity living)) return null;
            try { load(e, data); } catch (RuntimeException ignored) {}
            // Same id and the same live synced data as the entity on screen.
            e.m_20234_(real.m_19879_());
            wearLiveLooks(real, e);
            settle(living);
            return living;
        } catch (RuntimeException ignored) {}
        return null;
    }

}
