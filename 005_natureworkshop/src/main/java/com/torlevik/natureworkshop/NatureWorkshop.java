/*
 * Sets up the mod's common side when the loader calls onInitialize. It registers the item and tab
 * registries, runs each feature's init, and hooks lowered blocks and mob storage into the
 * biomepalette and terrariums compat APIs. It then registers the common config file and finally
 * each feature's event handlers. The id helper builds identifiers in the natureworkshop namespace
 * for the rest of the mod.
 */
package com.torlevik.natureworkshop;

import com.torlevik.biomepalette.api.BlockStandIn;
import com.torlevik.natureworkshop.keeper.Breeding;
import com.torlevik.natureworkshop.keeper.Clipping;
import com.torlevik.natureworkshop.keeper.Enclosures;
import com.torlevik.natureworkshop.keeper.Holding;
import com.torlevik.natureworkshop.keeper.InvisibleFenceItem;
import com.torlevik.natureworkshop.keeper.Keepers;
import com.torlevik.natureworkshop.keeper.Netting;
import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.perch.PerchEvents;
import com.torlevik.natureworkshop.perch.Perches;
import com.torlevik.natureworkshop.registry.NWItems;
import com.torlevik.natureworkshop.registry.NWTab;
import com.torlevik.natureworkshop.rock.Rocks;
import com.torlevik.natureworkshop.traiteditor.TraitEditorEvents;
import com.torlevik.natureworkshop.traiteditor.TraitEditorServer;
import com.torlevik.natureworkshop.trowel.LoweredBlock;
import com.torlevik.natureworkshop.trowel.Trowel;
import com.torlevik.natureworkshop.zoo.Sightings;
import com.torlevik.natureworkshop.zoo.Zoo;
import com.torlevik.natureworkshop.zoo.ZooEvents;
import com.torlevik.terrariums.compat.StoredMob;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

public class NatureWorkshop implements ModInitializer {
    public static final String MODID = "natureworkshop";

    @Override
	public void onInitialize() {
        NWItems.ITEMS.register(null);
        NWTab.TABS.register(null);
        Zoo.init();
        Trowel.init();
        Perches.init();
        Keepers.init();
        Rocks.init();
        NWNetwork.init();
        // A lowered block reports the block it stands in for.
        BlockStandIn.register(LoweredBlock::asOriginal);
        // Netted and frozen mobs are released before they are stored.
        StoredMob.beforeSave(Netting::free);
        // Both pre-save callbacks are added in turn, so a stored mob passes through Netting::free
        // and TraitEditorServer::thaw.
        StoredMob.beforeSave(TraitEditorServer::thaw);

        // MODID plus the suffix names the file natureworkshop-common.toml; the spec it registers
        // is built in NatureWorkshopConfig's static block.
        NatureWorkshopConfig.SPEC.register(MODID + "-common.toml");

        Breeding.register();
        Clipping.register();
        Enclosures.register();
        Holding.register();
        InvisibleFenceItem.register();
        Netting.register();
        PerchEvents.register();
        TraitEditorEvents.register();
        Sightings.register();
        ZooEvents.register();
    }

    /**
     * Prefixes the path with the mod's namespace, so id("trowel") yields natureworkshop:trowel.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }
}
