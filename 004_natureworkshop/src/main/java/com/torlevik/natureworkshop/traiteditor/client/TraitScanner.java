/*
 * Finds which data values of a living mob change how it is drawn. It sets each candidate value on
 * the mob, renders a picture through LookProbe, and keeps a value as an option when its picture
 * differs from the ones already kept. Probes are queued as Runnables and drained in time slices by
 * step. When the queue empties, the scan moves from plain probing (phase 0) to retrying still
 * hidden traits under flipped flags and other traits' values (phase 1), then to all found
 * conditions at once (phase 2), and finally builds TraitSpec rows in finish. Each probe path
 * restores the changed data or reloads the saved tag in a finally block, so every probe starts
 * from the same mob state.
 */
package com.torlevik.natureworkshop.traiteditor.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;
import com.torlevik.natureworkshop.traiteditor.SynchedData;
import com.torlevik.natureworkshop.traiteditor.TraitRules;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

final class TraitScanner {
  /**
   * Boolean flags whose field name holds one of these words are never flipped, and neutral turns
   * them off.
   */
  private static final Set<String> YOUTH = Set.of("BABY", "CHILD");

  /**
   * Boolean flags with one of these words, and no LOOK word, are switched off by neutral so the
   * pose does not make equal looks render differently.
   */
  private static final Set<String> POSE =
      Set.of("SIT", "SLEEP", "ANGRY", "ANGER", "ATTACK", "DANCE", "BEG", "SCARED",
          "PANIC", "SWIM", "DIVE", "FLY", "CLIMB", "EAT", "CHARGE", "SHOOT", "STAND",
          "OPEN", "DISPLAY");

  /**
   * Keyed by "DeclaringClassSimpleName.fieldName". A match gives one label per byte lane and makes
   * plan split the int into all four lanes.
   */
  private static final Map<String, String[]> PACKED_NAMES =
      Map.of(
          "Horse.DATA_ID_TYPE_VARIANT", new String[] {"Coat", "Markings", "Variant (3)", "Variant (4)"},
          "TropicalFish.DATA_ID_TYPE_VARIANT", new String[] {"Shape", "Pattern", "Body Colour", "Pattern Colour"});

  /**
   * One value that produced a distinct look. The picture, texture and variant are read from the
   * mob while the value was applied. The picture is closed and nulled by dropRepeats or close, and
   * options merged in finish carry no picture.
   */
  static final class Option {
    final Object value;
    NativeImage picture;
    final ResourceLocation texture;
    final Object variant;

    Option(Object value, NativeImage picture, ResourceLocation texture, Object variant) {
      this.value = value;
      this.picture = picture;
      this.texture = texture;
      this.variant = variant;
    }
  }

  /**
   * One probed slot: a synched accessor (key null), a saved tag key, or the IDENTITY key for the
   * UUID. lane >= 0 selects one byte of a packed int. when/whenValue is a condition held during
   * probing, and target links a temporary conditional trait back to the trait whose options it is
   * looking for.
   */
  static final class Trait {
    final String label;
    final EntityDataAccessor<?> accessor;
    final String key;
    final Object original;
    final int lane;
    final EntityDataAccessor<?> when;
    final Object whenValue;
    Trait target;

    /**
     * Extra accessor values set before the probe. Only planComposite fills it; every other trait
     * keeps the empty map.
     */
    Map<EntityDataAccessor<?>, Object> also = Map.of();

    Trait parent;
    Field field;
    boolean slider;
    boolean drivesVariant;
    final List<Option> options = new ArrayList<>();
    EntityDataAccessor<?> requires;
    Object requiresValue;
    boolean rgb;
    /**
     * The values queued for this trait, with the original first unless it is a slider. The
     * conditional passes replay this list.
     */
    List<Object> tried = List.of();
    Trait twin;
    boolean twinPass;

    Trait(String label, EntityDataAccessor<?> accessor, String key, Object original, int lane, EntityDataAccessor<?> when, Object whenValue) {
      this.label = label;
      this.accessor = accessor;
      this.key = key;
      this.original = original;
      this.lane = lane;
      this.when = when;
      this.whenValue = whenValue;
    }

    // For packed traits (lane >= 0) only the lane's byte of the original int counts.
    Object originalPart() {
      // Example: original 0x00030201 with lane 1 gives 0x02. The mask keeps the result in 0..255,
      // so a lane probed with -1 is stored as -1 but never equals this part.
      return lane < 0 ? original : (((Integer) original) >> (8 * lane)) & 0xFF;
    }

    /**
     * A lane 0 with at least 46 options counts as a full table. queueInto then skips the higher
     * lanes of the same int and the lane's own values at or above INT_TRIES.
     */
    boolean counts() {
      return lane == 0 && options.size() >= 46;
    }
  }

  private record Probe(NativeImage picture, ResourceLocation texture, Object variant) {}

  /**
   * Number of non-negative ints tried for int slots. It also caps how many tried values a
   * conditional pass replays.
   */
  private static final int INT_TRIES = 48;
  private static final int LOOK_TRIES = 128;
  /**
   * After this many probes in a row that add no option, the remaining Integer, numeric tag and
   * identity values of that queueInto call are skipped.
   */
  private static final int DRY_RUN = 12;
  private static final int LOOK_DRY_RUN = 24;
  /**
   * Cap on the number of boolean flags collected for the flip passes in planConditions.
   */
  private static final int MAX_FLIPS = 8;
  private static final int MAX_NAMES = 256;
  private final LivingEntity mob;
  private final CompoundTag saved;
  /**
   * Accessor id to field, built with the true argument. plan also builds a map with false and uses
   * only that one to decide which accessors become traits. This map serves the flag, twin and
   * naming checks.
   */
  private final Map<Integer, Field> every;
  /**
   * FIFO queue of probe tasks. The setup task queued first in plan therefore runs before any trait
   * probe.
   */
  private final Deque<Runnable> work = new ArrayDeque<>();
  private final List<Trait> traits = new ArrayList<>();
  /**
   * Temporary traits made in phases 1 and 2. Their options are merged into their target traits in
   * finish.
   */
  private final List<Trait> conditionals = new ArrayList<>();
  /**
   * Traits that may only show their looks under another condition, so phase 1 retries them.
   */
  private final List<Trait> candidates = new ArrayList<>();
  private Trait identity;
  private boolean blank;
  private final List<SynchedEntityData.DataItem<?>> flags = new ArrayList<>();
  /**
   * Current synched look values. mirrorsSynched uses them to skip saved tags that repeat one of
   * them.
   */
  private final List<Object> synchedLooks = new ArrayList<>();
  private int phase;
  private List<TraitSpec> result;

  int done;
  int total;
  /**
   * Worst pixel difference seen between repeated renders of the unchanged mob. It raises the
   * sameness bar in isNew and dropRepeats.
   */
  private int noise;

  /**
   * The tag read back after the last saved-key probe. queueInto records it as the option value, so
   * the option holds what the mob kept rather than what was written.
   */
  private Tag lastStored;

  private LookProbe.Framing framing = LookProbe.Framing.NONE;

  private Object originalVariant;

  /**
   * Returns null both for mobs that are not VariantHolders and when the getter throws, so callers
   * cannot tell the two cases apart.
   */
  private static Object variantOf(LivingEntity mob) {
    if (mob instanceof net.minecraft.world.entity.VariantHolder<?> holder) {
      try {
        return holder.m_28554_();
      } catch (RuntimeException odd) {
        return null;
      }
    }
    return null;
  }

  /**
   * Rough number of probe values phase 1 may queue. Flag and conditioner passes subtract the size
   * of each value list, and identity passes subtract a flat 10.
   */
  private static final int CONDITION_BUDGET = 4000;

  /**
   * Upper limit on what the hidden-candidate pass may spend per candidate out of the overall
   * budget.
   */
  private static final int HIDDEN_SHARE = 500;

  /**
   * At most this many non-original values of a conditioner are tried as conditions. Larger lists
   * are thinned by sample.
   */
  private static final int MAX_CONDITIONS = 8;

  private static final int IDENTITY_UNDER = 48;

  /**
   * Key marking the UUID trait. It is kept apart from saved tag keys by the IDENTITY.equals checks
   * that come before every key != null branch.
   */
  static final String IDENTITY = "#uuid";

  private static final int UUID_TRIES = 48;

  private final long started = System.nanoTime();
  private long renderNs;
  private long textureNs;
  private long compareNs;
  private long slowestNs;
  private String slowest = "";

  /**
   * Set once a synched amount slider exists. planSaved then skips every saved amount tag, so size
   * is not offered twice.
   */
  private boolean synchedSize;

  TraitScanner(LivingEntity mob, CompoundTag saved) {
    this.mob = mob;
    // every must be set before plain runs: plain calls reload, and reload calls neutral, which
    // reads every.
    this.every = TraitRules.accessorFields(mob.getClass(), true);

    this.saved = plain(saved);
    plan();
  }

  private CompoundTag plain(CompoundTag saved) {
    // If the reset attempt throws, the unmodified tag is reloaded and used as the baseline
    // instead.
    try {
      return plainSave(saved);
    } catch (RuntimeException odd) {

      reload(saved);
      return saved;
    }
  }

  // Resets namespaced string values to "<namespace>:default" where the mob keeps that value.
  private CompoundTag plainSave(CompoundTag saved) {
    if (saved == null) return null;
    // Each trial copies the current out, so resets accepted for earlier keys stay in later trials.
    // Example: "mymod:spotted" is tried as "mymod:default" and kept only if the mob hands that
    // string back.
    CompoundTag out = saved.m_6426_();
    boolean changed = false;
    for (String key : saved.m_128431_()) {
      if (!TraitRules.editableKey(key) || !(saved.m_128423_(key) instanceof StringTag s)) continue;
      String value = s.m_7916_();
      int colon = value.indexOf(':');
      // Skips values with no namespace (colon missing or at index 0) and values that already end
      // in ":default".
      if (colon <= 0 || value.endsWith(":default")) continue;
      String plain = value.substring(0, colon) + ":default";
      CompoundTag trial = out.m_6426_();
      trial.m_128359_(key, plain);
      reload(trial);
      Tag back = null;
      try {
        // Reads the key from the tag the mob builds into a new CompoundTag. A failure leaves back
        // null, so the trial is rejected.
        back = mob.m_20240_(new CompoundTag()).m_128423_(key);
      } catch (RuntimeException ignored) {
      }
      if (back instanceof StringTag kept && kept.m_7916_().equals(plain)) {
        out = trial;
        changed = true;
      }
    }
    // Leaves the mob loaded with whichever tag becomes the baseline.
    reload(changed ? out : saved);
    return changed ? out : saved;
  }

  /**
   * Per accessor id, whether the mob's original string value survives afterSave. Computed once per
   * accessor in picture.
   */
  private final Map<Integer, Boolean> namesKept = new HashMap<>();
  /**
   * Holds "id=fallback" strings already queued, so each fallback name is probed once per accessor.
   */
  private final Set<String> fallbacks = new HashSet<>();
  private LivingEntity scratch;
  private LivingEntity pristine;
  private static final int GIVE_UP = 4;
  private boolean drawFailed;

  /**
   * Shows what the mob's current tag carries for one accessor. The scratch copy's value is first
   * reset to the pristine copy's value, then the mob's tag is loaded through
   * TraitEditorClient.load, and the accessor is read back. Both copies are created once from the
   * mob's type and reused. An exception sets drawFailed and returns null.
   */
  private Object afterSave(EntityDataAccessor<?> accessor) {
    try {
      CompoundTag tag = mob.m_20240_(new CompoundTag());
      if (scratch == null) {

        scratch = (LivingEntity) mob.m_6095_().m_20615_(mob.m_9236_());
        pristine = (LivingEntity) mob.m_6095_().m_20615_(mob.m_9236_());
      }
      if (scratch == null || pristine == null) return null;
      scratch.m_20088_().m_135381_(accessor, pristine.m_20088_().m_135370_(accessor));
      TraitEditorClient.load(scratch, tag);
      return scratch.m_20088_().m_135370_(accessor);
    } catch (RuntimeException failed) {
      drawFailed = true;
      return null;
    }
  }

  int phase() {
    return phase;
  }

  /**
   * result is assigned only at the end of finish, so this turns true once and stays true.
   */
  boolean finished() {
    return result != null;
  }

  boolean blank() {
    return blank;
  }

  List<TraitSpec> result() {
    return result;
  }

  /**
   * Runs queued tasks until the deadline passes. done counts every task run, including those that
   * return at once. When the queue is empty, the scan advances a phase. A phase that queues work
   * returns so later calls can drain it. A phase that queues nothing falls straight through, so
   * finish can run in the same call. finish runs once, since it sets result.
   */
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
    Map<Integer, Field> own = TraitRules.accessorFields(mob.getClass(), false);
    // neutral runs before originalVariant is read, so the baseline variant matches the neutral
    // state every probe is drawn in.
    neutral();

    originalVariant = variantOf(mob);

    work.add(
        () -> {

          NativeImage first = LookProbe.render(mob);
          if (first != null) {
            blank = LookProbe.empty(first);
            // The framing taken from the first picture is passed to every later render through
            // draw.
            framing = LookProbe.Framing.of(first);
            first.close();
          }

          // Measure how much identical renders differ from each other.
          int worst = 0;
          // One render is compared with three more of the unchanged mob. Example: differences 1, 3
          // and 2 give noise 3, and the bar used later becomes max(8, 9) = 9.
          NativeImage a = LookProbe.render(mob, framing);
          for (int round = 0; round < 3 && a != null; round++) {
            NativeImage b = LookProbe.render(mob, framing);
            if (b == null) break;
            worst = Math.max(worst, LookProbe.difference(a, b));
            b.close();
          }
          if (a != null) a.close();
          noise = worst;
        });
    // Counts the setup task, so done can reach total.
    total++;

    for (SynchedEntityData.DataItem<?> item : SynchedData.items(mob.m_20088_())) {
      Field everyField = every.get(item.m_135396_().m_135015_());
      // Flags declared on the vanilla Entity or LivingEntity classes are left out of the flip
      // list.
      boolean baseFlag =
          everyField != null
              && everyField.getDeclaringClass().getName().startsWith("net.minecraft.")
              && (everyField.getDeclaringClass().getSimpleName().equals("Entity")
                  || everyField.getDeclaringClass().getSimpleName().equals("LivingEntity"));
      // Only boolean items found in every, not base flags, and only until MAX_FLIPS are collected,
      // become flips. This happens before the own-field check, so inherited flags can be flipped
      // too.
      if (item.m_135403_() instanceof Boolean && everyField != null && !baseFlag && flags.size() < MAX_FLIPS) {
        List<String> w = TraitRules.words(TraitRules.fieldName(everyField));
        if (!TraitRules.has(w, YOUTH)
            && !TraitRules.has(w, TraitRules.HARD_STATE)
            && !TraitRules.has(w, TraitRules.GARMENT)) {
          flags.add(item);
        }
      }
      // Only accessors in the own map, and only with names TraitRules accepts as editable, become
      // traits.
      Field field = own.get(item.m_135396_().m_135015_());
      if (field == null) continue;
      String fieldName = TraitRules.fieldName(field);
      if (!TraitRules.editableName(fieldName)) continue;
      boolean look = TraitRules.has(TraitRules.words(fieldName), TraitRules.LOOK);
      boolean amount = TraitRules.has(TraitRules.words(fieldName), TraitRules.AMOUNT);

      Object current = item.m_135403_();

      // Amount values become sliders. Ints try 0..47 and floats try the values from floats.
      // Sliders skip the dry-run stop and the original-first ordering.
      if (amount && (current instanceof Integer || current instanceof Float)) {
        synchedLooks.add(current);
        synchedSize = true;
        Trait trait = new Trait(label(fieldName), item.m_135396_(), null, current, -1, null, null);
        trait.field = field;
        trait.slider = true;
        queue(trait, current instanceof Integer ? range(0, INT_TRIES) : floats((float) current), DRY_RUN);
        continue;
      }

      // An int outside -1..255 in a field named with a colour word is treated as an RGB colour and
      // probed with each DyeColor's value. The dry-run limit equals the list size, so the stop can
      // never cut the list short.
      if (current instanceof Integer code && (code > 255 || code < -1) && TraitRules.has(TraitRules.words(fieldName), Set.of("COLOR", "COLOUR", "TINT", "HUE"))) {
        Trait trait = new Trait(label(fieldName), item.m_135396_(), null, current, -1, null, null);
        trait.field = field;
        trait.rgb = true;
        synchedLooks.add(current);

        List<Object> colours = new ArrayList<>();
        for (net.minecraft.world.item.DyeColor dye : net.minecraft.world.item.DyeColor.values()) {
          colours.add(dye.m_41070_());
        }
        candidates.add(trait);
        queue(trait, colours, colours.size());
        continue;
      }

      List<Object> values = values(current, field);
      // A slot with fewer than two values to try has nothing to choose from and is skipped.
      if (values.size() < 2) continue;
      if (look) synchedLooks.add(current);

      if (look && current instanceof Integer whole) {
        String base = label(fieldName);
        String[] names = PACKED_NAMES.get(field.getDeclaringClass().getSimpleName() + "." + fieldName);
        // Four lanes are used when the field has PACKED_NAMES or any bit above the low byte is
        // set. Example: 5 gives one lane, 0x0201 gives four. Lane 0 tries -1 and 0..127, the other
        // lanes 0..15, and each value is written into its byte by compose.
        int lanes =
            names == null && (whole & 0xFFFFFF00) == 0
                ? 1
                : 4;
        Trait first = null;
        for (int lane = 0; lane < lanes; lane++) {
          List<Object> parts = lane == 0 ? range(-1, LOOK_TRIES) : range(0, 16);
          String name = names != null ? names[lane] : (lane == 0 ? base : base + " (" + (lane + 1) + ")");
          Trait trait = new Trait(name, item.m_135396_(), null, whole, lane, null, null);
          trait.field = field;
          // Lanes above 0 point at lane 0, so queueInto can skip them once lane 0 counts() as a
          // full table.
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

      // Look and boolean traits may hide options behind other state, so they are also retried in
      // phase 1.
      if (look || current instanceof Boolean) candidates.add(trait);
      queue(trait, values, DRY_RUN);
    }

    // Runs after the synched loop, so synchedSize and synchedLooks are complete for
    // mirrorsSynched.
    planSaved();

    Trait identity = new Trait(Component.m_237115_("screen.natureworkshop.trait_editor.individual").getString(), null, IDENTITY, mob.m_20148_().toString(), -1, null, null);
    this.identity = identity;
    List<Object> uuids = new ArrayList<>();
    // Seeding from the mob's UUID gives the same candidate UUIDs each time the same mob is
    // scanned.
    Random random = new Random(mob.m_20148_().getMostSignificantBits());
    for (int i = 0; i < UUID_TRIES; i++) {
      uuids.add(new UUID(random.nextLong(), random.nextLong()).toString());
    }
    queue(identity, uuids, UUID_TRIES);
  }

  private void planSaved() {
    if (saved == null) return;
    for (String key : saved.m_128431_()) {
      if (!TraitRules.editableKey(key)) continue;
      Tag tag = saved.m_128423_(key);
      boolean amount = TraitRules.has(TraitRules.words(key), TraitRules.AMOUNT);

      if (amount && (tag instanceof FloatTag || tag instanceof DoubleTag || tag instanceof IntTag)) {

        // A saved amount is skipped when a synched slider exists or when it repeats a synched
        // value.
        if (synchedSize || mirrorsSynched(tag)) continue;
        Trait trait = new Trait(label(key), null, key, tag, -1, null, null);
        trait.slider = true;
        List<Object> values = new ArrayList<>();
        if (tag instanceof IntTag) {
          for (int i = 0; i < INT_TRIES; i++) values.add(IntTag.m_128679_(i));
        } else {
          for (Object v : floats(((NumericTag) tag).m_7057_())) {
            // floats returns Float objects, so the cast is needed before building either a
            // FloatTag or a DoubleTag.
            values.add(tag instanceof FloatTag ? FloatTag.m_128566_((float) v) : DoubleTag.m_128500_((float) v));
          }
        }
        queue(trait, values, DRY_RUN);
        continue;
      }
      // Only int, short, byte and string tags are enumerated. Other tags such as compounds or
      // lists are not probed.
      if (!(tag instanceof IntTag) && !(tag instanceof ShortTag) && !(tag instanceof ByteTag) && !(tag instanceof StringTag))
        continue;

      if (mirrorsSynched(tag)) continue;
      List<Object> values = savedValues(tag);
      if (values.size() < 2) continue;
      queue(new Trait(label(key), null, key, tag, -1, null, null), values, DRY_RUN);
    }
  }

  // True when a saved tag only repeats a value that synched data already exposes.
  private boolean mirrorsSynched(Tag tag) {
    if (tag instanceof StringTag s && originalVariant != null) {
      String text = s.m_7916_();
      // Strips any namespace. With no colon, indexOf gives -1 and the whole string is kept.
      text = text.substring(text.indexOf(':') + 1);
      Object v = originalVariant;
      List<String> names = new ArrayList<>();
      if (v instanceof net.minecraft.util.StringRepresentable r) names.add(r.m_7912_());
      if (v instanceof Enum<?> e) names.add(e.name());
      // The variant is matched by serialized name, enum name, registry key path or toString,
      // ignoring case.
      if (v instanceof net.minecraft.core.Holder<?> h) {
        h.m_203543_().ifPresent(k -> names.add(k.m_135782_().m_135815_()));
      }
      names.add(String.valueOf(v));
      for (String name : names) {
        if (name != null && name.equalsIgnoreCase(text)) return true;
      }
    }
    for (Object value : synchedLooks) {
      // Numbers compare as doubles, so IntTag 3 matches a synched Integer 3 or Float 3.0.
      if (tag instanceof NumericTag n && value instanceof Number v && n.m_7061_() == v.doubleValue()) return true;
      if (tag instanceof StringTag s) {

        String text = s.m_7916_();
        if (text.equals(value)) return true;

        if (value instanceof net.minecraft.core.Holder<?> h
            && h.m_203543_().map(k -> k.m_135782_().toString().equals(text)).orElse(false)) return true;
      }
    }
    return false;
  }

  private void planConditions() {

    // Kept in a one-element array so the helper methods can decrement the shared budget. The
    // budget is checked before each queue, so it can end up below zero.
    int[] budget = {CONDITION_BUDGET};

    List<Trait> conditioners = new ArrayList<>();
    for (Trait t : traits) {
      // Conditioners are synched, non-slider, unconditioned slots with at least two options that
      // are unpacked or lane 0. Their non-original values serve as conditions for other traits.
      if (t.key == null && !t.slider && t.when == null && t.options.size() >= 2 && t.lane <= 0) {
        conditioners.add(t);
      }
    }

    for (Trait u : candidates) {
      if (u.options.size() >= 2) continue;

      for (SynchedEntityData.DataItem<?> flag : flags) {
        if (flag.m_135396_() == u.accessor || budget[0] <= 0) continue;
        // Each hidden candidate is retried with one flag set to the opposite of its value at
        // planning time.
        Trait temp = new Trait(u.label, u.accessor, null, u.original, u.lane, flag.m_135396_(), !(Boolean) flag.m_135403_());
        temp.target = u;
        List<Object> values = u.tried.size() > INT_TRIES ? u.tried.subList(0, INT_TRIES) : u.tried;
        budget[0] -= values.size();
        conditionals.add(temp);
        queueInto(temp, values, DRY_RUN);
      }
    }

    for (Trait u : candidates) {
      if (u.options.size() >= 2) continue;

      // Each hidden candidate may spend at most min(budget, 500). The amount it used is then taken
      // from the overall budget.
      int[] share = {Math.min(budget[0], HIDDEN_SHARE)};
      int before = share[0];
      conditionsFor(u, conditioners, share);
      budget[0] -= before - share[0];
    }

    // Twins are planned after the hidden passes but use only phase 0 options, since phase 1 work
    // has not run yet.
    planTwins();

    if (identity != null && identity.options.size() < 2) {
      identityConditions(conditioners, budget);
    }

    for (Trait u : candidates) {
      // Candidates that already show options are retried last, with whatever budget is left, to
      // find values that only appear under another trait's value.
      if (u.options.size() >= 2) conditionsFor(u, conditioners, budget);
    }
  }

  private void planTwins() {
    for (Trait a : candidates) {
      // Trait a must already show options. Pair b must have the same original class and share a
      // name word. Unless that word is GENE, GENES or ALLELE, b must show fewer than two options.
      if (a.lane > 0 || a.accessor == null || a.options.size() < 2) continue;
      for (Trait b : candidates) {
        if (b == a || b.lane > 0 || b.accessor == null) continue;

        if (a.original == null || b.original == null || a.original.getClass() != b.original.getClass()) continue;

        List<String> shared = sharedName(a, b);
        if (shared.isEmpty()) continue;

        boolean genes = shared.contains("GENE") || shared.contains("GENES") || shared.contains("ALLELE");
        if (!genes && b.options.size() >= 2) continue;

        List<Object> unseen = new ArrayList<>();
        for (Object v : a.tried) {
          if (a.options.stream().noneMatch(o -> java.util.Objects.equals(o.value, v))) unseen.add(v);
        }

        // Only values of a that showed nothing new are retried, with b set to the same value. More
        // than 32 such values skips the pair.
        if (unseen.isEmpty() || unseen.size() > 32) continue;

        for (Object v : unseen) {
          Trait temp = new Trait(a.label, a.accessor, null, a.original, a.lane, b.accessor, TraitScanner.compose(b, b.original, v));
          temp.target = a;
          temp.twin = b;
          temp.twinPass = true;
          conditionals.add(temp);
          // Each retried value gets its own temporary trait. isNew compares it against a's
          // existing options as well.
          queueInto(temp, List.of(v), 1);
        }
      }
    }
  }

  /**
   * Example: if words gives [DATA, MAIN, GENE] and [DATA, HIDDEN, GENE], the shared list is [GENE]
   * once the generic words are removed.
   */
  private java.util.List<String> sharedName(Trait a, Trait b) {
    java.lang.reflect.Field fa = every.get(a.accessor.m_135015_());
    java.lang.reflect.Field fb = every.get(b.accessor.m_135015_());
    if (fa == null || fb == null) return java.util.List.of();
    java.util.List<String> wa = new java.util.ArrayList<>(TraitRules.words(TraitRules.fieldName(fa)));
    wa.retainAll(TraitRules.words(TraitRules.fieldName(fb)));
    wa.removeAll(java.util.List.of("DATA", "ID", "TAG", "ENTITY", "FLAGS", "FLAG"));
    return wa;
  }

  private void identityConditions(List<Trait> conditioners, int[] budget) {
    Trait u = identity;
    // UUID passes cost a flat 10 each against the budget, whatever the number of UUIDs they
    // replay.
    List<Object> uuids = u.tried.size() > UUID_TRIES ? u.tried.subList(0, UUID_TRIES) : u.tried;

    for (SynchedEntityData.DataItem<?> flag : flags) {
      if (budget[0] <= 0) return;
      Trait temp = new Trait(u.label, null, IDENTITY, u.original, -1, flag.m_135396_(), !(Boolean) flag.m_135403_());
      temp.target = u;
      budget[0] -= 10;
      conditionals.add(temp);
      queueInto(temp, uuids, UUID_TRIES);
    }

    for (Trait t : conditioners) {
      List<Option> picks = new ArrayList<>(t.options);

      // The conditioner's original value is dropped because the mob was already scanned in that
      // state.
      picks.removeIf(o -> java.util.Objects.equals(o.value, t.originalPart()));
      if (picks.size() > MAX_CONDITIONS) picks = sample(picks, MAX_CONDITIONS);
      for (Option pick : picks) {
        if (budget[0] <= 0) return;
        Trait temp = new Trait(u.label, null, IDENTITY, u.original, -1, t.accessor, compose(t, t.original, pick.value));
        temp.target = u;
        budget[0] -= 10;
        conditionals.add(temp);
        queueInto(temp, uuids, UUID_TRIES);
      }
    }
  }

  private void conditionsFor(Trait u, List<Trait> conditioners, int[] budget) {
    for (Trait t : conditioners) {
      // A conditioner on the same accessor would overwrite the very value being probed, so it is
      // skipped.
      if (t.accessor == u.accessor) continue;
      List<Option> picks = new ArrayList<>(t.options);

      picks.removeIf(o -> java.util.Objects.equals(o.value, t.originalPart()));
      if (picks.size() > MAX_CONDITIONS) picks = sample(picks, MAX_CONDITIONS);
      for (Option pick : picks) {
        if (budget[0] <= 0) return;
        Trait temp = new Trait(u.label, u.accessor, null, u.original, u.lane, t.accessor, compose(t, t.original, pick.value));
        temp.target = u;
        List<Object> values = u.tried.size() > INT_TRIES ? u.tried.subList(0, INT_TRIES) : u.tried;
        budget[0] -= values.size();
        conditionals.add(temp);
        queueInto(temp, values, u.lane == 0 ? LOOK_DRY_RUN : DRY_RUN);
      }
    }
  }

  // Retries still hidden candidates with every condition found so far applied at once.
  private void planComposite() {

    // Collects the first found condition per accessor, plus, for unpacked or lane 0 targets, the
    // first non-original value each target showed. Twin passes are left out.
    Map<EntityDataAccessor<?>, Object> rich = new LinkedHashMap<>();
    for (Trait t : conditionals) {
      if (t.options.size() < 2 || t.when == null || t.twinPass) continue;
      rich.putIfAbsent(t.when, t.whenValue);
      Trait v = t.target;
      for (Option o : t.options) {
        if (v.accessor != null && !java.util.Objects.equals(o.value, v.originalPart()) && v.lane <= 0) {
          rich.putIfAbsent(v.accessor, compose(v, v.original, o.value));
          break;
        }
      }
    }
    if (rich.isEmpty()) return;

    for (Trait u : candidates) {
      if (revealed(u)) continue;
      Map<EntityDataAccessor<?>, Object> also = new LinkedHashMap<>(rich);
      // The candidate's own accessor is removed so the combined state does not set the slot being
      // probed. If nothing else is left, the candidate is skipped.
      also.remove(u.accessor);
      if (also.isEmpty()) continue;
      Trait t = new Trait(u.label, u.accessor, null, u.original, u.lane, null, null);
      t.target = u;
      t.also = also;
      List<Object> values = u.tried.size() > INT_TRIES ? u.tried.subList(0, INT_TRIES) : u.tried;
      conditionals.add(t);
      queueInto(t, values, DRY_RUN);
    }
  }

  private boolean revealed(Trait u) {
    // A trait counts as revealed when it or any conditional aimed at it holds two or more options.
    if (u.options.size() >= 2) return true;
    for (Trait t : conditionals) {
      if (t.target == u && t.options.size() >= 2) return true;
    }
    return false;
  }

  private static <T> List<T> sample(List<T> all, int n) {
    List<T> out = new ArrayList<>();
    // Takes evenly spaced picks. Example: 20 items with n = 8 picks indices 0, 2, 5, 7, 10, 12,
    // 15, 17. The caller passes n only when the list is longer than n.
    for (int i = 0; i < n; i++) out.add(all.get(i * all.size() / n));
    return out;
  }

  private void queue(Trait trait, List<Object> values, int dryRun) {
    traits.add(trait);

    // The original value goes first, so the first probe records the current look as the baseline
    // option. Duplicates of the original are removed. Sliders keep the given order.
    if (!trait.slider) {
      Object own = trait.originalPart();
      List<Object> ordered = new ArrayList<>();
      ordered.add(own);
      for (Object v : values) {
        if (!java.util.Objects.equals(v, own)) ordered.add(v);
      }
      values = ordered;
    }
    trait.tried = values;
    queueInto(trait, values, dryRun);
  }

  private final Set<Object> undrawable = new HashSet<>();
  private int debugFails;
  private long savedNs;
  private int savedCount;

  private NativeImage draw() {
    // LookProbe.failures is compared before and after the render, so a failed render sets
    // drawFailed even when a picture comes back.
    int before = LookProbe.failures;
    NativeImage picture = LookProbe.render(mob, framing);
    if (LookProbe.failures != before) drawFailed = true;
    return picture;
  }

  private void queueInto(Trait trait, List<Object> values, int dryRun) {
    // One-element arrays let the tasks of one queueInto call share their dry-run and failure
    // counters. The which key lets undrawable stop the slot across all calls.
    int[] dry = {0};
    int[] failed = {0};
    Object which = trait.accessor != null ? trait.accessor.m_135015_() + "/" + trait.lane : trait.key;
    for (Object value : values) {
      total++;
      work.add(
          () -> {
            if (failed[0] >= GIVE_UP || undrawable.contains(which)) return;
            // Stop after too many values in a row showed nothing new.
            if (dry[0] >= dryRun && !trait.slider) {
              // Only Integer, numeric tag and UUID values obey the dry-run stop. Booleans, bytes,
              // strings, registry entries and sliders are probed in full.
              if (value instanceof Integer
                      || value instanceof NumericTag
                      || IDENTITY.equals(trait.key)) return;
            }

            if (trait.parent != null && trait.parent.counts()) return;

            if (value instanceof Integer i && i >= INT_TRIES && trait.counts()) return;
            drawFailed = false;
            Probe probe = picture(trait, value);
            // GIVE_UP failed draws in a row mark the slot undrawable. A successful draw resets the
            // count.
            failed[0] = drawFailed ? failed[0] + 1 : 0;

            if (failed[0] >= GIVE_UP && which != null) undrawable.add(which);
            if (probe == null) {
              dry[0]++;
              return;
            }

            // Saved-key probes record the tag the mob kept, read back in savedPictureInner.
            // Synched and UUID probes record the value itself.
            Object stored =
                trait.key != null && !IDENTITY.equals(trait.key) && lastStored != null
                    ? lastStored
                    : value;
            // The original value is kept even if its picture looks broken or empty, so a baseline
            // option always exists when its render succeeds.
            boolean own = java.util.Objects.equals(stored, trait.originalPart());
            if (!own && (LookProbe.broken(probe.picture()) || LookProbe.empty(probe.picture()))) {
              probe.picture().close();
              dry[0]++;
              return;
            }

            // Once any value changes the variant away from the original, isNew compares this trait
            // by variant instead of by pixels.
            if (probe.variant() != null && !java.util.Objects.equals(probe.variant(), originalVariant)) {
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

  private Probe picture(Trait trait, Object value) {
    // UUID and saved-key traits take their own probe paths. The rest of this method changes
    // synched data.
    if (IDENTITY.equals(trait.key)) return identityPicture(trait, (String) value);
    if (trait.key != null) return savedPicture(trait, (Tag) value);

    SynchedEntityData data = mob.m_20088_();
    Object original = data.m_135370_(trait.accessor);
    Object conditionOriginal = trait.when == null ? null : data.m_135370_(trait.when);
    Map<EntityDataAccessor<?>, Object> alsoOriginal = new HashMap<>();
    for (EntityDataAccessor<?> a : trait.also.keySet()) alsoOriginal.put(a, data.m_135370_(a));
    try {
      // Values are applied in a fixed order: the also map, then the condition, then the probed
      // value. The finally block restores them in reverse.
      for (Map.Entry<EntityDataAccessor<?>, Object> e : trait.also.entrySet()) {
        data.m_135381_(e.getKey(), e.getValue());
      }
      if (trait.when != null) data.m_135381_(trait.when, trait.whenValue);

      // Computed only for plain (lane < 0) string slots. Other slots get false and never take the
      // fallback path.
      Boolean keeps =
          value instanceof String && trait.lane < 0
              ? namesKept.computeIfAbsent(
                  trait.accessor.m_135015_(),
                  id -> original instanceof String o && o.equals(afterSave(trait.accessor)))
              : false;
      data.m_135381_(trait.accessor, compose(trait, original, value));

      // A name the mob does not keep after saving is replaced by the one it falls back to.
      if (keeps && !value.equals(original) && ((String) value).indexOf(':') > 0
          && afterSave(trait.accessor) instanceof String back && !back.equals(value)) {

        // The fallback name is queued once and must itself carry a namespace. Returning null makes
        // this value count as dry.
        if (back.indexOf(':') > 0 && fallbacks.add(trait.accessor.m_135015_() + "=" + back)) {
          queueInto(trait, List.of(back), 1);
        }
        return null;
      }
      return timed(trait, value);
    } catch (RuntimeException rejected) {
      // A rejected value counts as a dry probe, because queueInto treats a null probe as showing
      // nothing new.
      return null;
    } finally {
      try {
        data.m_135381_(trait.accessor, original);
        if (trait.when != null) data.m_135381_(trait.when, conditionOriginal);
        for (Map.Entry<EntityDataAccessor<?>, Object> e : alsoOriginal.entrySet()) {
          data.m_135381_(e.getKey(), e.getValue());
        }
      } catch (RuntimeException metadataDropped) {

      }
    }
  }

  private Probe timed(Trait trait, Object value) {
    long t0 = System.nanoTime();
    NativeImage picture = draw();
    long t1 = System.nanoTime();
    // Logs at most twelve failed renders, and only when the terrariums.traitdebug system property
    // is true.
    if (picture == null && Boolean.getBoolean("terrariums.traitdebug") && debugFails++ < 12) {
      LogUtils.getLogger()
          .info(
              "Trait Editor debug: no picture for {} ({} {}) = {} ({} ms)",
              trait.label,
              trait.accessor == null ? "-" : trait.accessor.m_135015_(),
              trait.key,
              value,
              (t1 - t0) / 1_000_000);
    }
    if (picture == null) return null;
    ResourceLocation texture = LookProbe.texture(mob);
    long t2 = System.nanoTime();
    // Timing totals and the slowest entry count only draws that produced a picture.
    renderNs += t1 - t0;
    textureNs += t2 - t1;
    if (t2 - t0 > slowestNs) {
      slowestNs = t2 - t0;
      slowest = trait.label + "=" + value;
    }
    return new Probe(picture, texture, variantOf(mob));
  }

  /**
   * Swaps the mob's UUID and restores it in finally. If the texture for that UUID is already among
   * the options, the render is skipped and null is returned.
   */
  private Probe identityPicture(Trait trait, String uuid) {
    UUID before = mob.m_20148_();
    SynchedEntityData data = mob.m_20088_();
    Object conditionOriginal = trait.when == null ? null : data.m_135370_(trait.when);
    try {
      if (trait.when != null) data.m_135381_(trait.when, trait.whenValue);
      mob.m_20084_(UUID.fromString(uuid));
      ResourceLocation texture = LookProbe.texture(mob);

      if (texture != null) {
        for (Option option : trait.options) {
          if (texture.equals(option.texture)) return null;
        }
      }
      NativeImage picture = draw();
      return picture == null ? null : new Probe(picture, LookProbe.texture(mob), variantOf(mob));
    } catch (RuntimeException rejected) {
      return null;
    } finally {
      mob.m_20084_(before);
      try {
        if (trait.when != null) data.m_135381_(trait.when, conditionOriginal);
      } catch (RuntimeException metadataDropped) {
      }
    }
  }

  private Probe savedPicture(Trait trait, Tag value) {
    long t0 = System.nanoTime();
    // Counts and times saved-key probes for the summary log in finish.
    savedCount++;
    try {
      return savedPictureInner(trait, value);
    } finally {
      savedNs += System.nanoTime() - t0;
    }
  }

  private Probe savedPictureInner(Trait trait, Tag value) {
    // Works on a copy of the baseline tag with one key replaced. The baseline is reloaded in
    // finally, even when drawing fails.
    CompoundTag changed = saved.m_6426_();
    changed.m_128365_(trait.key, value);
    try {
      reload(changed);

      Tag stored = null;
      try {
        stored = mob.m_20240_(new CompoundTag()).m_128423_(trait.key);
      } catch (RuntimeException odd) {

      }
      // If the read-back fails or lacks the key, the written tag is recorded instead.
      lastStored = stored != null ? stored : value;

      for (Option option : trait.options) {
        // A value the mob turned into one that is already an option is dropped without drawing.
        if (option.value.equals(lastStored)) return null;
      }
      NativeImage picture = draw();
      return picture == null ? null : new Probe(picture, LookProbe.texture(mob), variantOf(mob));
    } catch (RuntimeException rejected) {
      return null;
    } finally {
      reload(saved);
    }
  }

  private void reload(CompoundTag save) {
    try {
      // A failed load is ignored. settle and neutral still run, so the mob is left in the neutral
      // state.
      TraitEditorClient.load(mob, save);
    } catch (RuntimeException unloadable) {

    }
    TraitEditorClient.settle(mob);

    neutral();
  }

  // Grows babies up and clears pose flags so renders compare alike.
  private void neutral() {

    // An ageable mob that is a baby is grown up before probing.
    if (mob instanceof net.minecraft.world.entity.AgeableMob ageable && ageable.m_6162_()) {
      ageable.m_146762_(0);
    }
    mob.f_19797_ = 0;

    for (SynchedEntityData.DataItem<?> item : SynchedData.items(mob.m_20088_())) {
      Field f = every.get(item.m_135396_().m_135015_());
      // Only flags that are currently true are considered. Flags with a LOOK word are left on even
      // if they also name a youth or pose word.
      if (f == null || !(item.m_135403_() instanceof Boolean on) || !on) continue;
      List<String> w = TraitRules.words(TraitRules.fieldName(f));

      if (!(TraitRules.has(w, YOUTH) || TraitRules.has(w, POSE)) || TraitRules.has(w, TraitRules.LOOK)) continue;
      try {
        mob.m_20088_().m_135381_(item.m_135396_(), Boolean.FALSE);
      } catch (RuntimeException keep) {

      }
    }
  }

  /**
   * Uses three tests in order. UUID probes compare textures. Variant-driven traits compare
   * variants. All other traits compare pixels. Twin passes also compare against the target's
   * existing options.
   */
  private boolean isNew(Trait trait, Probe probe) {
    List<Option> against = trait.options;
    if (trait.twinPass) {
      against = new ArrayList<>(trait.target.options);
      against.addAll(trait.options);
    }
    if (IDENTITY.equals(trait.key) && probe.texture() != null) {
      for (Option option : against) {
        if (probe.texture().equals(option.texture)) return false;
      }
      return true;
    }

    if ((trait.drivesVariant || (trait.twinPass && trait.target.drivesVariant)) && probe.variant() != null) {
      for (Option option : against) {
        if (java.util.Objects.equals(option.variant, probe.variant())) return false;
      }
      return true;
    }
    // A difference of 2 or less always means the same look. One above the bar means this option
    // differs. In between, the probe is new only if both textures are known and differ. Example:
    // noise 4 gives bar 12, so a difference of 10 with the same texture is not new.
    int bar = Math.max(8, noise * 3);
    for (Option option : against) {
      if (option.picture == null) continue;
      int d = LookProbe.difference(option.picture, probe.picture());
      if (d <= 2) return false;
      if (d > bar) continue;

      boolean otherTexture = probe.texture() != null && option.texture != null && !probe.texture().equals(option.texture);
      if (!otherTexture) return false;
    }
    return true;
  }

  /**
   * Example: range(-1, 5) gives [1, 0, 2, 3, 4, -1] and range(0, 16) gives [1, 0, 2 .. 15]. Values
   * below 2, other than 0, 1 and -1, are never produced.
   */
  private static List<Object> range(int from, int to) {
    List<Object> out = new ArrayList<>();

    if (to > 1) out.add(1);
    if (from <= 0) out.add(0);
    for (int i = Math.max(2, from); i < to; i++) out.add(i);
    if (from < 0) out.add(-1);
    return out;
  }

  /**
   * Example: 0.8 gives [0.8, 0.4, 1.6]. Zero or a negative value gives [current, 0.5, 1.0, 2.0].
   */
  private static List<Object> floats(float current) {
    List<Object> out = new ArrayList<>();
    out.add(current);
    if (current > 0) {
      out.add(current * 0.5f);
      out.add(current * 2.0f);

    } else {
      out.add(0.5f);
      out.add(1.0f);
      out.add(2.0f);
    }
    return out;
  }

  private List<Object> values(Object current, Field field) {
    List<Object> out = new ArrayList<>();
    if (current instanceof Boolean) {
      out.add(Boolean.FALSE);
      out.add(Boolean.TRUE);
    } else if (current instanceof Byte) {
      for (int i = 0; i < 16; i++) out.add((byte) i);
    } else if (current instanceof Integer) {
      out.addAll(range(-1, INT_TRIES));
    } else if (current instanceof net.minecraft.core.Holder<?> holder) {
      net.minecraft.resources.ResourceKey<?> key = holder.m_203543_().orElse(null);
      if (key != null && net.minecraft.client.Minecraft.m_91087_().f_91073_ != null) {
        registryHolders(key.m_211136_(), holder, out);
      }
    } else if (current instanceof String text) {
      out.addAll(nameCandidates(text, field));
    } else {
      // Other values are tried against their built-in registry, with the current value first, as
      // TraitRules.builtinRegistryOf resolves it. Without a registry, the list stays empty.
      net.minecraft.core.Registry<Object> builtin = TraitRules.builtinRegistryOf(current);
      if (builtin != null) {
        out.add(current);
        for (Object entry : builtin) if (entry != current) out.add(entry);
      }
    }
    return out;
  }

  /**
   * Bytes try 0..15. Shorts and ints try 0..47 and then -1. Strings try nameCandidates. queue
   * later moves the original tag to the front.
   */
  private List<Object> savedValues(Tag tag) {
    List<Object> out = new ArrayList<>();
    if (tag instanceof ByteTag) {

      for (int i = 0; i < 16; i++) out.add(ByteTag.m_128266_((byte) i));
    } else if (tag instanceof ShortTag) {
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

  // Guesses string values from look enums and from the mob's texture file names.
  private List<String> nameCandidates(String current, Field field) {
    Set<String> names = new java.util.LinkedHashSet<>();
    names.add(current);
    // Look enums are collected from the mob's whole class chain and from the field's declaring
    // class.
    for (Class<?> c = mob.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      enumNames(c, names);
    }
    if (field != null) enumNames(field.getDeclaringClass(), names);

    int colon = current.indexOf(':');
    String namespace = colon > 0 ? current.substring(0, colon) : null;

    String mobName =
        net.minecraft.core.registries.BuiltInRegistries.f_256780_
            .m_7981_(mob.m_6095_())
            .m_135815_();
    for (ResourceLocation texture : textures()) {
      String path = texture.m_135815_();
      // Cuts the folder and the ".png" suffix. textures returns only .png paths, so the cut is
      // always inside the path.
      String file = path.substring(path.lastIndexOf('/') + 1, path.length() - ".png".length());

      Set<String> forms = new java.util.LinkedHashSet<>();
      // Example: mob "fox" and file "fox_red_sleep" give the forms "fox_red", "fox_red_sleep",
      // "red" and "red_sleep".
      for (String f : List.of(file, file.startsWith(mobName + "_") ? file.substring(mobName.length() + 1) : file)) {

        int cut = f.lastIndexOf('_');
        if (cut > 0) forms.add(f.substring(0, cut));
        forms.add(f);
      }
      for (String name : forms) {
        // Namespaced current values are matched under both the texture's namespace and the current
        // value's namespace.
        if (namespace == null) {
          names.add(name);
        } else {
          names.add(texture.m_135827_() + ":" + name);
          names.add(namespace + ":" + name);
        }
      }
    }

    // Names keep insertion order, with the current value first and the default last, capped at
    // MAX_NAMES.
    names.add(namespace == null ? "default" : "minecraft:default");
    List<String> out = new ArrayList<>();
    for (String name : names) {
      if (out.size() >= MAX_NAMES) break;
      out.add(name);
    }
    return out;
  }

  /**
   * Shared by all scanners until forgetTextures clears it. A failed listing is cached as an empty
   * list, so it is not retried before that.
   */
  private static List<ResourceLocation> allTextures;

  static void forgetTextures() {
    allTextures = null;
  }

  private List<ResourceLocation> textures() {
    if (allTextures == null) {
      try {
        allTextures = net.minecraft.client.Minecraft.m_91087_()
            .m_91098_()
            .m_214159_("textures/entity", rl -> rl.m_135815_().endsWith(".png"))
            .keySet()
            .stream()
            .sorted()
            .toList();
      } catch (RuntimeException failed) {
        allTextures = List.of();
      }
    }
    String mobName =
        net.minecraft.core.registries.BuiltInRegistries.f_256780_
            .m_7981_(mob.m_6095_())
            .m_135815_();
    String folder = "/" + mobName + "/";
    // Keeps textures whose path holds a folder named after the mob's registry path, leaving out
    // "_e.png" files and overlay paths.
    return allTextures
        .stream()
        .filter(rl -> rl.m_135815_().contains(folder)
            && !rl.m_135815_().endsWith("_e.png")
            && !rl.m_135815_().contains("/overlay"))
        .toList();
  }

  private static void enumNames(Class<?> owner, Set<String> into) {

    // Vanilla classes listed in STATE_CLASSES are skipped. Only nested enums whose simple name has
    // a LOOK word contribute names.
    if (owner.getName().startsWith("net.minecraft.") && TraitRules.STATE_CLASSES.contains(owner.getSimpleName())) return;
    for (Class<?> nested : owner.getDeclaredClasses()) {
      if (!nested.isEnum()) continue;
      if (!TraitRules.has(TraitRules.words(nested.getSimpleName()), TraitRules.LOOK)) continue;
      for (Object constant : nested.getEnumConstants()) {
        if (constant instanceof net.minecraft.util.StringRepresentable s) into.add(s.m_7912_());
        // Each constant adds its serialized name when it has one, plus its enum name in lower case
        // and as written.
        into.add(((Enum<?>) constant).name().toLowerCase(java.util.Locale.ROOT));
        into.add(((Enum<?>) constant).name());
      }
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void registryHolders(ResourceLocation registryId, net.minecraft.core.Holder<?> current, List<Object> out) {
    net.minecraft.resources.ResourceKey registryKey = net.minecraft.resources.ResourceKey.m_135788_(registryId);
    net.minecraft.core.Registry<Object> registry =
        (net.minecraft.core.Registry)
            net.minecraft.client.Minecraft.m_91087_().f_91073_.m_9598_().m_6632_(registryKey).orElse(null);
    // Without the registry, nothing is added and values leaves the slot with no options to try.
    if (registry == null) return;

    // Prefer entries from a tag named after the mob.
    String mobName =
        net.minecraft.core.registries.BuiltInRegistries.f_256780_
            .m_7981_(mob.m_6095_())
            .m_135815_();
    Set<Object> own = new java.util.LinkedHashSet<>();
    registry
        .m_203612_()
        .filter(
            pair -> {
              String tag = pair.getFirst().f_203868_().m_135815_();
              return tag.equals(mobName) || tag.endsWith("/" + mobName);
            })
        .forEach(pair -> pair.getSecond().forEach(own::add));
    // With a tag named after the mob, its members are tried, with the current holder first.
    // Without one, every holder in the registry is tried in registry order.
    if (own.isEmpty()) {
      registry.m_203611_().forEach(out::add);
    } else {
      out.add(current);
      for (Object holder : own) if (holder != current) out.add(holder);
    }
  }

  static Object compose(Trait trait, Object base, Object option) {
    return compose(trait.lane, base, option);
  }

  // Writes the option into the lane's byte of the packed int base.
  static Object compose(int lane, Object base, Object option) {
    // Unpacked slots take the option as is. Example for lane 1: base 0x00030201 and option 7 clear
    // bits 8 to 15 and give 0x00030701. Only the option's low byte is used.
    if (lane < 0) return option;
    int shift = 8 * lane;
    return (((Integer) base) & ~(0xFF << shift)) | ((((Integer) option) & 0xFF) << shift);
  }

  // Drops options that only repeat a picture already found by an earlier trait.
  private void dropRepeats() {
    int bar = Math.max(8, noise * 3);
    for (Trait trait : traits) {
      // Only saved-key traits and lanes above 0 are checked. Saved options are compared with every
      // non-slider synched trait, and lanes with the lower lanes of the same int.
      if (trait.slider || IDENTITY.equals(trait.key) || trait.lane < 1 && trait.key == null) continue;
      Object own = trait.originalPart();
      trait.options.removeIf(
          option -> {
            // The original option and options whose picture is already gone are always kept.
            if (java.util.Objects.equals(option.value, own) || option.picture == null) return false;
            for (Trait other : traits) {
              boolean earlier =
                  trait.key != null
                      ? other.key == null && !other.slider
                      : other.accessor == trait.accessor && other.lane >= 0 && other.lane < trait.lane;
              if (!earlier) continue;
              for (Option seen : other.options) {
                if (seen.picture != null && LookProbe.difference(seen.picture, option.picture) <= bar) {
                  // A dropped option's picture is closed here, since it leaves the list at once.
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

  /**
   * Picks a requirement for each still hidden trait, merges conditional options into their
   * targets, settles twin pairs, and builds one spec per row. It then closes all pictures before
   * publishing the result.
   */
  private void finish() {

    List<Trait> hiddenOnes = new ArrayList<>(candidates);
    if (identity != null) hiddenOnes.add(identity);
    for (Trait u : hiddenOnes) {
      if (u.options.size() >= 2) continue;

      // Among plain condition passes, the one that found the most options gives the requirement.
      Trait best = null;
      for (Trait t : conditionals) {
        if (t.target == u && t.when != null && !t.twinPass && t.options.size() >= 2) {
          if (best == null || t.options.size() > best.options.size()) best = t;
        }
      }
      if (best != null) {
        u.requires = best.when;
        u.requiresValue = best.whenValue;
        continue;
      }

      // Without a plain condition, the first composite pass with options is used. The requirement
      // becomes its boolean entry whose field name shares the most words with the label, with ties
      // keeping the earlier entry.
      for (Trait t : conditionals) {
        if (t.target != u || t.also.isEmpty() || t.options.size() < 2) continue;

        EntityDataAccessor<?> pickKey = null;
        int bestOverlap = -1;
        for (Map.Entry<EntityDataAccessor<?>, Object> e : t.also.entrySet()) {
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
          u.requiresValue = t.also.get(pickKey);
        }
        break;
      }
    }

    for (Trait t : conditionals) {
      if (t.target == identity) {
        // UUID conditionals are merged only when they match the requirement chosen above, so looks
        // from other conditions are not mixed in.
        if (t.options.size() < 2 || identity.requires != t.when || !java.util.Objects.equals(identity.requiresValue, t.whenValue)) continue;
      }
      if (t.twinPass && !t.options.isEmpty()) t.target.twin = t.twin;
      for (Option found : t.options) {
        List<Option> own = t.target.options;
        int at = -1;
        for (int i = 0; i < own.size(); i++) if (java.util.Objects.equals(own.get(i).value, found.value)) at = i;
        if (at < 0) {
          // New values are added without a picture. For the UUID trait, an existing value is
          // replaced so it carries the conditional's texture.
          own.add(new Option(found.value, null, found.texture, found.variant));
        } else if (t.target == identity) {
          own.set(at, new Option(found.value, null, found.texture, found.variant));
        }
      }
    }

    if (Boolean.getBoolean("terrariums.traitdebug")) {
      for (Trait t : traits) {
        LogUtils.getLogger()
            .info(
                "Trait Editor debug: {} lane {} key {} options {} tried {} requires {} twin {} values {} textures {}",
                t.label,
                t.lane,
                t.key,
                t.options.size(),
                t.tried.size(),
                t.requires == null ? "-" : t.requires.m_135015_() + "=" + t.requiresValue,
                t.twin == null ? "-" : t.twin.label,
                t.options.stream().map(o -> String.valueOf(o.value)).toList(),
                t.options.stream().map(o -> o.texture == null ? "?" : o.texture.m_135815_().substring(o.texture.m_135815_().lastIndexOf('/') + 1)).toList());
      }
      LogUtils.getLogger()
          .info("Trait Editor debug: flags {} candidates {} conditionals {}", flags.size(), candidates.size(), conditionals.size());
      for (Trait t : conditionals) {
        if (t.options.size() < 2 && !t.twinPass) continue;
        LogUtils.getLogger()
            .info(
                "Trait Editor debug:   for {} when {}={} twin {} found {}",
                t.target.label,
                t.when == null ? "-" : t.when.m_135015_(),
                t.whenValue,
                t.twinPass,
                t.options.stream().map(o -> String.valueOf(o.value)).toList());
      }
    }
    List<TraitSpec> specs = new ArrayList<>();
    Set<String> labels = new HashSet<>();

    java.util.Set<Trait> partners = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    // Of two traits naming each other as twins, only the one with more options keeps the link.
    for (Trait t : traits) {
      if (t.twin != null && t.twin.twin == t) {
        // On a tie in option count, t keeps the link and the other side's twin is cleared.
        Trait row = t.options.size() >= t.twin.options.size() ? t : t.twin;
        (row == t ? t.twin : t).twin = null;
      }
    }
    // Traits named as someone's twin get no row of their own. They appear through twinId on the
    // partner's spec.
    for (Trait t : traits) if (t.twin != null) partners.add(t.twin);
    for (Trait t : traits) {
      if (partners.contains(t)) continue;
      try {
        TraitSpec spec = spec(t);
        if (spec == null) continue;
        // A repeated label gets the owning mod's name appended, or "2" when no such namespace is
        // found.
        if (!labels.add(spec.label)) spec = spec.relabel(spec.label + " (" + owner(spec) + ")");
        specs.add(spec);
      } catch (RuntimeException odd) {
        LogUtils.getLogger()
            .warn("Trait Editor: could not describe {}", t.label, odd);
      }
    }
    // Pictures are closed before result is set, so finished() turns true only after cleanup.
    close();
    result = specs;
    LogUtils.getLogger()
        .info(
            "Trait Editor: studied {} in {} ms ({} pictures; drawing {} ms, textures {} ms, comparing {} ms; slowest {} ms at {}; {} save probes {} ms)",
            net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()),
            (System.nanoTime() - started) / 1_000_000,
            done,
            renderNs / 1_000_000,
            textureNs / 1_000_000,
            compareNs / 1_000_000,
            slowestNs / 1_000_000,
            slowest,
            savedCount,
            savedNs / 1_000_000);
  }

  private TraitSpec spec(Trait t) {
    if (IDENTITY.equals(t.key)) {
      // UUID rows show as numbered "look" names unless TraitNames.forTextures gives a full set of
      // distinct, non-null names.
      if (t.options.size() < 2) return null;
      List<JsonElement> values = new ArrayList<>();
      List<String> names = new ArrayList<>();
      List<ResourceLocation> textures = new ArrayList<>();
      for (int i = 0; i < t.options.size(); i++) {
        values.add(new JsonPrimitive((String) t.options.get(i).value));
        textures.add(t.options.get(i).texture);
        names.add(Component.m_237110_("screen.natureworkshop.trait_editor.look", i + 1).getString());
      }

      List<String> fromTextures =
          TraitNames.forTextures(
              textures,
              net.minecraft.core.registries.BuiltInRegistries.f_256780_
                  .m_7981_(mob.m_6095_())
                  .m_135815_());
      if (fromTextures != null
          && fromTextures.stream().allMatch(java.util.Objects::nonNull)
          && new HashSet<>(fromTextures).size() == fromTextures.size()) names = fromTextures;
      TraitSpec identity =
          new TraitSpec(
              t.label, TraitSpec.Kind.IDENTITY, -1, IDENTITY, -1,
              TraitSpec.Type.STRING, null, 0, values, names, false, 0, 0);
      if (t.requires != null) {
        identity =
            identity.requiring(
                t.requires.m_135015_(),
                TraitSpec.encode(t.requiresValue),
                TraitSpec.typeOf(t.requiresValue),
                TraitSpec.registryOf(t.requiresValue));
      }
      return identity;
    }
    TraitSpec.Kind kind = t.key != null ? TraitSpec.Kind.SAVED : TraitSpec.Kind.SYNCHED;
    int id = t.accessor == null ? -1 : t.accessor.m_135015_();
    Object sample = t.originalPart();

    if (t.slider) {
      if (t.options.size() < 2) return null;
      boolean floating = sample instanceof Float || sample instanceof net.minecraft.nbt.FloatTag || sample instanceof net.minecraft.nbt.DoubleTag;
      double lo, hi;
      // Float and double sliders span a quarter to four times the original. Example: 0.8 gives 0.2
      // to 3.2, and zero or below gives 0 to 2. Int sliders span the lowest to highest value that
      // produced an option.
      if (floating) {
        double c = sample instanceof NumericTag n ? n.m_7061_() : ((Number) sample).doubleValue();

        lo = c > 0 ? c * 0.25 : 0.0;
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
      return new TraitSpec(t.label, kind, id, t.key, -1, TraitSpec.typeOf(sample), null, 0,
          List.of(), List.of(), true, lo, hi);
    }

    if (t.options.size() < 2) return null;

    List<Option> options = new ArrayList<>(t.options);
    Object ownValue = t.originalPart();
    // Options whose texture file name has an error word are dropped, except the original.
    options.removeIf(o -> !java.util.Objects.equals(o.value, ownValue) && o.texture != null && errorTexture(o.texture));

    String knownKey = t.field == null ? null : t.field.getDeclaringClass().getSimpleName() + "." + TraitRules.fieldName(t.field) + "#" + Math.max(0, t.lane);
    int table = TraitNames.knownSize(knownKey);

    // With a known table of n names for this field and lane, int values outside 0..n-1 are
    // dropped.
    if (table > 0) {
      options.removeIf(o -> o.value instanceof Integer i && (i < 0 || i >= table));
    }

    if (options.stream().allMatch(o -> o.value instanceof Number && !(o.value instanceof Float))) {
      options.sort(java.util.Comparator.comparingInt(o -> ((Number) o.value).intValue()));
    }

    // Values mapping to the same enum constant collapse into one option.
    if (TraitNames.knownSize(knownKey) == 0 && options.size() > 1) {
      List<Object> raw = new ArrayList<>();
      for (Option o : options) raw.add(o.value);
      List<Object> constants = getterConstants(t, raw);
      if (constants != null) {
        Map<Object, Option> keep = new java.util.LinkedHashMap<>();
        for (int i = 0; i < options.size(); i++) {
          Object c = constants.get(i);
          Option o = options.get(i);
          Option had = keep.get(c);

          boolean own = java.util.Objects.equals(o.value, ownValue);
          boolean numbered = c instanceof Enum<?> e && o.value instanceof Integer n && n == e.ordinal();
          boolean hadOwn = had != null && java.util.Objects.equals(had.value, ownValue);
          // The first option per constant is kept. A later option replaces it if the kept one is
          // not the original and the later one is the original or equals the constant's ordinal.
          // Example: values 0, 1, 5 map to A, B, A, so 0 stays for A unless 5 is the original.
          if (had == null || (!hadOwn && (own || numbered))) keep.put(c, o);
        }
        options = new ArrayList<>(keep.values());
        // Safe to cast, because getterConstants returns constants only when every value is an
        // Integer.
        options.sort(java.util.Comparator.comparingInt(o -> ((Number) o.value).intValue()));
      }
    }
    List<Object> values = new ArrayList<>();
    List<ResourceLocation> textures = new ArrayList<>();
    List<Object> variants = new ArrayList<>();
    List<JsonElement> encoded = new ArrayList<>();
    for (Option o : options) {
      JsonElement e = TraitSpec.encode(o.value);
      // Values TraitSpec cannot encode are dropped together with their texture and variant, so the
      // lists stay aligned.
      if (e == null) continue;
      values.add(o.value);
      textures.add(o.texture);
      variants.add(t.drivesVariant ? o.variant : null);
      encoded.add(e);
    }
    if (values.size() < 2) return null;
    String known =
        t.field == null
            ? null
            : t.field.getDeclaringClass().getSimpleName()
                + "."
                + TraitRules.fieldName(t.field)
                + "#"
                + Math.max(0, t.lane);
    List<Class<?>> owners = new ArrayList<>();
    owners.add(mob.getClass());
    if (t.field != null) owners.add(t.field.getDeclaringClass());
    List<String> names =
        TraitNames.name(
            t.label,
            values,
            known,
            owners,
            textures,
            net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_())
                .m_135815_(),
            variants);
    // Without a known table, names from the mob's own enum getters replace the names TraitNames
    // built.
    if (TraitNames.knownSize(known) == 0) {
      List<String> fromGetter = getterNames(t, values);
      if (fromGetter != null) names = fromGetter;
    }
    names = new ArrayList<>(names);

    for (int i = 0; i < names.size(); i++) {
      if (names.get(i) == null || names.get(i).isBlank()) {
        names.set(i, Component.m_237115_("screen.natureworkshop.trait_editor.plain").getString());
      }
    }

    // The original RGB value cannot be named by the dye list, so it is shown as custom with the
    // nearest dye.
    if (t.rgb) {
      names = new ArrayList<>(names);
      for (int i = 0; i < values.size(); i++) {
        if (java.util.Objects.equals(values.get(i), t.originalPart()) && values.get(i) instanceof Integer rgb) {
          names.set(i, Component.m_237110_("screen.natureworkshop.trait_editor.custom", TraitNames.nearestDye(rgb)).getString());
        }
      }
    }
    String registry = TraitSpec.registryOf(sample);
    int size = 0;
    // Registry slots record the live registry's size. It is found through a temporary spec of type
    // HOLDER.
    if (sample instanceof net.minecraft.core.Holder) {
      net.minecraft.core.Registry<?> live =
          new TraitSpec(t.label, kind, id, t.key, t.lane, TraitSpec.Type.HOLDER, registry, 0, List.of(), List.of(), false, 0, 0)
              .liveRegistry();
      size = live == null ? 0 : live.m_13562_();
    }
    // Packed lanes are always typed INT, whatever the type of the lane's sample value.
    TraitSpec.Type type = t.lane >= 0 ? TraitSpec.Type.INT : TraitSpec.typeOf(sample);
    TraitSpec spec = new TraitSpec(t.label, kind, id, t.key, t.lane, type, registry, size, encoded, names, false, 0, 0);
    if (t.twin != null && t.twin.accessor != null) spec.twinId = t.twin.accessor.m_135015_();
    if (t.requires != null) {
      spec =
          spec.requiring(
              t.requires.m_135015_(),
              TraitSpec.encode(t.requiresValue),
              TraitSpec.typeOf(t.requiresValue),
              TraitSpec.registryOf(t.requiresValue));
    }
    return spec;
  }

  private List<String> getterNames(Trait t, List<Object> values) {
    List<Object> constants = getterConstants(t, values);
    if (constants == null) return null;
    List<String> out = new ArrayList<>();
    for (Object constant : constants) {
      out.add(
          TraitNames.pretty(
              constant instanceof net.minecraft.util.StringRepresentable s
                  ? s.m_7912_()
                  : ((Enum<?>) constant).name()));
    }
    // Rejects the names when two constants print alike, since the rows could then not be told
    // apart.
    return new HashSet<>(out).size() == out.size() ? out : null;
  }

  // Reads the mob's own enum getters for each value to find what the value stands for.
  private List<Object> getterConstants(Trait t, List<Object> values) {
    if (t.accessor == null || !values.stream().allMatch(v -> v instanceof Integer)) return null;
    Set<String> labelWords = new HashSet<>(TraitRules.words(t.label));
    List<java.lang.reflect.Method> getters = new ArrayList<>();
    // Only the mob's classes outside net.minecraft packages are searched. Getters must be
    // non-static, take no arguments, return an enum, and share a word with the label once GET, IS
    // and HAS are removed.
    for (Class<?> c = mob.getClass();
        c != null && c != Object.class && !c.getName().startsWith("net.minecraft.");
        c = c.getSuperclass()) {
      for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
        if (m.getParameterCount() != 0 || !m.getReturnType().isEnum()) continue;
        if (java.lang.reflect.Modifier.isStatic(m.getModifiers())) continue;
        List<String> w = new ArrayList<>(TraitRules.words(m.getName()));
        w.removeAll(List.of("GET", "IS", "HAS"));
        if (w.stream().anyMatch(labelWords::contains)) getters.add(m);
      }
    }
    SynchedEntityData data = mob.m_20088_();
    for (java.lang.reflect.Method getter : getters) {
      Object original = data.m_135370_(t.accessor);
      List<Object> out = new ArrayList<>();
      try {
        getter.setAccessible(true);
        // Each value is written into the slot before the getter is called. A null result or any
        // exception makes this getter fail. The original value is restored in finally.
        for (Object v : values) {
          data.m_135381_(t.accessor, compose(t, original, v));
          Object constant = getter.invoke(mob);
          if (constant == null) {
            out.clear();
            break;
          }
          out.add(constant);
        }
      } catch (Exception odd) {
        out.clear();
      } finally {
        try {
          data.m_135381_(t.accessor, original);
        } catch (RuntimeException keep) {
        }
      }
      // The first getter that maps every value and yields more than one distinct constant is used.
      if (out.size() == values.size() && new HashSet<>(out).size() > 1) return out;
    }
    return null;
  }

  private static String owner(TraitSpec spec) {
    Map<String, Integer> counts = new HashMap<>();
    for (JsonElement e : spec.values) {
      if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) continue;
      String v = e.getAsString().replace("\"", "");
      int colon = v.indexOf(':');
      // Counts namespaces of string values other than minecraft. The most common one becomes the
      // owner.
      if (colon > 0 && !v.startsWith("minecraft:")) counts.merge(v.substring(0, colon), 1, Integer::sum);
    }
    String best =
        counts.entrySet().stream()
            .max(Map.Entry.comparingByValue())
            .map(Map.Entry::getKey)
            .orElse(null);
    return best == null ? "2" : TraitCache.modName(best);
  }

  private static boolean errorTexture(ResourceLocation texture) {
    // Matches the words anywhere in the lower-cased file name, so "unknown_fox" and "bugged" match
    // too.
    String file = texture.m_135815_().substring(texture.m_135815_().lastIndexOf('/') + 1).toLowerCase(java.util.Locale.ROOT);
    for (String word : List.of("bug", "missing", "error", "invalid", "unknown", "null", "placeholder")) {
      if (file.contains(word)) return true;
    }
    return false;
  }

  /**
   * Example: if words gives [DATA, COAT, ID], the label is "Coat". A name that loses all its
   * words, such as a bare "ID", keeps the field name itself.
   */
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

  void close() {
    // Closes and nulls every option picture of both lists. A second call finds null pictures and
    // does nothing more.
    for (List<Trait> list : List.of(traits, conditionals)) {
      for (Trait t : list) {
        for (Option o : t.options) {
          if (o.picture != null) {
            o.picture.close();
            o.picture = null;
          }
        }
      }
    }
  }
}
