package com.torlevik.zoosigns.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;
import com.torlevik.zoosigns.SynchedData;
import com.torlevik.zoosigns.TraitRules;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.VariantHolder;
import net.minecraft.world.item.DyeColor;

/**
 * Works out which of a mob's synched and saved fields change how it looks, by
 * setting candidate values, drawing the mob and comparing the pictures. The
 * work is split into small units that are run a few at a time.
 */
final class TraitScanner {

    /** One value a field can hold, plus a picture of the mob with it. */
    static final class Option {
        final Object value;
        NativeImage picture; // owned; released by close()
        /** The texture the renderer used for this value, when it told us. */
        final ResourceLocation texture;
        /** The mob's variant after drawing, when it has one. */
        final Object variant;

        Option(Object value, NativeImage picture, ResourceLocation texture, Object variant) {
            this.value = value;
            this.picture = picture;
            this.texture = texture;
            this.variant = variant;
        }
    }

    /** A field being studied, plus how to write it onto the mob. */
    static final class Trait {
        final String label;
        /** The synched field this trait writes, or null for a saved-data trait. */
        final EntityDataAccessor<?> accessor;
        /** The saved-data tag this trait lives at; null for a synched field. */
        final String key;
        final Object original;
        // -1 for the whole field, or 0-3 for one eight-bit part of it.
        final int lane;
        // A field set to whenValue while this one is probed.
        final EntityDataAccessor<?> when;
        final Object whenValue;
        // The trait a conditional probe belongs to, when this is one of them.
        Trait target;
        Map<EntityDataAccessor<?>, Object> also = Map.of(); // extra writes made while probing
        // The first part of the same packed field, for parts after it.
        Trait parent;
        Field field;
        // A continuous value: its kind and bounds are wanted, not its options.
        boolean slider;
        // Whether changing this field changed the mob's variant.
        boolean drivesVariant;
        final List<Option> options = new ArrayList<>();
        // Another field that has to hold requiresValue for this one to show.
        EntityDataAccessor<?> requires;
        Object requiresValue;
        // A free RGB colour, probed with the dye colours.
        boolean rgb;
        // Every value that was queued for this trait.
        List<Object> tried = List.of();
        // A second field holding the same kind of thing.
        Trait twin;
        // Whether this record is a probe made under a twin's value.
        boolean twinPass;

        Trait(String label, EntityDataAccessor<?> accessor, String key, Object original,
                int lane, EntityDataAccessor<?> when, Object whenValue) {
            this.label = label;
            this.accessor = accessor;
            this.key = key;
            this.original = original;
            this.lane = lane;
            this.when = when;
            this.whenValue = whenValue;
        }

        /** What the whole field, or the part of it this trait reads, held first. */
        Object originalPart() {
            return lane < 0 ? original : (Integer) original >> (8 * lane) & 0xff;
        }

        /** A first part that answered to nearly every value, so it acts as a plain counter. */
        boolean counts() {
            return lane == 0 && options.size() >= 46;
        }
    }

    private static final Set<String> YOUTH = Set.of("BABY", "CHILD");
    private static final Set<String> POSE = Set.of("SIT", "SLEEP", "ANGRY", "ANGER", "ATTACK", "DANCE",
            "BEG", "SCARED", "PANIC", "SWIM", "DIVE", "FLY", "CLIMB", "EAT", "CHARGE", "SHOOT", "STAND", "OPEN",
            "DISPLAY");
    /** Names for the four parts of known packed fields. */
    private static final Map<String, String[]> PACKED_NAMES = Map.of(
            "Horse.DATA_ID_TYPE_VARIANT",
            new String[] { "Coat", "Markings", "Variant (3)", "Variant (4)" },
            "TropicalFish.DATA_ID_TYPE_VARIANT",
            new String[] { "Shape", "Pattern", "Body Colour", "Pattern Colour" });

    /** The most integer values tried for one field. */
    private static final int INT_TRIES = 48;
    /** Values tried for the first part of a packed look field. */
    private static final int LOOK_TRIES = 128;
    /** Misses in a row after which a field's remaining numeric values are skipped. */
    private static final int DRY_RUN = 12;
    /** The same for the first part of a packed look field. */
    private static final int LOOK_DRY_RUN = 24;
    private static final int MAX_FLIPS = 8;
    private static final int MAX_NAMES = 256;
    // Values the condition passes may spend in total.
    private static final int CONDITION_BUDGET = 4000;
    // Most of that budget one hidden field may use in its own pass.
    private static final int HIDDEN_SHARE = 500;
    // Most flags collected, and most values sampled from one conditioner.
    private static final int MAX_CONDITIONS = 8;
    private static final int IDENTITY_UNDER = 48;
    // Key marking the mob's UUID as a trait.
    static final String IDENTITY = "#uuid";
    // UUIDs tried for the identity trait.
    private static final int UUID_TRIES = 48;

    private final LivingEntity mob;
    // The mob's saved data at the start; it is reloaded from this after each saved-data probe.
    private final CompoundTag saved;
    // Accessor fields by id, including inherited ones.
    private final Map<Integer, Field> every;
    private final Deque<Runnable> work = new ArrayDeque<>();
    private final List<Trait> traits = new ArrayList<>();
    // Probes made under a condition, for a target trait.
    private final List<Trait> conditionals = new ArrayList<>();
    // Fields worth probing again under conditions if they show nothing on their own.
    private final List<Trait> candidates = new ArrayList<>();
    private Trait identity;
    // Whether the mob drew nothing with no field altered.
    private boolean blank;
    // Boolean fields usable as conditions for hidden traits.
    private final List<SynchedEntityData.DataItem<?>> flags = new ArrayList<>();
    // Initial values of synched look fields, so saved tags mirroring them are skipped.
    private final List<Object> synchedLooks = new ArrayList<>();

    // 0 while probing single fields, 1 during condition probes, 2 during composite probes.
    private int phase;
    private List<TraitSpec> result;
    int done;
    int total;

    // How much two renders of the untouched mob differ.
    private int noise;
    // What the saved data held after the last saved-data probe.
    private Tag lastStored;
    private LookProbe.Framing framing = LookProbe.Framing.NONE;
    // The variant the mob had with nothing touched.
    private Object originalVariant;

    private record Probe(NativeImage picture, ResourceLocation texture, Object variant) { }

    private static Object variantOf(LivingEntity mob) {
        if (mob instanceof VariantHolder<?> holder) {
            try {
                return holder.m_28554_();
            } catch (RuntimeException odd) { }
        }
        return null;
    }

    private final long started = System.nanoTime();
    private long renderNs;
    private long textureNs;
    private long compareNs;
    private long slowestNs;
    private String slowest = "";
    // Whether a synched size field was found, so saved size tags are not probed too.
    private boolean synchedSize;
    private long savedNs;
    private int savedCount;
    private static List<ResourceLocation> allTextures;

    TraitScanner(LivingEntity mob, CompoundTag saved) {
        this.mob = mob;
        this.saved = saved;
        this.every = TraitRules.accessorFields(mob.getClass(), true);
        plan();
    }

    boolean finished() { return result != null; }

    /** Whether the untouched mob drew nothing at all. */
    boolean blank() { return blank; }

    List<TraitSpec> result() { return result; }

    /** Works for about {@code nanos} nanoseconds, in whole units, and plans the next phase once the queue is empty. */
    void step(long nanos) {
        long end = System.nanoTime() + nanos;
        while (!work.isEmpty() && System.nanoTime() < end) {
            work.poll().run();
            done++;
        }
        if (work.isEmpty() && result == null) {
            if (phase == 0) {
                phase = 1;
                dropRepeats();
                planConditions();
                if (!work.isEmpty()) return;
            }
            if (phase == 1) {
                phase = 2;
                planComposite();
                if (!work.isEmpty()) return;
            }
            finish();
        }
    }

    private void plan() {
        // Fields declared by the mob's own class chain, without inherited game ones.
        Map<Integer, Field> own = TraitRules.accessorFields(mob.getClass(), false);

        neutral();
        originalVariant = variantOf(mob);
        // First unit: pick the framing and measure how much untouched renders differ.
        work.add(() -> {
            NativeImage firstPicture = LookProbe.render(mob);
            if (firstPicture != null) {
                blank = LookProbe.empty(firstPicture);
                framing = LookProbe.Framing.of(firstPicture);
                firstPicture.close();
            }
            int worst = 0;
            NativeImage picture = LookProbe.render(mob, framing);
            for (int pass = 0; pass < 3 && picture != null; pass++) {
                NativeImage again = LookProbe.render(mob, framing);
                if (again == null) break;
                worst = Math.max(worst, LookProbe.difference(picture, again));
                again.close();
            }
            if (picture != null) picture.close();
            noise = worst;
        });
        total++;
        for (SynchedEntityData.DataItem<?> item : SynchedData.items(mob.m_20088_())) {
            // Flags declared on the base Entity and LivingEntity classes are not used as conditions.
            Field everyField = every.get(item.m_135396_().m_135015_());
            boolean baseFlag = everyField != null
                    && everyField.getDeclaringClass().getName().startsWith("net.minecraft.")
                    && (everyField.getDeclaringClass().getSimpleName().equals("Entity")
                        || everyField.getDeclaringClass().getSimpleName().equals("LivingEntity"));
            if (item.m_135403_() instanceof Boolean && everyField != null && !baseFlag
                    && flags.size() < MAX_CONDITIONS) {
                List<String> w = TraitRules.words(TraitRules.fieldName(everyField));
                if (!TraitRules.has(w, YOUTH) && !TraitRules.has(w, TraitRules.HARD_STATE)
                        && !TraitRules.has(w, TraitRules.GARMENT)) {
                    flags.add(item);
                }
            }
            Field field = own.get(item.m_135396_().m_135015_());
            if (field == null) continue;
            String fieldName = TraitRules.fieldName(field);
            if (!TraitRules.editableName(fieldName)) continue;
            boolean look = TraitRules.has(TraitRules.words(fieldName), TraitRules.LOOK);
            boolean amount = TraitRules.has(TraitRules.words(fieldName), TraitRules.AMOUNT);
            Object current = item.m_135403_();
            if (amount && (current instanceof Integer || current instanceof Float)) {
                synchedLooks.add(current);
                synchedSize = true;
                Trait trait = new Trait(label(fieldName), item.m_135396_(), null, current, -1, null, null);
                trait.field = field;
                trait.slider = true;
                queue(trait, current instanceof Integer ? range(0, INT_TRIES) : floats((Float) current), DRY_RUN);
                continue;
            }
            // A colour field holding a full RGB value is probed with the dye colours.
            if (current instanceof Integer code && (code > 0xFF || code < -1)
                    && TraitRules.has(TraitRules.words(fieldName),
                    Set.of("COLOR", "COLOUR", "TINT", "HUE"))) {
                Trait trait = new Trait(label(fieldName), item.m_135396_(), null, current, -1, null, null);
                trait.field = field;
                trait.rgb = true;
                synchedLooks.add(current);
                List<Object> colours = new ArrayList<>();
                for (DyeColor dye : DyeColor.values()) colours.add(dye.m_41070_());
                candidates.add(trait);
                queue(trait, colours, colours.size());
                continue;
            }
            List<Object> values = values(current, field);
            if (values.size() < 2) continue;
            if (look) {
                synchedLooks.add(current);
            }
            // An integer look field may pack up to four eight-bit parts.
            if (look && current instanceof Integer whole) {
                String base = label(fieldName);
                String[] names = PACKED_NAMES.get(
                        field.getDeclaringClass().getSimpleName() + "." + fieldName);
                int lanes = names != null || (whole & ~0xFF) != 0 ? 4 : 1;
                Trait first = null;
                for (int lane = 0; lane < lanes; lane++) {
                    List<Object> parts = lane == 0 ? range(-1, LOOK_TRIES) : range(0, 16);
                    String name = names != null ? names[lane]
                            : lane == 0 ? base : base + " (" + (lane + 1) + ")";
                    Trait trait = new Trait(name, item.m_135396_(), null, whole, lane, null, null);
                    trait.field = field;
                    trait.parent = first;
                    if (lane == 0) {
                        first = trait;
                        candidates.add(trait);
                    }
                    queue(trait, parts, lane == 0 ? LOOK_DRY_RUN : DRY_RUN);
                }
                continue;
            }
            Trait trait = new Trait(label(fieldName), item.m_135396_(), null, current, -1, null, null);
            trait.field = field;
            if (look || current instanceof Boolean) candidates.add(trait);
            queue(trait, values, DRY_RUN);
        }
        planSaved();
        // The mob's UUID, tried with a fixed set of random UUIDs seeded from it.
        identity = new Trait(Component.m_237115_("screen.zoosigns.trait_editor.individual").getString(),
                null, IDENTITY, mob.m_20148_().toString(), -1, null, null);
        List<Object> uuids = new ArrayList<>();
        Random random = new Random(mob.m_20148_().getMostSignificantBits());
        for (int i = 0; i < UUID_TRIES; i++) {
            uuids.add(new UUID(random.nextLong(), random.nextLong()).toString());
        }
        queue(identity, uuids, UUID_TRIES);
    }

    /**
     * Queues the traits found only in the saved data: size tags as sliders and
     * small numeric or string tags as option lists.
     */
    private void planSaved() {
        if (saved == null) return;
        for (String key : saved.m_128431_()) {
            if (!TraitRules.editableKey(key)) continue;
            Tag tag = saved.m_128423_(key);
            boolean amount = TraitRules.has(TraitRules.words(key), TraitRules.AMOUNT);
            if (amount && (tag instanceof FloatTag || tag instanceof DoubleTag || tag instanceof IntTag)) {
                if (synchedSize || mirrorsSynched(tag)) continue;
                Trait trait = new Trait(label(key), null, key, tag, -1, null, null);
                trait.slider = true;
                List<Object> values = new ArrayList<>();
                if (tag instanceof IntTag) {
                    for (int i = 0; i < INT_TRIES; i++) values.add(IntTag.m_128679_(i));
                } else {
                    for (Object v : floats(((NumericTag) tag).m_7057_())) {
                        values.add(tag instanceof FloatTag ? FloatTag.m_128566_((Float) v)
                                : DoubleTag.m_128500_((Float) v));
                    }
                }
                queue(trait, values, DRY_RUN);
            } else if (tag instanceof IntTag || tag instanceof ShortTag || tag instanceof ByteTag
                    || tag instanceof StringTag) {
                // A saved tag holding the same value as a synched look field is that field again.
                if (mirrorsSynched(tag)) continue;
                List<Object> values = savedValues(tag);
                if (values.size() < 2) continue;
                queue(new Trait(label(key), null, key, tag, -1, null, null), values, DRY_RUN);
            }
        }
    }

    /** Whether a saved tag holds the mob's variant or the value of a synched look field. */
    private boolean mirrorsSynched(Tag tag) {
        if (tag instanceof StringTag s && originalVariant != null) {
            String text = s.m_7916_();
            text = text.substring(text.indexOf(':') + 1);
            Object v = originalVariant;
            List<String> names = new ArrayList<>();
            if (v instanceof StringRepresentable r) names.add(r.m_7912_());
            if (v instanceof Enum<?> e) names.add(e.name());
            if (v instanceof Holder<?> h) h.m_203543_().ifPresent(k -> names.add(k.m_135782_().m_135815_()));
            names.add(String.valueOf(v));
            for (String name : names) if (name != null && name.equalsIgnoreCase(text)) return true;
        }
        for (Object value : synchedLooks) {
            if (tag instanceof NumericTag n && value instanceof Number v
                    && n.m_7061_() == v.doubleValue()) return true;
            if (tag instanceof StringTag s) {
                String text = s.m_7916_();
                if (text.equals(value)) return true;
                if (value instanceof Holder<?> h
                        && h.m_203543_().map(k -> k.m_135782_().toString().equals(text)).orElse(false)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queues probes of the candidates and the identity under other flag and field
     * values, to find traits that only show under a condition.
     */
    private void planConditions() {
        int[] budget = { CONDITION_BUDGET };
        List<Trait> conditioners = new ArrayList<>();
        for (Trait t : traits) {
            if (t.key == null && !t.slider && t.when == null && t.options.size() >= 2
                    && t.lane <= 0) {
                conditioners.add(t);
            }
        }

        // Every unanswered candidate under every flag flipped.
        for (Trait u : candidates) {
            if (u.options.size() >= 2) continue;
            for (SynchedEntityData.DataItem<?> flag : flags) {
                if (flag.m_135396_() == u.accessor || budget[0] <= 0) continue;
                Trait temp = new Trait(u.label, u.accessor, null, u.original, u.lane,
                        flag.m_135396_(), !(Boolean) flag.m_135403_());
                temp.target = u;
                List<Object> values = u.tried.size() > INT_TRIES ? u.tried.subList(0, INT_TRIES) : u.tried;
                budget[0] -= values.size();
                conditionals.add(temp);
                queueInto(temp, values, DRY_RUN);
            }
        }

        // Then under other values of the fields that did answer, each with a capped share.
        for (Trait u : candidates) {
            if (u.options.size() >= 2) continue;
            int[] share = { Math.min(budget[0], HIDDEN_SHARE) };
            int before = share[0];
            conditionsFor(u, conditioners, share);
            budget[0] -= before - share[0];
        }
        planTwins();
        if (identity != null && identity.options.size() < 2) {
            identityConditions(conditioners, budget);
        }
        // Answered candidates too, with what budget is left.
        for (Trait u : candidates) {
            if (u.options.size() >= 2) conditionsFor(u, conditioners, budget);
        }
    }

    /**
     * Two fields storing the same kind of thing: the values of the first that
     * showed nothing are tried again with the second set to that value.
     */
    private void planTwins() {
        for (Trait a : candidates) {
            if (a.lane > 0 || a.accessor == null || a.options.size() < 2) continue;
            for (Trait b : candidates) {
                if (b == a || b.lane > 0 || b.accessor == null) continue;
                if (a.original == null || b.original == null
                        || a.original.getClass() != b.original.getClass()) continue;
                List<String> shared = sharedName(a, b);
                if (shared.isEmpty()) continue;
                boolean genes = shared.contains("GENE") || shared.contains("GENES")
                        || shared.contains("ALLELE");
                if (!genes && b.options.size() >= 2) continue;
                List<Object> unseen = new ArrayList<>();
                for (Object v : a.tried) {
                    if (a.options.stream().noneMatch(o -> Objects.equals(o.value, v))) {
                        unseen.add(v);
                    }
                }
                if (unseen.isEmpty() || unseen.size() > 32) continue;
                for (Object v : unseen) {
                    Trait temp = new Trait(a.label, a.accessor, null, a.original, a.lane,
                            b.accessor, compose(b, b.original, v));
                    temp.target = a;
                    temp.twin = b;
                    temp.twinPass = true;
                    conditionals.add(temp);
                    queueInto(temp, List.of(v), 1);
                }
            }
        }
    }

    /** The words two fields' names have in common, apart from generic ones. */
    private List<String> sharedName(Trait a, Trait b) {
        Field fa = every.get(a.accessor.m_135015_());
        Field fb = every.get(b.accessor.m_135015_());
        if (fa == null || fb == null) return List.of();
        List<String> wa = new ArrayList<>(TraitRules.words(TraitRules.fieldName(fa)));
        wa.retainAll(TraitRules.words(TraitRules.fieldName(fb)));
        wa.removeAll(List.of("DATA", "ID", "TAG", "ENTITY", "FLAGS", "FLAG"));
        return wa;
    }

    private void identityConditions(List<Trait> conditioners, int[] budget) {
        Trait u = identity;
        List<Object> uuids = u.tried.size() > INT_TRIES ? u.tried.subList(0, INT_TRIES) : u.tried;
        for (SynchedEntityData.DataItem<?> flag : flags) {
            if (budget[0] <= 0) return;
            Trait temp = new Trait(u.label, null, IDENTITY, u.original, -1,
                    flag.m_135396_(), !(Boolean) flag.m_135403_());
            temp.target = u;
            budget[0] -= 10;
            conditionals.add(temp);
            queueInto(temp, uuids, UUID_TRIES);
        }
        for (Trait t : conditioners) {
            List<Option> picks = new ArrayList<>(t.options);
            picks.removeIf(o -> Objects.equals(o.value, t.originalPart()));
            if (picks.size() > MAX_CONDITIONS) picks = sample(picks, MAX_CONDITIONS);
            for (Option pick : picks) {
                if (budget[0] <= 0) return;
                Trait temp = new Trait(u.label, null, IDENTITY, u.original, -1,
                        t.accessor, compose(t, t.original, pick.value));
                temp.target = u;
                budget[0] -= 10;
                conditionals.add(temp);
                queueInto(temp, uuids, UUID_TRIES);
            }
        }
    }

    private void conditionsFor(Trait u, List<Trait> conditioners, int[] budget) {
        for (Trait t : conditioners) {
            if (t.accessor == u.accessor) continue;
            List<Option> picks = new ArrayList<>(t.options);
            picks.removeIf(o -> Objects.equals(o.value, t.originalPart()));
            // Spread evenly over the conditioner's options rather than the first few.
            if (picks.size() > MAX_CONDITIONS) picks = sample(picks, MAX_CONDITIONS);
            for (Option pick : picks) {
                if (budget[0] <= 0) return;
                Trait temp = new Trait(u.label, u.accessor, null, u.original, u.lane,
                        t.accessor, compose(t, t.original, pick.value));
                temp.target = u;
                List<Object> values = u.tried.size() > INT_TRIES ? u.tried.subList(0, INT_TRIES) : u.tried;
                budget[0] -= values.size();
                conditionals.add(temp);
                queueInto(temp, values,
                        u.lane == 0 ? LOOK_DRY_RUN : DRY_RUN);
            }
        }
    }

    /**
     * Sets every condition that revealed something, together with a revealed
     * value of each such target, and probes the still hidden candidates under
     * all of them at once.
     */
    private void planComposite() {
        Map<EntityDataAccessor<?>, Object> rich = new LinkedHashMap<>();
        for (Trait temp : conditionals) {
            if (temp.options.size() >= 2 && temp.when != null && !temp.twinPass) {
                rich.putIfAbsent(temp.when, temp.whenValue);
                Trait v = temp.target;
                // The first revealed value that differs from the target's own.
                for (Option o1 : temp.options) {
                    if (Objects.equals(o1.value, v.originalPart()) || v.lane > 0 || v.accessor == null) continue;
                    rich.putIfAbsent(v.accessor, compose(v, v.original, o1.value));
                    break;
                }
            }
        }
        if (rich.isEmpty()) return;
        for (Trait u : candidates) {
            if (revealed(u)) continue;
            Map<EntityDataAccessor<?>, Object> also = new LinkedHashMap<>(rich);
            also.remove(u.accessor); // the field being probed is written by the probe itself
            if (also.isEmpty()) continue;
            Trait temp = new Trait(u.label, u.accessor, null, u.original, u.lane, null, null);
            temp.target = u;
            temp.also = also;
            List<Object> values = u.tried.size() > INT_TRIES ? u.tried.subList(0, INT_TRIES) : u.tried;
            conditionals.add(temp);
            queueInto(temp, values, DRY_RUN);
        }
    }

    private boolean revealed(Trait u) {
        if (u.options.size() >= 2) return true;
        for (Trait temp : conditionals) if (temp.target == u && temp.options.size() >= 2) return true;
        return false;
    }

    private static <T> List<T> sample(List<T> all, int n) {
        List<T> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(all.get(i * all.size() / n));
        return out;
    }

    /** Queues one trait's values, its own value first unless it is a slider. */
    private void queue(Trait trait, List<Object> values, int dryRun) {
        traits.add(trait);
        if (!trait.slider) {
            Object own = trait.originalPart();
            List<Object> ordered = new ArrayList<>();
            ordered.add(own);
            for (Object v : values) if (!Objects.equals(v, own)) ordered.add(v);
            values = ordered;
        }
        trait.tried = values;
        queueInto(trait, values, dryRun);
    }

    private void queueInto(Trait trait, List<Object> values, int dryRun) {
        int[] dry = { 0 }; // misses in a row, shared by this trait's units
        for (Object value : values) {
            total++;
            work.add(() -> {
                if (dry[0] >= dryRun && !trait.slider
                        && (value instanceof Integer || value instanceof NumericTag
                            || IDENTITY.equals(trait.key))) return;
                // Later parts of a packed field whose first part acts as a counter are skipped.
                if (trait.parent != null && trait.parent.counts()) return;
                if (value instanceof Integer i && (i >= INT_TRIES && trait.counts())) return;
                Probe probe = picture(trait, value);
                if (probe == null) {
                    dry[0]++;
                    return;
                }
                // For saved-data traits, the value the mob actually stored.
                Object stored = trait.key != null && !IDENTITY.equals(trait.key)
                        && lastStored != null ? lastStored : value;
                boolean own = Objects.equals(stored, trait.originalPart());
                if (!own && (LookProbe.broken(probe.picture()) || LookProbe.empty(probe.picture()))) {
                    probe.picture().close();
                    dry[0]++;
                    return;
                }
                if (probe.variant() != null && !Objects.equals(probe.variant(), originalVariant)) {
                    trait.drivesVariant = true;
                }
                long c0 = System.nanoTime();
                boolean fresh = isNew(trait, probe);
                compareNs += System.nanoTime() - c0;
                if (fresh) {
                    trait.options.add(new Option(stored, probe.picture(), probe.texture(), probe.variant()));
                    dry[0] = 0;
                } else {
                    probe.picture().close();
                    dry[0]++;
                }
            });
        }
    }

    /** Writes the value onto the mob, draws it, and puts everything back. */
    private Probe picture(Trait trait, Object value) {
        if (IDENTITY.equals(trait.key)) return identityPicture(trait, (String) value);
        if (trait.key != null) return savedPicture(trait, (Tag) value);
        EntityDataAccessor<?> accessor = trait.accessor;
        SynchedEntityData data = mob.m_20088_();
        Object original = data.m_135370_(accessor);
        Object conditionOriginal = trait.when == null ? null : data.m_135370_(trait.when);
        Map<EntityDataAccessor<?>, Object> alsoOriginal = new HashMap<>();
        for (EntityDataAccessor<?> a : trait.also.keySet()) alsoOriginal.put(a, data.m_135370_(a));
        try {
            for (var e : trait.also.entrySet()) data.m_135381_((EntityDataAccessor) e.getKey(), e.getValue());
            if (trait.when != null) data.m_135381_((EntityDataAccessor) trait.when, trait.whenValue);
            data.m_135381_((EntityDataAccessor) accessor, compose(trait, original, value));
            return timed(trait, value);
        } catch (RuntimeException rejected) { // a mod may refuse a value rather than store it
            return null;
        } finally {
            try {
                data.m_135381_((EntityDataAccessor) accessor, original);
                if (trait.when != null) data.m_135381_((EntityDataAccessor) trait.when, conditionOriginal);
                for (var e : alsoOriginal.entrySet()) data.m_135381_((EntityDataAccessor) e.getKey(), e.getValue());
            } catch (RuntimeException restore) { }
        }
    }

    /** Draws the mob and records how long drawing and the texture lookup took. */
    private Probe timed(Trait trait, Object value) {
        long t0 = System.nanoTime();
        NativeImage picture = LookProbe.render(mob, framing);
        long t1 = System.nanoTime();
        if (picture == null) return null;
        ResourceLocation texture = LookProbe.texture(mob);
        long t2 = System.nanoTime();
        renderNs += t1 - t0;
        textureNs += t2 - t1;
        if (t2 - t0 > slowestNs) { slowestNs = t2 - t0; slowest = trait.label + "=" + value; }
        return new Probe(picture, texture, variantOf(mob));
    }

    private Probe identityPicture(Trait trait, String uuid) {
        UUID before = mob.m_20148_();
        SynchedEntityData data = mob.m_20088_();
        Object conditionOriginal = trait.when == null ? null : data.m_135370_(trait.when);
        try {
            if (trait.when != null) data.m_135381_((EntityDataAccessor) trait.when, trait.whenValue);
            mob.m_20084_(UUID.fromString(uuid));
            // A texture already seen needs no drawing.
            ResourceLocation texture = LookProbe.texture(mob);
            if (texture != null) {
                for (Option existing : trait.options) {
                    if (texture.equals(existing.texture)) return null;
                }
            }
            NativeImage picture = LookProbe.render(mob, framing);
            return picture == null ? null : new Probe(picture, LookProbe.texture(mob), variantOf(mob));
        } catch (RuntimeException rejected) {
            return null;
        } finally {
            mob.m_20084_(before);
            try { if (trait.when != null) data.m_135381_((EntityDataAccessor) trait.when, conditionOriginal); }
            catch (RuntimeException restore) { }
        }
    }

    /** Probes a saved-data value, counting the probes and the time they take. */
    private Probe savedPicture(Trait trait, Tag value) {
        long t0 = System.nanoTime();
        savedCount++;
        try {
            return savedPictureInner(trait, value);
        } finally {
            savedNs += System.nanoTime() - t0;
        }
    }

    private Probe savedPictureInner(Trait trait, Tag value) {
        CompoundTag changed = saved.m_6426_();
        changed.m_128365_(trait.key, value);
        try {
            reload(changed);
            // What the mob stores may differ from what it was given.
            Tag stored = null;
            try { stored = mob.m_20240_(new CompoundTag()).m_128423_(trait.key); }
            catch (RuntimeException thrownOff) { }
            lastStored = stored != null ? stored : value;
            for (Option existing : trait.options) {
                if (existing.value.equals(lastStored)) {
                    return null;
                }
            }
            NativeImage picture = LookProbe.render(mob, framing);
            return picture == null ? null : new Probe(picture, LookProbe.texture(mob), variantOf(mob));
        } catch (RuntimeException rejected) {
            return null;
        } finally {
            reload(saved);
        }
    }

    /** Re-reads the mob from the given save, then settles and neutralises it. */
    private void reload(CompoundTag save) {
        try { mob.m_20258_(save); }
        catch (RuntimeException thrownOff) { }
        TraitEditorClient.settle(mob);
        neutral();
    }

    /**
     * Makes the mob an adult, resets its tick count and switches off youth and
     * pose flags that are not look flags, so pictures are comparable.
     */
    private void neutral() {
        if (mob instanceof AgeableMob ageable && ageable.m_6162_()) ageable.m_146762_(0);
        mob.f_19797_ = 0;
        for (SynchedEntityData.DataItem<?> item : SynchedData.items(mob.m_20088_())) {
            Field f = every.get(item.m_135396_().m_135015_());
            if (f == null || !(item.m_135403_() instanceof Boolean on) || !on) continue;
            List<String> w = TraitRules.words(TraitRules.fieldName(f));
            if ((TraitRules.has(w, YOUTH) || TraitRules.has(w, POSE))
                    && !TraitRules.has(w, TraitRules.LOOK)) {
                try { mob.m_20088_().m_135381_((EntityDataAccessor) item.m_135396_(), Boolean.FALSE); }
                catch (RuntimeException thrownOff) { }
            }
        }
    }

    /**
     * {@code true} only when the probe looks sufficiently unlike every option
     * already recorded for this trait.
     */
    private boolean isNew(Trait trait, Probe probe) {
        List<Option> against = trait.options;
        // A twin probe is also judged against the target's own options.
        if (trait.twinPass) {
            against = new ArrayList<>(trait.target.options);
            against.addAll(trait.options);
        }
        // UUIDs are told apart by texture alone when there is one.
        if (IDENTITY.equals(trait.key) && probe.texture() != null) {
            for (Option option : against) {
                if (probe.texture().equals(option.texture)) return false;
            }
            return true;
        }
        // Traits that change the variant are told apart by the variant.
        if ((trait.drivesVariant || (trait.twinPass && trait.target.drivesVariant)) && probe.variant() != null) {
            for (Option option : against) {
                if (Objects.equals(option.variant, probe.variant())) return false;
            }
            return true;
        }

        int bar = Math.max(8, noise * 3);
        for (Option option : against) {
            if (option.picture == null) continue;
            int d = LookProbe.difference(option.picture, probe.picture());
            if (d <= 2) return false;
            if (d > bar) continue;
            // Close pictures still count as different when the textures differ.
            boolean otherTexture = probe.texture() != null && option.texture != null
                    && !probe.texture().equals(option.texture);
            if (otherTexture) continue;
            return false;
        }
        return true;
    }

    /** 1 and 0 first, then 2 up to {@code to}, then -1 when {@code from} is negative. */
    private static List<Object> range(int from, int to) {
        List<Object> out = new ArrayList<>();
        if (to > 1) out.add(1);
        if (from <= 0) out.add(0);
        for (int i = Math.max(2, from); i < to; i++) out.add(i);
        if (from < 0) out.add(-1);
        return out;
    }

    private static List<Object> floats(float current) {
        List<Object> out = new ArrayList<>();
        out.add(current);
        if (current > 0) { out.add(current * 0.5F); out.add(current * 2.0F); }
        else { out.add(0.5F); out.add(1.0F); out.add(2.0F); }
        return out;
    }

    /** What can sensibly be tried in place of {@code current}. */
    private List<Object> values(Object current, Field field) {
        List<Object> out = new ArrayList<>();
        if (current instanceof Boolean) { out.add(false); out.add(true); }
        else if (current instanceof Byte) for (byte i = 0; i < 16; i++) out.add(i);
        else if (current instanceof Integer) out.addAll(range(-1, INT_TRIES));
        else if (current instanceof Holder<?> holder) {
            ResourceKey<?> key = holder.m_203543_().orElse(null);
            Minecraft minecraft = Minecraft.m_91087_();
            if (key != null && minecraft.f_91073_ != null) {
                registryHolders(key.m_211136_(), holder, out);
            }
        } else if (current instanceof String text) {
            out.addAll(nameCandidates(text, field));
        } else {
            Registry<Object> builtin = TraitRules.builtinRegistryOf(current);
            if (builtin != null) {
                out.add(current);
                for (Object entry : builtin) if (entry != current) out.add(entry);
            }
        }
        return out;
    }

    /** What can sensibly be tried in place of a saved tag. */
    private List<Object> savedValues(Tag tag) {
        List<Object> out = new ArrayList<>();
        if (tag instanceof ByteTag) for (int i = 0; i < 16; i++) out.add(ByteTag.m_128266_((byte) i));
        else if (tag instanceof ShortTag) {
            for (int i = 0; i < INT_TRIES; i++) out.add(ShortTag.m_129258_((short) i));
            out.add(ShortTag.m_129258_((short) -1));
        } else if (tag instanceof IntTag) {
            for (int i = 0; i < INT_TRIES; i++) out.add(IntTag.m_128679_(i));
            out.add(IntTag.m_128679_(-1));
        } else if (tag instanceof StringTag s) {
            for (String name : nameCandidates(s.m_7916_(), null)) out.add(StringTag.m_129297_(name));
        }
        return out;
    }

    /**
     * What a string field may hold: the current value, the names of look enums
     * declared by the mob's classes, and names taken from the mob's entity
     * texture files, in the current value's namespace when it has one.
     */
    private List<String> nameCandidates(String current, Field field) {
        Set<String> names = new LinkedHashSet<>();
        names.add(current);
        for (Class<?> c = mob.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            enumNames(c, names);
        }
        if (field != null) enumNames(field.getDeclaringClass(), names);
        int colon = current.indexOf(':');
        String namespace = colon > 0 ? current.substring(0, colon) : null;
        String mobName = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).m_135815_();
        for (ResourceLocation texture : textures()) {
            String full = texture.m_135815_();
            int slash = full.lastIndexOf('/');
            String file = full.substring(slash + 1, full.length() - ".png".length());
            // The file name with and without the mob name prefix, each also without its last word.
            Set<String> forms = new LinkedHashSet<>();
            for (String f : List.of(file, file.startsWith(mobName + "_")
                    ? file.substring(mobName.length() + 1) : file)) {
                int cut = f.lastIndexOf('_');
                if (cut > 0) forms.add(f.substring(0, cut));
                forms.add(f);
            }
            for (String name : forms) {
                if (namespace == null) { names.add(name); continue; }
                names.add(texture.m_135827_() + ":" + name);
                if (!namespace.equals(texture.m_135827_())) names.add(namespace + ":" + name);
            }
        }
        names.add(namespace == null ? "default" : "minecraft:default");
        List<String> out = new ArrayList<>();
        for (String name : names) {
            if (out.size() >= MAX_NAMES) break;
            out.add(name);
        }
        return out;
    }

    static void forgetTextures() { allTextures = null; }

    /** The entity textures in the mob's own folder, without emissive and overlay layers. */
    private List<ResourceLocation> textures() {
        if (allTextures == null) {
            try {
                allTextures = Minecraft.m_91087_().m_91098_()
                        .m_214159_("textures/entity", rl -> rl.m_135815_().endsWith(".png"))
                        .keySet().stream().sorted().toList();
            } catch (RuntimeException failed) {
                allTextures = List.of();
            }
        }
        String mobName = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).m_135815_();
        String folder = "/" + mobName + "/";
        return allTextures.stream()
                .filter(rl -> rl.m_135815_().contains(folder)
                        && !rl.m_135815_().endsWith("_e.png") && !rl.m_135815_().contains("/overlay"))
                .toList();
    }

    /** Adds the constant names of look enums nested in {@code owner}, skipping the game's state classes. */
    private static void enumNames(Class<?> owner, Set<String> into) {
        if (owner.getName().startsWith("net.minecraft.")
                && TraitRules.STATE_CLASSES.contains(owner.getSimpleName())) return;
        for (Class<?> nested : owner.getDeclaredClasses()) {
            if (!nested.isEnum() || !TraitRules.has(TraitRules.words(nested.getSimpleName()), TraitRules.LOOK)) continue;
            for (Object constant : nested.getEnumConstants()) {
                if (constant instanceof StringRepresentable s) into.add(s.m_7912_());
                into.add(((Enum<?>) constant).name().toLowerCase(Locale.ROOT));
                into.add(((Enum<?>) constant).name());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void registryHolders(ResourceLocation registryId, Holder<?> current, List<Object> out) {
        ResourceKey<?> registryKey = ResourceKey.m_135788_(registryId);
        // The live registry, since BuiltInRegistries holds no data-driven ones.
        Registry<Object> registry = (Registry<Object>) Minecraft.m_91087_().f_91073_
                .m_9598_().m_6632_((ResourceKey) registryKey).orElse(null);
        if (registry == null) return;
        // Entries in a tag named after the mob, when there is one.
        String mobName = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).m_135815_();
        Set<Object> own = new LinkedHashSet<>();
        registry.m_203612_()
                .filter(pair -> {
                    String tag = pair.getFirst().f_203868_().m_135815_();
                    return tag.equals(mobName) || tag.endsWith("/" + mobName);
                })
                .forEach(pair -> pair.getSecond().forEach(own::add));
        if (own.isEmpty()) {
            registry.m_203611_().forEach(out::add);
        } else {
            out.add(current);
            for (Object holder : own) if (holder != current) out.add(holder);
        }
    }

    static Object compose(Trait trait, Object base, Object option) { return compose(trait.lane, base, option); }

    /** Writes {@code option} into the given eight-bit part of {@code base}, or returns it whole for lane -1. */
    static Object compose(int lane, Object base, Object option) {
        if (lane < 0) return option;
        int shift = 8 * lane;
        return ((Integer) base) & ~(0xFF << shift) | (((Integer) option) & 0xFF) << shift;
    }

    /**
     * Drops options of later packed parts and saved-data traits that look like
     * an option an earlier part or a synched field already found.
     */
    private void dropRepeats() {
        int bar = Math.max(8, noise * 3);
        for (Trait trait : traits) {
            if (trait.slider || IDENTITY.equals(trait.key) || (trait.lane < 1 && trait.key == null)) continue;
            Object own = trait.originalPart();
            trait.options.removeIf(option -> {
                if (Objects.equals(option.value, own) || option.picture == null) return false;
                for (Trait other : traits) {
                    boolean earlier = trait.key != null ? other.key == null && !other.slider
                            : other.accessor == trait.accessor && other.lane >= 0 && other.lane < trait.lane;
                    if (!earlier) continue;
                    for (Option seen : other.options) {
                        if (seen.picture != null && LookProbe.difference(seen.picture, option.picture) <= bar) {
                            option.picture.close();
                            option.picture = null;
                            return true;
                        }
                    }
                }
                return false;
            });
        }
    }

    /** Works out each hidden trait's condition, merges conditional findings and builds the specs. */
    private void finish() {
        List<Trait> hiddenOnes = new ArrayList<>(candidates);
        if (identity != null) hiddenOnes.add(identity);
        for (Trait u : hiddenOnes) {
            if (u.options.size() >= 2) continue;
            // The single condition that revealed the most options.
            Trait best = null;
            for (Trait temp : conditionals) {
                if (temp.target == u && temp.when != null && !temp.twinPass && temp.options.size() >= 2
                        && (best == null || temp.options.size() > best.options.size())) {
                    best = temp;
                }
            }
            if (best != null) {
                u.requires = best.when;
                u.requiresValue = best.whenValue;
                continue;
            }
            // Otherwise the composite flag whose name shares most words with the trait.
            for (Trait temp : conditionals) {
                if (temp.target != u || temp.also.isEmpty() || temp.options.size() < 2) continue;
                EntityDataAccessor<?> pickKey = null;
                int bestOverlap = -1;
                for (Map.Entry<EntityDataAccessor<?>, Object> e : temp.also.entrySet()) {
                    if (!(e.getValue() instanceof Boolean)) continue;
                    Field f = every.get(e.getKey().m_135015_());
                    if (f == null) continue;
                    List<String> w = new ArrayList<>(TraitRules.words(TraitRules.fieldName(f)));
                    w.retainAll(TraitRules.words(u.label));
                    if (w.size() > bestOverlap) {
                        bestOverlap = w.size();
                        pickKey = e.getKey();
                    }
                }
                if (pickKey != null) {
                    u.requires = pickKey;
                    u.requiresValue = temp.also.get(pickKey);
                }
                break;
            }
        }
        // Identity findings are only merged from the condition it ended up requiring.
        for (Trait temp : conditionals) {
            if (temp.target == identity && (temp.options.size() < 2 || identity.requires != temp.when
                    || !Objects.equals(identity.requiresValue, temp.whenValue))) continue;
            if (temp.twinPass && !temp.options.isEmpty()) temp.target.twin = temp.twin;
            for (Option found : temp.options) {
                List<Option> own = temp.target.options;
                int at = -1;
                for (int i = 0; i < own.size(); i++) {
                    if (Objects.equals(own.get(i).value, found.value)) at = i;
                }
                if (at < 0) {
                    own.add(new Option(found.value, null, found.texture, found.variant));
                } else if (temp.target == identity) {
                    own.set(at, new Option(found.value, null, found.texture, found.variant));
                }
            }
        }
        if (Boolean.getBoolean("zoosigns.traitdebug")) {
            for (Trait t : traits) {
                LogUtils.getLogger().info(
                        "Trait Editor debug: {} lane {} key {} options {} tried {} requires {} twin {} values {} textures {}",
                        t.label, t.lane, t.key, t.options.size(), t.tried.size(),
                        t.requires == null ? "-" : t.requires.m_135015_() + "=" + t.requiresValue,
                        t.twin == null ? "-" : t.twin.label,
                        t.options.stream().map(o -> String.valueOf(o.value)).toList(),
                        t.options.stream().map(o -> o.texture == null ? "?"
                                : o.texture.m_135815_().substring(o.texture.m_135815_().lastIndexOf('/') + 1)).toList());
            }
            LogUtils.getLogger().info("Trait Editor debug: flags {} candidates {} conditionals {}",
                    flags.size(), candidates.size(), conditionals.size());
            for (Trait temp : conditionals) {
                if (temp.options.size() < 2 && !temp.twinPass) continue;
                LogUtils.getLogger().info("Trait Editor debug:   for {} when {}={} twin {} found {}",
                        temp.target.label, temp.when == null ? "-" : temp.when.m_135015_(), temp.whenValue,
                        temp.twinPass, temp.options.stream().map(o -> String.valueOf(o.value)).toList());
            }
        }
        List<TraitSpec> specs = new ArrayList<>();
        Set<String> labels = new HashSet<>();
        Set<Trait> partners = Collections.newSetFromMap(new IdentityHashMap<>());
        // Of two traits naming each other as twins, the one with more options keeps the link.
        for (Trait t : traits) {
            if (t.twin != null && t.twin.twin == t) {
                Trait row = t.options.size() >= t.twin.options.size() ? t : t.twin;
                (row == t ? t.twin : t).twin = null;
            }
        }
        for (Trait t : traits) {
            if (t.twin != null) partners.add(t.twin);
        }
        for (Trait t : traits) {
            if (partners.contains(t)) continue;
            try {
                TraitSpec spec = spec(t);
                if (spec == null) continue;
                if (!labels.add(spec.label)) spec = spec.relabel(spec.label + " (" + owner(spec) + ")");
                specs.add(spec);
            } catch (RuntimeException odd) {
                LogUtils.getLogger().warn("Trait Editor: could not describe {}", t.label, odd);
            }
        }
        close();
        result = specs;
        LogUtils.getLogger().info(
                "Trait Editor: studied {} in {} ms ({} pictures; drawing {} ms, textures {} ms, comparing {} ms; slowest {} ms at {}; {} save probes {} ms)",
                BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()),
                (System.nanoTime() - started) / 1000000L, done,
                renderNs / 1000000L, textureNs / 1000000L,
                compareNs / 1000000L, slowestNs / 1000000L, slowest,
                savedCount, savedNs / 1000000L);
    }

    /** The mod namespace most string values use, for telling apart two traits with one label. */
    private static String owner(TraitSpec spec) {
        Map<String, Integer> counts = new HashMap<>();
        for (JsonElement e : spec.values) {
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                String v = e.getAsString().replace("\"", "");
                int colon = v.indexOf(':');
                if (colon > 0 && !v.startsWith("minecraft:")) counts.merge(v.substring(0, colon), 1, Integer::sum);
            }
        }
        String best = counts.entrySet().stream().max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey).orElse(null);
        return best == null ? "2" : TraitCache.modName(best);
    }

    // Texture files whose names mark them as placeholders or errors.
    private static boolean errorTexture(ResourceLocation texture) {
        String file = texture.m_135815_().substring(texture.m_135815_().lastIndexOf('/') + 1)
                .toLowerCase(Locale.ROOT);
        for (String word : List.of("bug", "missing", "error", "invalid", "unknown", "null", "placeholder")) {
            if (file.contains(word)) return true;
        }
        return false;
    }

    /** A field or key name as plain capitalised words, without leading DATA/ID and a trailing ID. */
    static String label(String field) {
        List<String> parts = new ArrayList<>(TraitRules.words(field));
        if (!parts.isEmpty() && parts.get(0).equals("DATA")) parts.remove(0);
        if (!parts.isEmpty() && parts.get(0).equals("ID")) parts.remove(0);
        if (parts.size() > 1 && parts.get(parts.size() - 1).equals("ID")) parts.remove(parts.size() - 1);
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (out.length() > 0) out.append(' ');
            out.append(part.charAt(0)).append(part.substring(1).toLowerCase(Locale.ROOT));
        }
        return out.length() == 0 ? field : out.toString();
    }

    /** Releases every picture still held. */
    void close() {
        for (List<Trait> list : List.of(traits, conditionals)) {
            for (Trait t : list) {
                for (Option o : t.options) {
                    if (o.picture != null) { o.picture.close(); o.picture = null; }
                }
            }
        }
    }

    /** Turns one trait's recorded options into its spec, or null when there is nothing to choose. */
    private TraitSpec spec(Trait t) {
        if (IDENTITY.equals(t.key)) {
            if (t.options.size() < 2) return null;
            List<JsonElement> values = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < t.options.size(); i++) {
                values.add(new JsonPrimitive((String) t.options.get(i).value));
                names.add(Component.m_237110_("screen.zoosigns.trait_editor.look", i + 1).getString());
            }
            // Names from the textures replace the numbered ones when they are all present and distinct.
            List<String> fromTextures = TraitNames.forTextures(
                    t.options.stream().map(o -> o.texture).toList(),
                    BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).m_135815_());
            if (fromTextures != null && fromTextures.stream().allMatch(Objects::nonNull)
                    && new HashSet<>(fromTextures).size() == fromTextures.size()) {
                names = fromTextures;
            }
            TraitSpec identity = new TraitSpec(t.label, TraitSpec.Kind.IDENTITY, -1, IDENTITY, -1,
                    TraitSpec.Type.STRING, null, 0, values, names, false, 0, 0);
            if (t.requires != null) {
                identity = identity.requiring(t.requires.m_135015_(),
                        TraitSpec.encode(t.requiresValue), TraitSpec.typeOf(t.requiresValue), TraitSpec.registryOf(t.requiresValue));
            }
            return identity;
        }
        TraitSpec.Kind kind = t.key != null ? TraitSpec.Kind.SAVED : TraitSpec.Kind.SYNCHED;
        int id = t.accessor == null ? -1 : t.accessor.m_135015_();
        Object sample = t.originalPart();
        if (t.slider) {
            if (t.options.size() < 2) return null;
            boolean floating = sample instanceof Float || sample instanceof FloatTag
                    || sample instanceof DoubleTag;
            double lo, hi;
            if (floating) {
                double c = sample instanceof NumericTag n ? n.m_7061_() : ((Number) sample).doubleValue();
                lo = c > 0 ? c * 0.25 : 0;
                hi = c > 0 ? c * 4.0 : 2.0;
            } else {
                lo = Double.MAX_VALUE;
                hi = -Double.MAX_VALUE;
                for (Option o : t.options) {
                    double v = o.value instanceof NumericTag n ? n.m_7061_() : ((Number) o.value).doubleValue();
                    lo = Math.min(lo, v);
                    hi = Math.max(hi, v);
                }
            }
            return new TraitSpec(t.label, kind, id, t.key, -1, TraitSpec.typeOf(sample),
                    null, 0, List.of(), List.of(), true, lo, hi);
        }
        if (t.options.size() < 2) return null;
        List<Option> options = new ArrayList<>(t.options);
        Object ownValue = t.originalPart();
        options.removeIf(o -> !Objects.equals(o.value, ownValue) && o.texture != null
                && errorTexture(o.texture));

        // A known table for this field limits the indices kept.
        String known = t.field == null ? null
                : t.field.getDeclaringClass().getSimpleName() + "." + TraitRules.fieldName(t.field) + "#"
                + Math.max(0, t.lane);
        int table = TraitNames.knownSize(known);
        if (table > 0) {
            options.removeIf(o -> {
                Object picked = o.value;
                return picked instanceof Integer i && (i < 0 || i >= table);
            });
        }
        if (options.stream().allMatch(o -> o.value instanceof Number && !(o.value instanceof Float))) {
            options.sort(Comparator.comparingInt(o -> ((Number) o.value).intValue()));
        }
        if (TraitNames.knownSize(known) == 0 && options.size() > 1) {
            List<Object> raw = new ArrayList<>();
            for (Option o : options) raw.add(o.value);
            List<Object> constants = getterConstants(t, raw);
            if (constants != null) {
                // One option per getter constant, preferring the mob's own value,
                // then a value equal to the constant's ordinal.
                Map<Object, Option> keep = new LinkedHashMap<>();
                for (int i = 0; i < options.size(); i++) {
                    Object c = constants.get(i);
                    Option o = options.get(i);
                    Option had = keep.get(c);
                    boolean own = Objects.equals(o.value, ownValue);
                    boolean numbered = c instanceof Enum<?> e
                            && o.value instanceof Integer n && n == e.ordinal();
                    boolean hadOwn = had != null && Objects.equals(had.value, ownValue);
                    if (had == null || !hadOwn && (own || numbered)) keep.put(c, o);
                }
                options = new ArrayList<>(keep.values());
                options.sort(Comparator.comparingInt(o -> ((Number) o.value).intValue()));
            }
        }

        List<Object> values = new ArrayList<>();
        List<ResourceLocation> textures = new ArrayList<>();
        List<Object> variants = new ArrayList<>();
        List<JsonElement> encoded = new ArrayList<>();
        for (Option o : options) {
            JsonElement e = TraitSpec.encode(o.value);
            if (e == null) continue;
            values.add(o.value);
            textures.add(o.texture);
            variants.add(t.drivesVariant ? o.variant : null);
            encoded.add(e);
        }
        if (values.size() < 2) return null;
        String known2 = t.field == null ? null
                : t.field.getDeclaringClass().getSimpleName() + "." + TraitRules.fieldName(t.field) + "#"
                + Math.max(0, t.lane);
        List<Class<?>> owners = new ArrayList<>();
        owners.add(mob.getClass());
        if (t.field != null) owners.add(t.field.getDeclaringClass());
        List<String> names = TraitNames.name(t.label, values, known2, owners, textures,
                BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).m_135815_(), variants);
        // Without a known table, names from an enum getter win when there is one.
        if (TraitNames.knownSize(known2) == 0) {
            List<String> fromGetter = getterNames(t, values);
            if (fromGetter != null) names = fromGetter;
        }
        names = new ArrayList<>(names);
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i) == null || names.get(i).isBlank()) {
                names.set(i, Component.m_237115_("screen.zoosigns.trait_editor.plain").getString());
            }
        }
        if (t.rgb) {
            names = new ArrayList<>(names);
            for (int i = 0; i < values.size(); i++) {
                if (Objects.equals(values.get(i), t.originalPart())
                        && values.get(i) instanceof Integer rgb) {
                    names.set(i, Component.m_237110_("screen.zoosigns.trait_editor.custom",
                            TraitNames.nearestDye(rgb)).getString());
                }
            }
        }

        // The size of the live registry, for registry-backed values.
        String registry = TraitSpec.registryOf(sample);
        int size = 0;
        if (sample instanceof Holder) {
            Registry<?> live = new TraitSpec(t.label, kind, id, t.key, t.lane, TraitSpec.Type.HOLDER,
                    registry, 0, List.of(), List.of(), false, 0, 0).liveRegistry();
            size = live == null ? 0 : live.m_13562_();
        }
        // Every part of a packed field is an int.
        TraitSpec.Type type = t.lane >= 0 ? TraitSpec.Type.INT : TraitSpec.typeOf(sample);
        TraitSpec spec = new TraitSpec(t.label, kind, id, t.key, t.lane, type,
                registry, size, encoded, names, false, 0, 0);
        if (t.twin != null && t.twin.accessor != null) spec.twinId = t.twin.accessor.m_135015_();
        if (t.requires != null) {
            spec = spec.requiring(t.requires.m_135015_(),
                    TraitSpec.encode(t.requiresValue), TraitSpec.typeOf(t.requiresValue), TraitSpec.registryOf(t.requiresValue));
        }
        return spec;
    }

    /** Names from an enum getter for the given values, or null when they are not all distinct. */
    private List<String> getterNames(Trait t, List<Object> values) {
        List<Object> constants = getterConstants(t, values);
        if (constants == null) return null;
        List<String> out = new ArrayList<>();
        for (Object constant : constants) {
            out.add(TraitNames.pretty(constant instanceof StringRepresentable s ? s.m_7912_()
                    : ((Enum<?>) constant).name()));
        }
        return new HashSet<>(out).size() == out.size() ? out : null;
    }

    /**
     * The enum constants a mod getter returns for each value, found by setting
     * the field to each value and calling no-argument enum getters whose names
     * share a word with the trait's label.
     */
    private List<Object> getterConstants(Trait t, List<Object> values) {
        if (t.accessor == null || !values.stream().allMatch(v -> v instanceof Integer)) return null;
        Set<String> labelWords = new HashSet<>(TraitRules.words(t.label));
        List<Method> getters = new ArrayList<>();
        for (Class<?> c = mob.getClass(); c != null && c != Object.class
                && !c.getName().startsWith("net.minecraft."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getParameterCount() != 0 || !m.getReturnType().isEnum()
                        || Modifier.isStatic(m.getModifiers())) continue;
                List<String> w = new ArrayList<>(TraitRules.words(m.getName()));
                w.removeAll(List.of("GET", "IS", "HAS"));
                if (w.stream().anyMatch(labelWords::contains)) getters.add(m);
            }
        }
        SynchedEntityData data = mob.m_20088_();
        for (Method getter : getters) {
            Object original = data.m_135370_(t.accessor);
            List<Object> out = new ArrayList<>();
            try {
                getter.setAccessible(true);
                for (Object v : values) {
                    data.m_135381_((EntityDataAccessor) t.accessor, compose(t, original, v));
                    Object constant = getter.invoke(mob);
                    if (constant == null) { out.clear(); break; }
                    out.add(constant);
                }
            } catch (Exception odd) {
                out.clear();
            } finally {
                try { data.m_135381_((EntityDataAccessor) t.accessor, original); }
                catch (RuntimeException restore) { }
            }
            if (out.size() == values.size() && new HashSet<>(out).size() > 1) return out;
        }
        return null;
    }
}
