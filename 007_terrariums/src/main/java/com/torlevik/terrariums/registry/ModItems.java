/*
 * Registers the items of the terrariums namespace through one deferred item register. These are
 * block items for the tank, panel and light blocks of ModBlocks, plus the cryo cell, critter net,
 * name plate and magnifying glass. Tank items reuse ModBlocks' registry ids and map keys, so a
 * lookup such as ModBlocks.TERRARIUM_SHAPES.get(shape.id()) finds the block registered under the
 * matching name. Block lookups sit inside the item suppliers, so the blocks must be registered by
 * the time those suppliers run.
 */
package com.torlevik.terrariums.registry;

import com.torlevik.terrariums.TankShape;
import com.torlevik.terrariums.cryo.CryoCellItem;
import com.torlevik.terrariums.habitat.TankForm;
import com.torlevik.terrariums.item.CritterNetItem;
import com.torlevik.terrariums.item.MagnifyingGlassItem;
import com.torlevik.terrariums.item.NamePlateItem;
import com.torlevik.terrariums.item.NanoTankItem;
import com.torlevik.terrariums.item.TankItem;
import com.torlevik.terrariums.platform.DeferredItem;
import com.torlevik.terrariums.platform.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("terrariums");

    /**
     * Gives each item's properties a resource key built from its registry id; blockProps adds the
     * block description prefix on top for block items.
     */
    private static net.minecraft.world.item.Item.Properties props(net.minecraft.resources.Identifier key) {
        return new net.minecraft.world.item.Item.Properties()
                .setId(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.ITEM, key));
    }

    /**
     * Used for every block item, including the plain BlockItem panels and the light, so their
     * description key follows the block form.
     */
    private static net.minecraft.world.item.Item.Properties blockProps(net.minecraft.resources.Identifier key) {
        return props(key).useBlockDescriptionPrefix();
    }

    // Core tanks.
    public static final DeferredItem<net.minecraft.world.item.Item> TERRARIUM =
            ITEMS.register("terrarium", key -> new TankItem(ModBlocks.TERRARIUM.get(), blockProps(key)));
    public static final DeferredItem<net.minecraft.world.item.Item> AQUARIUM =
            ITEMS.register("aquarium", key -> new TankItem(ModBlocks.AQUARIUM.get(), blockProps(key)));

    // One item per tank shape, keyed by shape id.
    public static final java.util.Map<String, DeferredItem<net.minecraft.world.item.Item>> TERRARIUM_SHAPES =
            new java.util.LinkedHashMap<>();
    public static final java.util.Map<String, DeferredItem<net.minecraft.world.item.Item>> AQUARIUM_SHAPES =
            new java.util.LinkedHashMap<>();

    /**
     * Mirrors ModBlocks.registerShape, with the same hasAquarium() test over the same
     * TankShape.values(). Both AQUARIUM_SHAPES maps therefore hold the same keys, and the inner
     * get(shape.id()) finds a block.
     */
    private static void registerShape(TankShape shape) {
        TERRARIUM_SHAPES.put(shape.id(), ITEMS.register("terrarium_" + shape.blockId(),
                key -> new TankItem(
                        ModBlocks.TERRARIUM_SHAPES.get(shape.id()).get(), blockProps(key))));
        if (shape.hasAquarium())
            AQUARIUM_SHAPES.put(shape.id(), ITEMS.register("aquarium_" + shape.blockId(),
                    key -> new TankItem(
                            ModBlocks.AQUARIUM_SHAPES.get(shape.id()).get(), blockProps(key))));
    }
    static {
        // Placed after both map declarations, because static initialization runs in source order.
        for (TankShape s : TankShape.values()) registerShape(s);
    }

    // Form block name -> item; nano forms are excluded.
    public static final java.util.Map<String, DeferredItem<net.minecraft.world.item.Item>> FORMS =
            new java.util.LinkedHashMap<>();
    static {
        // The nano skip matches the form loop in ModBlocks, so each name looked up in
        // ModBlocks.FORMS has a block; nano tanks get NanoTankItem below instead.
        for (TankForm f : TankForm.values()) {
            if (f.nano()) continue;
            FORMS.put(ModBlocks.formName(f), ITEMS.register(ModBlocks.formName(f), key ->
                    new TankItem(ModBlocks.FORMS.get(ModBlocks.formName(f)).get(), blockProps(key))));
        }
    }

    /**
     * Cryo cells, critter nets and name plates stack to 16, and the magnifying glass stacks to 1.
     */
    public static final DeferredItem<CryoCellItem> CRYO_CELL =
            ITEMS.register("cryo_cell", key -> new CryoCellItem(props(key).stacksTo(16)));

    public static final DeferredItem<net.minecraft.world.item.Item> CRITTER_NET =
            ITEMS.register("critter_net", key -> new CritterNetItem(props(key).stacksTo(16)));

    /** Glass panel id -> item. */
    public static final java.util.Map<String, DeferredItem<net.minecraft.world.item.Item>> GLASS_PANELS =
            new java.util.LinkedHashMap<>();
    static {
        // Iterates the same PANEL_GLASS array as ModBlocks, so each panel id gets one block and
        // one item under the same name, in array order.
        for (String c : ModBlocks.PANEL_GLASS) {
            GLASS_PANELS.put(c, ITEMS.register(c, key -> new net.minecraft.world.item.BlockItem(
                    ModBlocks.GLASS_PANELS.get(c).get(), blockProps(key))));
        }
    }

    /** Item for the tank light block. */
    public static final DeferredItem<net.minecraft.world.item.Item> TANK_LIGHT =
            ITEMS.register("tank_light", key -> new net.minecraft.world.item.BlockItem(ModBlocks.TANK_LIGHT.get(), blockProps(key)));

    // The two nano tank items.
    public static final DeferredItem<net.minecraft.world.item.Item> NANO_TERRARIUM =
            ITEMS.register("nano_terrarium", key -> new NanoTankItem(ModBlocks.NANO_TERRARIUM.get(), blockProps(key)));
    public static final DeferredItem<net.minecraft.world.item.Item> NANO_AQUARIUM =
            ITEMS.register("nano_aquarium", key -> new NanoTankItem(ModBlocks.NANO_AQUARIUM.get(), blockProps(key)));

    public static final DeferredItem<net.minecraft.world.item.Item> NAME_PLATE =
            ITEMS.register("name_plate", key -> new NamePlateItem(props(key).stacksTo(16)));

    public static final DeferredItem<net.minecraft.world.item.Item> MAGNIFYING_GLASS =
            ITEMS.register("magnifying_glass", key -> new MagnifyingGlassItem(props(key).stacksTo(1)));

}
