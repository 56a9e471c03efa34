/*
 * Registers the Zoo's particle, soundboard block, block item, block entity type and catalogue item
 * through deferred registers that init() attaches to the mod event bus. sample() builds a
 * throwaway mob and finalizes its spawn while the sampling flag makes ZooEvents refuse server-side
 * joins. It then reduces the mob to a tag through look(). data() and setData() copy an item's tag
 * in and out. habitats() merges the biome and structure registries, mod spawn rules, a fixed
 * table, an item-name check and recorded sightings into one list of places with prefixes.
 */
package com.torlevik.natureworkshop.zoo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSpawnOverride;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * The Zoo's registrations and shared helpers: sampling a mob's look, reading
 * and writing item data, and listing where a mob type can be found.
 */
public final class Zoo {

    private Zoo() {
    }

    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister
            .create(Registries.f_256890_, "natureworkshop");
    /**
     * The true flag lets this particle show even when the client limits particles.
     */
    public static final RegistryObject<SimpleParticleType> MUTED = PARTICLES.register("muted",
            () -> new SimpleParticleType(true));

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister
            .create(Registries.f_256747_, "natureworkshop");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister
            .create(Registries.f_256913_, "natureworkshop");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister
            .create(Registries.f_256922_, "natureworkshop");

    public static final RegistryObject<CatalogueItem> CATALOGUE = ITEMS.register("zoo_catalogue",
            () -> new CatalogueItem(new Item.Properties().m_41487_(1)));

    /**
     * No collision and a strength of 0.5; PushReaction.DESTROY makes a piston break the block
     * rather than move it.
     */
    public static final RegistryObject<SoundboardBlock> SOUNDBOARD = BLOCKS.register("soundboard",
            () -> new SoundboardBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60910_()
                    .m_60978_(0.5F)
                    .m_60918_(SoundType.f_56743_)
                    .m_278166_(PushReaction.DESTROY)));
    /**
     * SOUNDBOARD.get() runs only inside the supplier, after the block has been registered; calling
     * it any earlier would fail.
     */
    public static final RegistryObject<BlockItem> SOUNDBOARD_ITEM = ITEMS.register("soundboard",
            () -> new BlockItem(SOUNDBOARD.get(), new Item.Properties()));
    /**
     * The type is valid only on the soundboard block, and no data-fixer type is given.
     */
    public static final RegistryObject<BlockEntityType<SoundboardBlockEntity>> SOUNDBOARD_ENTITY = BLOCK_ENTITIES
            .register("soundboard", () -> BlockEntityType.Builder
                    .m_155273_(SoundboardBlockEntity::new, SOUNDBOARD.get())
                    .m_58966_(null));

    /**
     * Call this once with the mod event bus during mod construction; until these registers have
     * fired, get() on their entries fails.
     */
    public static void init(IEventBus bus) {
        PARTICLES.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }

    /** True while a sample's spawn is being finalized; server-side joins are refused meanwhile. */
    static boolean sampling;

    /**
     * The look of a freshly made mob of this type after its spawn has been
     * finalized, or null when it can't be made or isn't living.
     */
    @Nullable
    public static CompoundTag sample(ServerLevel level, EntityType<?> type, BlockPos at) {
        Entity made;
        try {
            // Creating the entity does not add it to the level, so the sample itself never appears
            // in the world.
            made = type.m_20615_(level);
        } catch (RuntimeException broken) {
            return null; // a type that fails to construct gives no sample
        }
        if (!(made instanceof LivingEntity living)) {
            return null;
        }
        // Centred on the block in x and z, with its feet at the block's y and no rotation, so
        // finalizing sees the difficulty of that spot.
        made.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0f, 0f);
        if (made instanceof Mob mob) {
            // Entities joining a level while this runs are refused in ZooEvents.onJoin.
            sampling = true;
            try {
                // Uses the spawn-egg reason with no group data or extra tag. Listeners and the
                // mob's own finalizing may change it or attach riders, which is why joins are
                // blocked around this call.
                ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(at),
                        MobSpawnType.SPAWN_EGG, null, null);
            } catch (RuntimeException handlerBroken) {
                // a failing listener leaves the sample as it is
            } finally {
                // Reset in finally so a thrown error can't leave every later server-side join
                // refused.
                sampling = false;
            }
            // A vehicle set up during finalizing is discarded along with the riders below.
            if (mob.m_20202_() != null) {
                mob.m_20202_().m_146870_();
            }
            // Only the mob itself is kept, not its vehicle or riders.
            mob.m_20197_().forEach(Entity::m_146870_);
        }
        // The look is taken before discarding, while the entity still holds its finalized state.
        CompoundTag look = look(living);
        made.m_146870_();
        return look;
    }

    /**
     * The mob's saved data without the keys in {@link #DROP}, tagged with its
     * type id.
     */
    public static CompoundTag look(LivingEntity mob) {
        CompoundTag tag = mob.m_20240_(new CompoundTag());
        for (String key : DROP) {
            tag.m_128473_(key);
        }
        // The id is written after the drops, so no DROP entry can remove it.
        tag.m_128359_("id", EntityType.m_20613_(mob.m_6095_()).toString());
        return tag;
    }

    /** Saved-entity keys left out of a look. */
    private static final String[] DROP = {"Pos", "Motion", "Rotation", "Passengers", "Leash",
            "Brain", "Inventory", "Items", "Offers", "Gossips", "ActiveEffects", "active_effects",
            "Attributes", "attributes", "FallDistance", "Fire", "Air", "OnGround",
            "PortalCooldown", "HurtTime", "HurtByTimestamp", "DeathTime", "AbsorptionAmount",
            "Health", "SleepingX", "SleepingY", "SleepingZ", "HomePos", "Owner", "LoveCause",
            "InLove", "Age"};

    public static CompoundTag data(ItemStack stack) {
        // Returns a copy, or a new empty tag when the stack has none, so callers can edit it
        // freely but must call setData() to keep changes.
        return stack.m_41783_() == null ? new CompoundTag() : stack.m_41783_().m_6426_();
    }

    public static void setData(ItemStack stack, CompoundTag tag) {
        // An empty tag clears the stack's tag entirely rather than storing an empty one.
        stack.m_41751_(tag.m_128456_() ? null : tag);
    }

    /**
     * Where {@code type} can be found: biomes from spawn tables and mod spawn
     * rules, then structures whose spawn overrides include it, then a special
     * source if one is known, then recorded sightings.
     */
    public static List<String> habitats(MinecraftServer server, EntityType<?> type) {
        List<String> out = new ArrayList<>();
        // Biomes are read from the running server's registry access, so every biome the server has
        // loaded is checked, not just a fixed list.
        Registry<Biome> biomes = server.m_206579_().m_175515_(Registries.f_256952_);
        for (Map.Entry<ResourceKey<Biome>, Biome> entry : biomes.m_6579_()) {
            // A biome counts if any of its spawn categories lists the type; it is stored as a
            // plain id string such as minecraft:plains.
            if (spawns(entry.getValue().m_47518_(), type)) {
                out.add(entry.getKey().m_135782_().toString());
            }
        }
        // Biomes added by mod spawn rules, without duplicates.
        for (String biome : ModSpawnRules.biomes(server, type)) {
            if (!out.contains(biome)) {
                out.add(biome);
            }
        }
        // Biomes from both sources are sorted together before any prefixed entry is added. The
        // result therefore reads biomes alphabetically, then structure: entries, then at most one
        // special: entry, then seen: entries.
        Collections.sort(out);

        // Structures whose spawn overrides include this type, once per structure.
        List<String> structures = new ArrayList<>();
        Registry<Structure> all = server.m_206579_().m_175515_(Registries.f_256944_);
        for (Map.Entry<ResourceKey<Structure>, Structure> entry : all.m_6579_()) {
            // Each override is the spawn list for one mob category inside the structure.
            for (StructureSpawnOverride override : entry.getValue().m_226612_().values()) {
                boolean found = false;
                for (MobSpawnSettings.SpawnerData data : override.f_210044_().m_146338_()) {
                    found |= data.f_48404_ == type;
                }
                if (found) {
                    structures.add("structure:" + entry.getKey().m_135782_());
                    // The break stops at the first matching category, so a structure that lists
                    // the type in two categories is added once, as structure:namespace:path.
                    break;
                }
            }
        }
        Collections.sort(structures);
        out.addAll(structures);

        // The full namespace:path id; SPECIAL and Sightings are both looked up with this string.
        // SPECIAL is built with Map.ofEntries, which rejects a duplicate key when the class loads.
        String id = BuiltInRegistries.f_256780_.m_7981_(type).toString();
        String special = SPECIAL.get(id);
        // The item-name check runs only when SPECIAL has no entry, so a table entry always wins
        // over fossils.
        if (special == null && revived(BuiltInRegistries.f_256780_.m_7981_(type))) {
            special = "fossils";
        }
        if (special != null) {
            out.add("special:" + special);
        }
        // Places where this type has been seen.
        for (String where : Sightings.get(server).of(id)) {
            out.add("seen:" + where);
        }
        return out;
    }

    private static boolean spawns(MobSpawnSettings settings, EntityType<?> type) {
        // Every category is searched until the first match, which returns true at once.
        for (MobCategory category : MobCategory.values()) {
            for (MobSpawnSettings.SpawnerData data : settings.m_151798_(category).m_146338_()) {
                if (data.f_48404_ == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the mob's namespace registers a skull, egg or DNA item named after it. */
    private static boolean revived(ResourceLocation id) {
        // Four names are tried in the mob's own namespace; for example:raptor these are
        // example:bone_skull_raptor, example:egg_item_raptor, example:raptor_dna and
        // example:raptor_skull.
        for (String item : new String[]{"bone_skull_" + id.m_135815_(), "egg_item_" + id.m_135815_(),
                id.m_135815_() + "_dna", id.m_135815_() + "_skull"}) {
            if (BuiltInRegistries.f_257033_.m_7804_(ResourceLocation.m_214293_(id.m_135827_(), item))) {
                return true;
            }
        }
        return false;
    }

    /** Mobs that come into the game in ways no spawn table shows, by type id. */
    private static final Map<String, String> SPECIAL = Map.ofEntries(
            Map.entry("minecraft:pillager", "patrols"),
            Map.entry("minecraft:phantom", "phantoms"),
            Map.entry("minecraft:wandering_trader", "trader"),
            Map.entry("minecraft:trader_llama", "trader"),
            Map.entry("minecraft:cat", "villages"),
            Map.entry("minecraft:iron_golem", "golems"),
            Map.entry("minecraft:villager", "villages"),
            Map.entry("minecraft:skeleton_horse", "thunder"),
            Map.entry("minecraft:elder_guardian", "monument"),
            Map.entry("minecraft:ender_dragon", "end"),
            Map.entry("minecraft:wither", "summoned"),
            Map.entry("minecraft:snow_golem", "summoned"),
            Map.entry("minecraft:warden", "shrieker"),
            Map.entry("minecraft:allay", "cages"),
            Map.entry("minecraft:zombie_villager", "villages"),
            Map.entry("minecraft:vindicator", "mansion"),
            Map.entry("minecraft:evoker", "mansion"),
            Map.entry("minecraft:shulker", "end_city"),
            Map.entry("minecraft:piglin_brute", "bastion"),
            Map.entry("minecraft:sniffer", "eggs"),
            Map.entry("minecraft:bee", "nests"),
            Map.entry("minecraft:endermite", "pearls"),
            Map.entry("minecraft:mule", "mule"),
            Map.entry("minecraft:ravager", "raids"),
            Map.entry("minecraft:silverfish", "infested"),
            Map.entry("minecraft:tadpole", "frogspawn"),
            Map.entry("minecraft:vex", "evokers"),
            Map.entry("minecraft:zoglin", "zoglin"),
            Map.entry("minecraft:zombie_horse", "commands"),
            Map.entry("minecraft:giant", "commands"),
            Map.entry("minecraft:creaking", "creaking"),
            Map.entry("minecraft:happy_ghast", "dried_ghast"),
            Map.entry("mocreatures:liger", "crossbred"),
            Map.entry("mocreatures:leoger", "crossbred"),
            Map.entry("mocreatures:liard", "crossbred"),
            Map.entry("mocreatures:lither", "crossbred"),
            Map.entry("mocreatures:panthard", "crossbred"),
            Map.entry("mocreatures:panthger", "crossbred"),
            Map.entry("mocreatures:manticorepet", "hatched"),
            Map.entry("mocreatures:petscorpion", "hatched"),
            Map.entry("alexsmobs:leafcutter_ant", "anthill"),
            Map.entry("alexsmobs:void_worm", "summoned"),
            Map.entry("spawn:dodo", "islands"),
            Map.entry("spawn:iguana", "islands"),
            Map.entry("spawn:marine_iguana", "islands"),
            Map.entry("spawn:booby", "islands"));
}
