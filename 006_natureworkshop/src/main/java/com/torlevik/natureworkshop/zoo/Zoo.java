/*
 * Declares the zoo module's registry entries and helpers that turn a mob type into a saved look
 * and a list of places it comes from. init hands each deferred register to the platform. sample
 * builds a temporary mob, keeps the static sampling flag set while it initialises, and passes it
 * to look, which strips state keys from the mob's saved tag. data and setData read and write an
 * item stack's custom data tag. habitats gathers biome, structure, special and sighting entries
 * from the server's registries, ModSpawnRules and Sightings.
 */
package com.torlevik.natureworkshop.zoo;

import com.torlevik.terrariums.platform.DeferredHolder;
import com.torlevik.terrariums.platform.DeferredRegister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1959;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2396;
import net.minecraft.class_2400;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3730;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_5483;
import net.minecraft.class_7061;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** The zoo module's registrations and sampling and habitat helpers. */
public final class Zoo {
    private Zoo() {}

    public static final DeferredRegister<class_2396<?>> PARTICLES =
            DeferredRegister.create(class_7924.field_41210, "natureworkshop");
    /**
     * The true argument makes this particle type spawn regardless of the client's particle
     * setting.
     */
    public static final DeferredHolder<class_2396<?>, class_2400> MUTED =
            PARTICLES.register("muted", () -> FabricParticleTypes.simple(true));

    public static final DeferredRegister<class_2248> BLOCKS =
            DeferredRegister.create(class_7924.field_41254, "natureworkshop");

    public static final DeferredRegister<class_1792> ITEMS =
            DeferredRegister.create(class_7924.field_41197, "natureworkshop");

    public static final DeferredRegister<class_2591<?>> BLOCK_ENTITIES =
            DeferredRegister.create(class_7924.field_41255, "natureworkshop");

    /** The catalogue item; always one per stack. */
    public static final DeferredHolder<class_1792, CatalogueItem> CATALOGUE =
            ITEMS.register("zoo_catalogue", () -> new CatalogueItem(new class_1792.class_1793().method_7889(1)));

    /**
     * The soundboard has no collision and a strength of 0.5.
     */
    public static final DeferredHolder<class_2248, SoundboardBlock> SOUNDBOARD =
            BLOCKS.register("soundboard", () -> new SoundboardBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005).method_9634().method_9632(.5F)
                    .method_9626(class_2498.field_11533).method_50012(class_3619.field_15971)));

    /**
     * The supplier calls SOUNDBOARD.get() only when the item is built, so the block must already
     * be registered by then.
     */
    public static final DeferredHolder<class_1792, class_1747> SOUNDBOARD_ITEM =
            ITEMS.register("soundboard", () -> new class_1747(SOUNDBOARD.get(), new class_1792.class_1793()));

    /**
     * The entity type is valid only on the soundboard block. Building with null passes no
     * data-fixer type.
     */
    public static final DeferredHolder<class_2591<?>, class_2591<SoundboardBlockEntity>> SOUNDBOARD_ENTITY =
            BLOCK_ENTITIES.register("soundboard", () -> class_2591.class_2592.method_20528(
                    SoundboardBlockEntity::new, SOUNDBOARD.get()).method_11034(null));

    /** True while {@link #sample} is finalizing the spawn of a sampled mob. */
    static boolean sampling;

    /** Registers every zoo entry. */
    public static void init() {
        // Order matters: blocks register before items and block entities, whose suppliers call
        // SOUNDBOARD.get().
        PARTICLES.register(null);
        BLOCKS.register(null);
        ITEMS.register(null);
        BLOCK_ENTITIES.register(null);
    }

    /** Creates a throwaway mob of the given type at a position and returns its look, or null if it is not a living entity. */
    public static @Nullable class_2487 sample(class_3218 level, class_1299<?> type, class_2338 at) {
        class_1297 made;
        // A type whose creation throws yields null instead of failing the caller.
        try {
            made = type.method_5883(level);
        } catch (RuntimeException broken) {
            return null;
        }
        // Results that are not living entities also give null.
        if (made instanceof class_1309 living) {
            // Centres the mob on the block, with its feet at the block's bottom and zero yaw and
            // pitch.
            made.method_5808(at.method_10263() + .5, at.method_10264(), at.method_10260() + .5, 0, 0);
            if (made instanceof class_1308 mob) {
                // sampling is true only during initialisation, and the finally block resets it
                // even when initialisation throws.
                sampling = true;
                try {
                    // Runs the mob's spawn-time initialisation with the local difficulty at the
                    // position, which can set variants or equipment that then show up in its look.
                    mob.method_5943(level, level.method_8404(at), class_3730.field_16465, null);
                } catch (RuntimeException ignored) {
                    // A mob that fails to finalize is still sampled as created.
                } finally {
                    sampling = false;
                }
                // Initialisation can add a vehicle or riders, so both are discarded and only the
                // sampled mob is left.
                if (mob.method_5854() != null) mob.method_5854().method_31472();
                mob.method_5685().forEach(class_1297::method_31472);
            }
            // The look is read before the mob is discarded.
            class_2487 look = look(living);
            made.method_31472();
            return look;
        }
        return null;
    }

    /** Saved keys that describe state rather than appearance, removed from a mob's look. */
    private static final String[] DROP = {"Pos", "Motion", "Rotation", "Passengers", "Leash", "Brain", "Inventory",
            "Items", "Offers", "Gossips", "ActiveEffects", "active_effects", "Attributes", "attributes", "FallDistance",
            "Fire", "Air", "OnGround", "PortalCooldown", "HurtTime", "HurtByTimestamp", "DeathTime", "AbsorptionAmount",
            "Health", "SleepingX", "SleepingY", "SleepingZ", "HomePos", "Owner", "LoveCause", "InLove", "Age"};

    /**
     * Saves the mob's full tag, deletes each key in DROP (keys that are absent are simply
     * skipped), then sets id so the tag names the mob's type.
     */
    public static class_2487 look(class_1309 mob) {
        class_2487 tag = mob.method_5647(new class_2487());
        for (String key : DROP) tag.method_10551(key);
        tag.method_10582("id", class_1299.method_5890(mob.method_5864()).toString());
        return tag;
    }

    public static class_2487 data(class_1799 stack) {
        // Returns the stack's custom data tag, or an empty tag when the stack has none.
        return stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
    }

    public static void setData(class_1799 stack, class_2487 tag) {
        // Stores the tag as the stack's custom data component.
        class_9279.method_57453(class_9334.field_49628, stack, tag);
    }

    /** Sorted biome ids, then sorted "structure:" entries, then "special:" and "seen:" entries for a mob type. */
    public static List<String> habitats(MinecraftServer server, class_1299<?> type) {
        List<String> out = new ArrayList<>();
        // Adds every biome whose spawn settings list the type in any spawn category.
        class_2378<class_1959> biomes = server.method_30611().method_30530(class_7924.field_41236);
        for (Map.Entry<class_5321<class_1959>, class_1959> entry : biomes.method_29722()) {
            if (spawns(entry.getValue().method_30966(), type)) out.add(entry.getKey().method_29177().toString());
        }
        // Biomes from ModSpawnRules are added once each. Any that repeat a registry biome are
        // skipped before sorting.
        for (String b : ModSpawnRules.biomes(server, type)) {
            if (!out.contains(b)) out.add(b);
        }
        // Only biome ids are sorted here. Structures are sorted separately, and special and seen
        // entries stay last.
        Collections.sort(out);
        List<String> structures = new ArrayList<>();
        class_2378<class_3195> all = server.method_30611().method_30530(class_7924.field_41246);
        for (Map.Entry<class_5321<class_3195>, class_3195> entry : all.method_29722()) {
            // Each structure is added at most once. The break stops at the first spawn override
            // that lists the type.
            for (class_7061 override : entry.getValue().method_41615().values()) {
                boolean found = false;
                for (class_5483.class_1964 data : override.comp_515().method_34994()) {
                    // The |= keeps scanning the pool, but a single matching entry is enough to set
                    // found.
                    found |= data.field_9389 == type;
                }
                if (found) {
                    structures.add("structure:" + entry.getKey().method_29177());
                    break;
                }
            }
        }
        Collections.sort(structures);
        out.addAll(structures);
        String id = class_7923.field_41177.method_10221(type).toString();
        String special = SPECIAL.get(id);
        // The fixed table wins. Otherwise a mob whose namespace registers a fossil-style item gets
        // "fossils". For example, minecraft:bee gives "special:nests".
        if (special == null && revived(class_7923.field_41177.method_10221(type))) special = "fossils";
        if (special != null) out.add("special:" + special);
        // Seen entries are appended in the order Sightings returns them, with no sorting or
        // duplicate check.
        for (String b : Sightings.get(server).of(id)) out.add("seen:" + b);
        return out;
    }

    private static boolean spawns(class_5483 settings, class_1299<?> type) {
        // Checks every spawn category and stops at the first entry for the type.
        for (class_1311 category : class_1311.values()) {
            for (class_5483.class_1964 data : settings.method_31004(category).method_34994()) {
                if (data.field_9389 == type) return true;
            }
        }
        return false;
    }

    /** Whether the mob's namespace registers a fossil-style item (skull, egg or DNA) for it. */
    private static boolean revived(class_2960 id) {
        // For the id spawn:dodo the candidates are spawn:bone_skull_dodo, spawn:egg_item_dodo,
        // spawn:dodo_dna and spawn:dodo_skull. Any one of them being registered is enough.
        for (String item : new String[]{"bone_skull_" + id.method_12832(), "egg_item_" + id.method_12832(),
                id.method_12832() + "_dna", id.method_12832() + "_skull"}) {
            if (class_7923.field_41178.method_10250(class_2960.method_43902(id.method_12836(), item))) return true;
        }
        return false;
    }

    /**
     * Keyed by full entity id string. A type missing from this table falls back to the fossil
     * check.
     */
    private static final Map<String, String> SPECIAL = Map.ofEntries(Map.entry("minecraft:pillager", "patrols"),
            Map.entry("minecraft:phantom", "phantoms"), Map.entry("minecraft:wandering_trader", "trader"),
            Map.entry("minecraft:trader_llama", "trader"), Map.entry("minecraft:cat", "villages"),
            Map.entry("minecraft:iron_golem", "golems"), Map.entry("minecraft:villager", "villages"),
            Map.entry("minecraft:skeleton_horse", "thunder"), Map.entry("minecraft:elder_guardian", "monument"),
            Map.entry("minecraft:ender_dragon", "end"), Map.entry("minecraft:wither", "summoned"),
            Map.entry("minecraft:snow_golem", "summoned"), Map.entry("minecraft:warden", "shrieker"),
            Map.entry("minecraft:allay", "cages"), Map.entry("minecraft:zombie_villager", "villages"),
            Map.entry("minecraft:vindicator", "mansion"), Map.entry("minecraft:evoker", "mansion"),
            Map.entry("minecraft:shulker", "end_city"), Map.entry("minecraft:piglin_brute", "bastion"),
            Map.entry("minecraft:sniffer", "eggs"), Map.entry("minecraft:bee", "nests"),
            Map.entry("minecraft:endermite", "pearls"), Map.entry("minecraft:mule", "mule"),
            Map.entry("minecraft:ravager", "raids"), Map.entry("minecraft:silverfish", "infested"),
            Map.entry("minecraft:tadpole", "frogspawn"), Map.entry("minecraft:vex", "evokers"),
            Map.entry("minecraft:zoglin", "zoglin"), Map.entry("minecraft:zombie_horse", "commands"),
            Map.entry("minecraft:giant", "commands"), Map.entry("minecraft:creaking", "creaking"),
            Map.entry("minecraft:happy_ghast", "dried_ghast"), Map.entry("mocreatures:liger", "crossbred"),
            Map.entry("mocreatures:leoger", "crossbred"), Map.entry("mocreatures:liard", "crossbred"),
            Map.entry("mocreatures:lither", "crossbred"), Map.entry("mocreatures:panthard", "crossbred"),
            Map.entry("mocreatures:panthger", "crossbred"), Map.entry("mocreatures:manticorepet", "hatched"),
            Map.entry("mocreatures:petscorpion", "hatched"), Map.entry("alexsmobs:leafcutter_ant", "anthill"),
            Map.entry("alexsmobs:void_worm", "summoned"), Map.entry("spawn:dodo", "islands"),
            Map.entry("spawn:iguana", "islands"), Map.entry("spawn:marine_iguana", "islands"),
            Map.entry("spawn:booby", "islands"));
}
