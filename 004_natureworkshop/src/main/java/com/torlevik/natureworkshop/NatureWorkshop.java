/*
 * Sets up the mod when it is loaded: its deferred registers and feature classes get the mod event
 * bus, the network starts, listeners are attached, hooks go into the biome palette and stored-mob
 * libraries, and the common config is registered. Two listeners make old "terrariums" content
 * carry over into this mod. Both scan the same list from registers() and match entries by their id
 * name. remapOld points missing items and blocks at new entries. blockEntityAliases adds an
 * old-name alias for each block entity type.
 */
package com.torlevik.natureworkshop;

import com.torlevik.biomepalette.api.BlockStandIn;
import com.torlevik.natureworkshop.client.NatureWorkshopClient;
import com.torlevik.natureworkshop.keeper.Keepers;
import com.torlevik.natureworkshop.keeper.Netting;
import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.perch.Perches;
import com.torlevik.natureworkshop.registry.NWItems;
import com.torlevik.natureworkshop.registry.NWTab;
import com.torlevik.natureworkshop.rock.Rocks;
import com.torlevik.natureworkshop.traiteditor.TraitEditorServer;
import com.torlevik.natureworkshop.trowel.LoweredBlock;
import com.torlevik.natureworkshop.trowel.Trowel;
import com.torlevik.natureworkshop.zoo.Zoo;
import com.torlevik.terrariums.compat.StoredMob;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

@Mod(NatureWorkshop.MODID)
public class NatureWorkshop {
    public static final String MODID = "natureworkshop";

    public NatureWorkshop() {
        // Each deferred register and feature init below takes this mod bus, so registration
        // follows the mod's loading lifecycle.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        NWItems.ITEMS.register(bus);
        NWTab.TABS.register(bus);
        Zoo.init(bus);
        Trowel.init(bus);
        Perches.init(bus);
        Keepers.init(bus);
        Rocks.init(bus);

        NWNetwork.init();

        // RegisterEvent is posted on the mod bus and MissingMappingsEvent on the game-wide Forge
        // bus, so each listener goes on the bus its event uses.
        bus.addListener(NatureWorkshop::blockEntityAliases);
        MinecraftForge.EVENT_BUS.addListener(NatureWorkshop::remapOld);

        // Lets the biome palette see the original block behind a lowered one.
        BlockStandIn.register(LoweredBlock::asOriginal);

        // Hooks that run before a stored mob is saved.
        StoredMob.beforeSave(Netting::free);
        StoredMob.beforeSave(TraitEditorServer::thaw);

        // NatureWorkshopClient names client-only screen classes, so it is only reached on a client
        // dist.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, NatureWorkshopConfig.SPEC);
        if (FMLEnvironment.dist.isClient()) {
            NatureWorkshopClient.config();
        }
    }

    /**
     * Both name-matching scans see only these registers, so entries in NWTab.TABS are never
     * remapped or aliased.
     */
    private static List<DeferredRegister<?>> registers() {
        return List.of(
            NWItems.ITEMS,
            Zoo.BLOCKS, Zoo.ITEMS, Zoo.BLOCK_ENTITIES,
            Trowel.BLOCKS, Trowel.ITEMS, Trowel.BLOCK_ENTITIES,
            Perches.BLOCKS, Perches.ITEMS, Perches.BLOCK_ENTITIES,
            Keepers.BLOCKS, Keepers.ITEMS, Keepers.BLOCK_ENTITIES,
            Rocks.BLOCKS, Rocks.ITEMS, Rocks.BLOCK_ENTITIES
        );
    }

    // Old terrariums items and blocks get remapped to their natureworkshop counterparts
    private static void remapOld(MissingMappingsEvent event) {
        remap(event, ForgeRegistries.Keys.ITEMS);
        remap(event, ForgeRegistries.Keys.BLOCKS);
    }

    /**
     * Generic over the registry so items and blocks share one loop. The raw cast below lets a
     * value of unknown type be handed to a Mapping<T>.
     */
    private static <T> void remap(MissingMappingsEvent event, ResourceKey<? extends Registry<T>> registry) {
        for (MissingMappingsEvent.Mapping<T> missing : event.getMappings(registry, "terrariums")) {
            // This name part is compared in the same form with each new entry's id. The one
            // special case maps "tree_previewer" to "tree_blueprint" first, so
            // terrariums:tree_previewer finds the tree_blueprint entry.
            String path = missing.getKey().m_135815_();
            if (path.equals("tree_previewer")) path = "tree_blueprint"; // renamed
            for (DeferredRegister<?> register : registers()) {
                for (RegistryObject<?> entry : register.getEntries()) {
                    // Entries without a key cannot be checked against a registry, so they are
                    // skipped.
                    if (!entry.getId().m_135815_().equals(path) || entry.getKey() == null) continue;
                    // Items and blocks often share a name. This check keeps a missing item from
                    // being remapped to the block of the same name, and the reverse.
                    if (!entry.getKey().m_211136_().equals(registry.m_135782_())) continue;

                    ((MissingMappingsEvent.Mapping) missing).remap(entry.get());
                    // Ends the search in this register only. The outer loop still goes on to the
                    // remaining registers.
                    break;
                }
            }
        }
    }

    // Registers each block entity type's old terrariums name as an alias of the new one.
    private static void blockEntityAliases(RegisterEvent event) {
        // RegisterEvent fires once per registry, and only the block entity type pass is used.
        if (!event.getRegistryKey().equals(ForgeRegistries.Keys.BLOCK_ENTITY_TYPES)) return;

        // The raw cast is needed because addAlias lives on ForgeRegistry, not on the general
        // registry interface.
        ForgeRegistry<BlockEntityType<?>> forge = (ForgeRegistry) ForgeRegistries.BLOCK_ENTITY_TYPES;
        for (DeferredRegister<?> register : registers()) {
            for (RegistryObject<?> entry : register.getEntries()) {
                if (entry.getKey() == null) continue;
                if (!entry.getKey().m_211136_().equals(ForgeRegistries.Keys.BLOCK_ENTITY_TYPES.m_135782_())) continue;

                // For example, a type registered as natureworkshop:x also answers to terrariums:x,
                // so saved block entities under the old name still load.
                forge.addAlias(new ResourceLocation("terrariums", entry.getId().m_135815_()), entry.getId());
            }
        }
    }

    /**
     * Builds an id in this mod's namespace, e.g. id("x") gives natureworkshop:x.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
}
