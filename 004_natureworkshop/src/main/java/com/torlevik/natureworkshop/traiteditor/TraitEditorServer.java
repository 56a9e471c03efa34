package com.torlevik.natureworkshop.traiteditor;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import com.torlevik.natureworkshop.NatureWorkshopConfig;
import com.torlevik.terrariums.Notices;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Server side of the trait editor: freezes the Mob being edited and applies the client's
 * edits to its synced data and saved keys after re-checking them.
 */
public final class TraitEditorServer {
    private TraitEditorServer() {}

    /** Farthest distance at which a player may apply edits to an entity. */
    private static final double REACH = 10.0;

    /** Persistent-data key remembering a Mob's own no-AI flag before the editor froze it. */
    private static final String FROZE = "terrariums_trait_editor_froze";

    /** The Mob each player has frozen for editing, by entity id; at most one per player. */
    private static final Map<UUID, Integer> EDITING =
            new ConcurrentHashMap<>();

    /** Freeze a Mob so the screen edits a body that is not moving, then later {@link #thaw} it. */
    public static void freeze(ServerPlayer player, LivingEntity target) {
        if (!(target instanceof Mob mob)) return;
        // One Mob at a time per player: switching targets thaws the previous one.
        Integer previous = EDITING.put(player.m_20148_(), mob.m_19879_());
        if (previous != null && previous != mob.m_19879_()) thaw(player.m_284548_(), previous);
        // Only remember the flag once: re-opening on the same Mob must not record the
        // editor's own freeze as the Mob's original state.
        CompoundTag data = mob.getPersistentData();
        if (!data.m_128441_(FROZE)) data.m_128379_(FROZE, mob.m_21525_());
        mob.m_21557_(true);
        // Clear momentum and any path in progress.
        mob.m_20256_(Vec3.f_82478_);
        mob.m_21573_().m_26573_();
    }

    /** Thaws the entity with the given id in {@code level}. */
    static void thaw(ServerLevel level, int entityId) {
        thaw(level.m_6815_(entityId));
    }

    /** Gives a frozen Mob its original no-AI flag back; does nothing for anything the editor did not freeze. */
    public static void thaw(Entity entity) {
        if (!(entity instanceof Mob mob)) return;
        CompoundTag data = mob.getPersistentData();
        if (!data.m_128441_(FROZE)) return;
        mob.m_21557_(data.m_128471_(FROZE));
        data.m_128473_(FROZE);
    }

    /** Thaw whatever {@code player} left frozen. */
    public static void release(ServerPlayer player) {
        Integer id = EDITING.remove(player.m_20148_());
        if (id != null) thaw(player.m_284548_(), id);
    }

    /** Thaws a Mob still marked as frozen that no player is currently editing. */
    public static void thawIfStale(Entity entity) {
        if (!(entity instanceof Mob mob)) return;
        CompoundTag data = mob.getPersistentData();
        if (data.m_128441_(FROZE) && !EDITING.containsValue(mob.m_19879_())) thaw(mob);
    }

    /** Thaws whatever a disconnecting player had frozen. */
    static void playerLeft(ServerPlayer player) {
        Integer id = EDITING.remove(player.m_20148_());
        if (id != null) thaw(player.m_284548_(), id);
    }

    /** Whether this player may use the editor at all (the creative-only gate, re-checked). */
    public static boolean allowed(Player player) {
        return !NatureWorkshopConfig.traitEditorCreativeOnly()
                || player.m_7500_() || player.m_20310_(2);
    }

    static void apply(ServerPlayer player, TraitEditorPackets.Apply msg) {
        if (!allowed(player)) {
            Notices.tell(player, Component.m_237115_(
                    "message.natureworkshop.trait_editor.creative_only"), true);
            return;
        }
        ServerLevel level = player.m_284548_();
        Entity entity = level.m_6815_(msg.entityId());
        // Stale, dead or distant targets are ignored.
        if (!(entity instanceof LivingEntity living) || !living.m_6084_()
                || player.m_20280_(entity) > REACH * REACH) return;

        // Saved-data keys first, as their own save pass.
        int[] nbtResult = applySaved(level, living, msg.changes());
        int applied = nbtResult[0];
        int changedBack = nbtResult[1];

        // Entity-data changes, in packet order.
        SynchedEntityData data = entity.m_20088_();
        for (TraitEditorPackets.Change change : msg.changes()) {
            if (change.kind() == 6) continue;
            if (!TraitRules.editable(entity, change.dataId())) continue;
            SynchedEntityData.DataItem<?> item = SynchedData.item(data, change.dataId());
            if (item == null) continue;
            Object oldValue = item.m_135403_();
            Object newValue = convert(level, oldValue, change);
            if (newValue == null) continue;

            set(data, item.m_135396_(), newValue);
            if (survivesSave(level, entity, item.m_135396_(), newValue)
                    || patchSave(level, entity, item.m_135396_(), oldValue, newValue)) applied++;
            else changedBack++;  // the owning mod restores it from the save
        }

        thaw(entity);

        // Re-create the entity under a new UUID from its own save, replacing the original.
        for (TraitEditorPackets.Change change : msg.changes()) {
            if (change.kind() != 7) continue;
            try {
                UUID fresh = UUID.fromString(change.key());
                if (level.m_8791_(fresh) != null) continue;  // that UUID is already in use
                CompoundTag tag = entity.m_20240_(new CompoundTag());
                tag.m_128362_("UUID", fresh);
                Entity twin = entity.m_6095_().m_20615_(level);
                if (twin == null) continue;
                twin.m_20258_(tag);
                entity.m_146870_();
                level.m_7967_(twin);
                applied++;
            } catch (RuntimeException cannotLoad) {
                changedBack++;
            }
        }

        LogUtils.getLogger().info(
                "Trait Editor: {} restyled by {}: {} kept, {} changed back by its mod", EntityType.m_20613_(entity.m_6095_()),
                player.m_7755_().getString(), applied, changedBack);
        Notices.tell(player, Component.m_237110_(changedBack == 0
                        ? "message.natureworkshop.trait_editor.applied"
                        : "message.natureworkshop.trait_editor.partly", applied, changedBack), true);
    }

    /** The new value for the slot, of the same type as its current one; null when the kinds disagree. */
    private static Object convert(ServerLevel level, Object oldValue, TraitEditorPackets.Change c) {
        return switch (c.kind()) {
            case 0 ->
                    oldValue instanceof Integer ? (int) c.number() : null;
            case 1 ->
                    oldValue instanceof Byte ? (byte) c.number() : null;
            case 2 ->
                    oldValue instanceof Boolean ? c.number() != 0 : null;
            case 3 ->
                    oldValue instanceof Float ? (float) c.number() : null;
            case 4 -> registryEntry(level, oldValue, c.key());
            case 5 -> oldValue instanceof String ? c.key() : null;
            default -> null;
        };
    }

    private static Object registryEntry(ServerLevel level, Object oldValue, String key) {
        // Holder values resolve against the server's live registries.
        if (oldValue instanceof Holder<?> existing) {
            ResourceKey<?> type = existing.m_203543_().orElse(null);
            ResourceLocation id = ResourceLocation.m_135820_(key);
            if (type == null || id == null) return null;
            var registry = level.m_9598_()
                    .m_6632_(ResourceKey.m_135788_(type.m_211136_()))
                    .orElse(null);
            return registry == null ? null
                    : registry.m_203636_(ResourceKey.m_135785_(
                            ResourceKey.m_135788_(type.m_211136_()), id)).orElse(null);
        }
        // Other values resolve through the built-in registry they belong to.
        Registry<Object> reg = TraitRules.builtinRegistryOf(oldValue);
        ResourceLocation id = ResourceLocation.m_135820_(key);
        return reg == null || id == null ? null : reg.m_7745_(id);
    }

    private static <T> void set(SynchedEntityData data, EntityDataAccessor<T> accessor, Object v) {
        data.m_135381_(accessor, (T) v);
    }

    /**
     * Writes the client's saved-data keys onto the entity by reloading it from its own save.
     * Only keys TraitRules deems editable, already present with the same tag type, are
     * written. Returns {@code [kept, changed back by its own mod]}.
     */
    private static int[] applySaved(ServerLevel level, LivingEntity entity, List<TraitEditorPackets.Change> nbtChanges) {
        CompoundTag saved = entity.m_20240_(new CompoundTag());
        int applied = 0, changedBack = 0;
        Map<String, Tag> writable = new LinkedHashMap<>();
        for (TraitEditorPackets.Change change : nbtChanges) {
            if (change.kind() != 6 || !TraitRules.editableKey(change.key())) continue;
            Tag old = saved.m_128423_(change.key());
            Tag newTag = parse(change.value());
            if (old == null || newTag == null || newTag.m_7060_() != old.m_7060_()) continue;  // key present + right type
            writable.put(change.key(), newTag);
        }
        if (writable.isEmpty()) return new int[]{0, 0};
        writable.forEach(saved::m_128365_);
        entity.m_20258_(saved);

        // Count which keys the entity kept after loading them.
        CompoundTag after = entity.m_20240_(new CompoundTag());
        for (Map.Entry<String, Tag> ge : writable.entrySet())
            if (Objects.equals(ge.getValue(), after.m_128423_(ge.getKey()))) applied++; else changedBack++;

        // Re-track the entity so nearby clients receive it afresh.
        level.m_7726_().m_8443_(entity);
        level.m_7726_().m_8463_(entity);
        return new int[]{applied, changedBack};
    }

    /** Parses one SNBT value, or null when it is malformed. */
    private static Tag parse(String snbt) {
        try {
            return TagParser.m_129359_("{v:" + snbt + "}").m_128423_("v");
        } catch (CommandSyntaxException | RuntimeException bad) {
            return null;
        }
    }

    /**
     * Whether the entity's current value for {@code accessor} survives a save: a fresh copy
     * loaded from the entity's save must read back {@code value}.
     */
    private static boolean survivesSave(ServerLevel level, Entity entity,
                                        EntityDataAccessor<?> accessor, Object value) {
        return reloads(level, entity, entity.m_20240_(new CompoundTag()), accessor, value);
    }

    /** Whether {@code nbt} applied to a fresh copy of the entity then makes {@code accessor} read {@code value}. */
    private static boolean reloads(ServerLevel level, Entity entity, CompoundTag nbt,
                                   EntityDataAccessor<?> accessor, Object value) {
        try {
            EntityType<?> type = entity.m_6095_();
            Entity fresh = type.m_20615_(level);
            if (fresh == null) return false;
            fresh.m_20258_(nbt);
            // Compare by value, not identity.
            return Objects.equals(fresh.m_20088_().m_135370_(accessor), value);
        } catch (RuntimeException dataRejected) {
            // A save the entity cannot load counts as not surviving.
            return false;
        }
    }

    /**
     * For values the entity restores from a key of its own save: finds a saved tag holding
     * the old value, swaps in the new one, and loads the patched save onto the entity if a
     * fresh copy then reads back the new value.
     */
    private static boolean patchSave(ServerLevel level, Entity entity,
                                     EntityDataAccessor<?> accessor, Object oldValue, Object newValue) {
        CompoundTag saved = entity.m_20240_(new CompoundTag());
        for (String key : List.copyOf(saved.m_128431_())) {
            Tag tag = saved.m_128423_(key);
            if (!matches(tag, oldValue)) continue;
            CompoundTag patched = saved.m_6426_();
            Tag replaced = replacement(tag, newValue);
            if (replaced == null) continue;
            patched.m_128365_(key, replaced);
            if (reloads(level, entity, patched, accessor, newValue)) {
                entity.m_20258_(patched);
                return true;
            }
        }
        return false;
    }

    /** Does this NBT tag carry this oldValue? By number (widened), string, or namespaced id. */
    private static boolean matches(Tag tag, Object oldValue) {
        if (tag instanceof NumericTag n) {
            if (oldValue instanceof Number num) return n.m_7061_() == num.doubleValue();
            if (oldValue instanceof Boolean b) return n.m_7047_() == (b ? 1 : 0);
        }
        if (tag instanceof StringTag s && oldValue instanceof String v) return s.m_7916_().equals(v);
        if (tag instanceof StringTag s && oldValue instanceof Holder<?> holder)
            return holder.m_203543_().map(k -> k.m_135782_().toString().equals(s.m_7916_())).orElse(false);
        return false;
    }

    /** A fresh tag of the same kind as the old one, carrying the new value. */
    private static Tag replacement(Tag old, Object newValue) {
        if (old instanceof IntTag && newValue instanceof Number n) return IntTag.m_128679_(n.intValue());
        if (old instanceof ByteTag) {
            if (newValue instanceof Number n) return ByteTag.m_128266_(n.byteValue());
            if (newValue instanceof Boolean b) return ByteTag.m_128273_(b);
        }
        if (old instanceof ShortTag && newValue instanceof Number n) return ShortTag.m_129258_(n.shortValue());
        if (old instanceof FloatTag && newValue instanceof Number n) return FloatTag.m_128566_(n.floatValue());
        if (old instanceof StringTag && newValue instanceof String v) return StringTag.m_129297_(v);
        if (old instanceof StringTag && newValue instanceof Holder<?> h)
            return h.m_203543_().map(k -> (Tag) StringTag.m_129297_(k.m_135782_().toString())).orElse(null);
        return null;
    }

    /** The entity's synced data items. */
    public static List<SynchedEntityData.DataItem<?>> items(Entity entity) {
        return SynchedData.items(entity.m_20088_());
    }
}
