/*
 * Registers the zoo's particle, block, item and block entity types through four deferred registers
 * that init() hands on for registration. The soundboard item and block entity type fetch the
 * soundboard block through its holder when their suppliers run. sample() builds a throwaway mob,
 * finalizes it while the shared sampling flag is raised, and reduces it with look() to the tags
 * that describe its appearance. habitats() lists where a creature comes from, using biome and
 * structure spawn lists, a fixed table of special sources and recorded sightings.
 */
package com.torlevik.natureworkshop.zoo;

import com.torlevik.terrariums.block.entity.LegacyTags;
import com.torlevik.terrariums.platform.DeferredHolder;
import com.torlevik.terrariums.platform.DeferredRegister;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

import org.jetbrains.annotations.Nullable;

/**
 * Registrations and helpers for the zoo: the catalogue item, the soundboard
 * block, mob samples and habitat lookup.
 */
public final class Zoo
{
	private Zoo()
	{
	}

	public static final DeferredRegister<ParticleType<?>> PARTICLES =
		DeferredRegister.create(Registries.PARTICLE_TYPE, "natureworkshop");
	/**
	 * The true argument to FabricParticleTypes.simple asks for the particle to be shown even when
	 * the client's particle setting is reduced.
	 */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MUTED =
		PARTICLES.register("muted", () -> FabricParticleTypes.simple(true));
	public static final DeferredRegister<Block> BLOCKS =
		DeferredRegister.create(Registries.BLOCK, "natureworkshop");
	public static final DeferredRegister<Item> ITEMS =
		DeferredRegister.create(Registries.ITEM, "natureworkshop");
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
		DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "natureworkshop");

	/**
	 * The catalogue never stacks; the registry key passed in becomes the item's id.
	 */
	public static final DeferredHolder<Item, CatalogueItem> CATALOGUE = ITEMS.register(
		"zoo_catalogue",
		key -> new CatalogueItem(new Item.Properties()
			.setId(ResourceKey.create(Registries.ITEM, key))
			.stacksTo(1)));

	/**
	 * The soundboard has no collision box and breaks rather than moving when a piston pushes it.
	 */
	public static final DeferredHolder<Block, SoundboardBlock> SOUNDBOARD = BLOCKS.register(
		"soundboard",
		key -> new SoundboardBlock(BlockBehaviour.Properties.of()
			.setId(ResourceKey.create(Registries.BLOCK, key))
			.mapColor(MapColor.METAL)
			.noCollision()
			.strength(0.5F)
			.sound(SoundType.METAL)
			.pushReaction(PushReaction.DESTROY)));

	/**
	 * SOUNDBOARD.get() sits inside the supplier, so the block is looked up only when this item is
	 * built. The description prefix gives the item the block's translation key.
	 */
	public static final DeferredHolder<Item, BlockItem> SOUNDBOARD_ITEM = ITEMS.register(
		"soundboard",
		key -> new BlockItem(SOUNDBOARD.get(),
			new Item.Properties()
				.setId(ResourceKey.create(Registries.ITEM, key))
				.useBlockDescriptionPrefix()));

	/**
	 * The block entity type is bound to the soundboard block alone, so only that block can carry a
	 * SoundboardBlockEntity.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SoundboardBlockEntity>> SOUNDBOARD_ENTITY = BLOCK_ENTITIES.register(
		"soundboard",
		() -> FabricBlockEntityTypeBuilder.create(SoundboardBlockEntity::new, SOUNDBOARD.get()).build());

	/**
	 * Every field initializer above has already queued its entries by the time this runs, because
	 * the class is initialized before any of its static methods execute.
	 */
	public static void init()
	{
		PARTICLES.register(null);
		BLOCKS.register(null);
		ITEMS.register(null);
		BLOCK_ENTITIES.register(null);
	}

	/**
	 * True while a sample mob is being finalized; entities that try to join a
	 * level meanwhile, such as riders or companions, are refused.
	 */
	static boolean sampling;

	/** The look of a freshly made mob of this kind. Null when it cannot be made. */
	@Nullable
	public static CompoundTag sample(ServerLevel level, EntityType<?> type, BlockPos at)
	{
		Entity made;
		try
		{
			// A type that throws while being constructed counts as impossible to sample, and so
			// does any type whose entity is not living.
			made = LegacyTags.create(type, level, EntitySpawnReason.SPAWN_ITEM_USE);
		}
		catch (RuntimeException broken)
		{
			return null;
		}
		if (!(made instanceof LivingEntity living))
			return null;

		// Centres the mob on the block, facing yaw 0 and pitch 0. For example, at (10, 64, -3) it
		// lands at (10.5, 64, -2.5).
		made.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
		if (made instanceof Mob mob)
		{
			// While the flag is true, the ALLOW_LOAD listener in ZooEvents refuses every entity
			// that tries to load. Riders or mounts made during finalizeSpawn therefore never join
			// the level.
			sampling = true;
			try
			{
				// A failing finalizeSpawn is swallowed, so the mob still yields a look, just
				// without its spawn-time randomization. The finally block lowers the flag even on
				// failure, so later loads are never blocked.
				mob.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.SPAWN_ITEM_USE, null);
			}
			catch (RuntimeException ignored)
			{
			}
			finally
			{
				sampling = false;
			}

			// Any vehicle or passengers that did attach are discarded so they do not outlive the
			// sample.
			if (mob.getVehicle() != null)
				mob.getVehicle().discard();
			mob.getPassengers().forEach(Entity::discard);
		}

		// The look is saved before the mob is discarded, because it is read from the live entity.
		CompoundTag look = look(living);
		made.discard();
		return look;
	}

	/**
	 * These are the top-level save keys stripped from a sample. Effects and attributes are listed
	 * in both spellings so either form is removed.
	 */
	private static final String[] DROP = {
		"Pos", "Motion", "Rotation", "Passengers", "Leash", "Brain",
		"Inventory", "Items", "Offers", "Gossips", "ActiveEffects", "active_effects",
		"Attributes", "attributes",
		"FallDistance", "Fire", "Air", "OnGround", "PortalCooldown", "HurtTime",
		"HurtByTimestamp", "DeathTime", "AbsorptionAmount", "Health",
		"SleepingX", "SleepingY", "SleepingZ", "HomePos", "Owner", "LoveCause",
		"InLove", "Age"
	};

	/**
	 * A mob's saved data without its position, motion, health, inventory and
	 * other state that is not part of how it looks, tagged with its type id.
	 */
	public static CompoundTag look(LivingEntity mob)
	{
		CompoundTag tag = LegacyTags.saveEntity(mob);
		for (String key : DROP)
			tag.remove(key);
		// The id is written after the removals, so the result always names its type even if the
		// saved data had none.
		tag.putString("id", EntityType.getKey(mob.getType()).toString());
		return tag;
	}

	public static CompoundTag data(ItemStack stack)
	{
		// The result is a copy, so edits must be written back with setData. A stack with no custom
		// data gives an empty tag.
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
	}

	public static void setData(ItemStack stack, CompoundTag tag)
	{
		CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
	}

	/**
	 * Where a creature is found: the biomes that spawn it, the structures that
	 * spawn it, a special source if one is known, and the biomes it has been
	 * seen spawning in, each tagged by how it arrives.
	 */
	public static List<String> habitats(MinecraftServer server, EntityType<?> type)
	{
		// The output is ordered as follows: sorted biome ids, then sorted "structure:" entries,
		// then at most one "special:" entry, then the "seen:" entries in the order Sightings
		// returns them.
		List<String> out = new ArrayList<>();
		Registry<Biome> biomes = server.registryAccess().lookupOrThrow(Registries.BIOME);
		for (Map.Entry<ResourceKey<Biome>, Biome> entry : biomes.entrySet())
		{
			if (spawns(entry.getValue().getMobSettings(), type))
				out.add(entry.getKey().identifier().toString());
		}
		// Extra biomes from ModSpawnRules are added only if they are not already listed, which
		// also drops repeats within its own list.
		for (String b : ModSpawnRules.biomes(server, type))
		{
			if (!out.contains(b))
				out.add(b);
		}
		java.util.Collections.sort(out);

		List<String> structures = new ArrayList<>();
		Registry<Structure> all = server.registryAccess().lookupOrThrow(Registries.STRUCTURE);
		for (Map.Entry<ResourceKey<Structure>, Structure> entry : all.entrySet())
			for (net.minecraft.world.level.levelgen.structure.StructureSpawnOverride override : entry.getValue().spawnOverrides().values())
			{
				boolean found = false;
				// A structure is added once, at the first spawn override whose list holds the
				// type; the break skips its remaining overrides.
				for (net.minecraft.util.random.Weighted<MobSpawnSettings.SpawnerData> data : override.spawns().unwrap())
					found |= data.value().type() == type;
				if (found)
				{
					structures.add("structure:" + entry.getKey().identifier());
					break;
				}
			}
		java.util.Collections.sort(structures);
		out.addAll(structures);

		String id = BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
		// A table entry wins. The item-name check is tried only when the id has none, and then
		// yields "fossils".
		String special = SPECIAL.get(id);
		if (special == null && revived(BuiltInRegistries.ENTITY_TYPE.getKey(type)))
			special = "fossils";
		if (special != null)
			out.add("special:" + special);

		// Sightings are appended without sorting or deduplication, so a biome may appear both bare
		// and as "seen:".
		for (String b : Sightings.get(server).of(id))
			out.add("seen:" + b);
		return out;
	}

	/**
	 * Checks every mob category's spawn list and stops at the first entry of the given type.
	 */
	private static boolean spawns(MobSpawnSettings settings, EntityType<?> type)
	{
		for (MobCategory category : MobCategory.values())
			for (net.minecraft.util.random.Weighted<MobSpawnSettings.SpawnerData> data : settings.getMobs(category).unwrap())
				if (data.value().type() == type)
					return true;
		return false;
	}

	/** Whether the creature's namespace registers a skull, egg or DNA item for it. */
	private static boolean revived(Identifier id)
	{
		// For an id "x:raptor", this checks x:bone_skull_raptor, x:egg_item_raptor, x:raptor_dna
		// and x:raptor_skull. Any one registered item is enough.
		for (String item : new String[] {
			"bone_skull_" + id.getPath(),
			"egg_item_" + id.getPath(),
			id.getPath() + "_dna",
			id.getPath() + "_skull"
		})
		{
			if (BuiltInRegistries.ITEM.containsKey(Identifier.tryBuild(id.getNamespace(), item)))
				return true;
		}
		return false;
	}

	/**
	 * The table is keyed by the full type id string. Because Map.ofEntries rejects duplicate keys,
	 * a repeated id would fail class initialization.
	 */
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
		// Island animals.
		Map.entry("spawn:dodo", "islands"),
		Map.entry("spawn:iguana", "islands"),
		Map.entry("spawn:marine_iguana", "islands"),
		Map.entry("spawn:booby", "islands"),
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
		// Crossbred and hatched MoCreatures animals.
		Map.entry("mocreatures:liger", "crossbred"),
		Map.entry("mocreatures:leoger", "crossbred"),
		Map.entry("mocreatures:liard", "crossbred"),
		Map.entry("mocreatures:lither", "crossbred"),
		Map.entry("mocreatures:panthard", "crossbred"),
		Map.entry("mocreatures:panthger", "crossbred"),
		Map.entry("mocreatures:manticorepet", "hatched"),
		Map.entry("mocreatures:petscorpion", "hatched"),
		Map.entry("alexsmobs:leafcutter_ant", "anthill"),
		Map.entry("alexsmobs:void_worm", "summoned"));
}
