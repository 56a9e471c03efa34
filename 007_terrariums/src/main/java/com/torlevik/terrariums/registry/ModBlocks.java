/*
 * Registers the blocks of the terrariums namespace through one deferred block register and keeps
 * map views so other classes can find blocks by id. Static fields and blocks run top to bottom:
 * glass panels, the two core tanks, one terrarium per shape plus an aquarium where the shape
 * allows one, one block per non-nano form, habitat glass, the nano pair, and the tank light.
 * ModItems and ModBlockEntities read these maps and holders, and ModItems repeats the same ids and
 * keys. Most tanks share glassProps, while panels, habitat glass and the light build their own
 * properties.
 */
package com.torlevik.terrariums.registry;

import com.torlevik.terrariums.TankShape;
import com.torlevik.terrariums.block.AquariumBlock;
import com.torlevik.terrariums.block.FormTankBlock;
import com.torlevik.terrariums.block.NanoTankBlock;
import com.torlevik.terrariums.block.ShapedTankBlock;
import com.torlevik.terrariums.block.TankLightBlock;
import com.torlevik.terrariums.block.TerrariumBlock;
import com.torlevik.terrariums.habitat.TankForm;
import com.torlevik.terrariums.platform.DeferredBlock;
import com.torlevik.terrariums.platform.DeferredRegister;

import net.minecraft.world.level.block.SoundType;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("terrariums");

    /** Ids of the glass panel blocks. */
    public static final String[] PANEL_GLASS = {
            "glass_panel", "tinted_glass_panel", "frosted_glass_panel", "smoked_glass_panel",
            "reeded_glass_panel", "leaded_glass_panel", "seeded_glass_panel", "rippled_glass_panel", "amber_glass_panel"
    };

    /** Every panel except plain glass counts as see-through. */
    public static boolean panelSeeThrough(String colorId) {
        // A null or unknown id also returns true, because only the exact string "glass_panel"
        // gives false.
        return !"glass_panel".equals(colorId);
    }

    /** Panel id -> block. */
    public static final java.util.Map<String, DeferredBlock<net.minecraft.world.level.block.Block>> GLASS_PANELS =
            new java.util.LinkedHashMap<>();
    static {
        // This block runs after GLASS_PANELS is assigned, because static initializers execute in
        // source order; placing the map below this block would leave it null here. Because the map
        // is a LinkedHashMap, iteration follows PANEL_GLASS order.
        for (String c : PANEL_GLASS) {
            // Panels never allow spawns, conduct redstone, block view or suffocate, and their
            // strength of 0.3 is below the 0.8 given to tank glass.
            GLASS_PANELS.put(c, BLOCKS.register(c, key ->
                    new com.torlevik.terrariums.block.GlassPanelBlock(
                            withId(key, net.minecraft.world.level.block.state.BlockBehaviour.Properties.of())
                                    .strength(0.3F).sound(SoundType.GLASS)
                                    .noOcclusion().isValidSpawn((s, l, p, e) -> false)
                                    .isRedstoneConductor((s, l, p) -> false).isViewBlocking((s, l, p) -> false)
                                    .isSuffocating((s, l, p) -> false))));
        }
    }

    // The two core tanks.
    public static final DeferredBlock<net.minecraft.world.level.block.Block> TERRARIUM =
            BLOCKS.register("terrarium", key -> new TerrariumBlock(glassProps(key), false));
    public static final DeferredBlock<net.minecraft.world.level.block.Block> AQUARIUM =
            BLOCKS.register("aquarium", key -> new AquariumBlock(glassProps(key)));

    // One block per tank shape, keyed by shape id.
    public static final java.util.Map<String, DeferredBlock<net.minecraft.world.level.block.Block>> TERRARIUM_SHAPES =
            new java.util.LinkedHashMap<>();
    /**
     * Gets an entry only for shapes whose hasAquarium() is true, so it can hold fewer keys than
     * TERRARIUM_SHAPES; both maps are keyed by shape.id().
     */
    public static final java.util.Map<String, DeferredBlock<net.minecraft.world.level.block.Block>> AQUARIUM_SHAPES =
            new java.util.LinkedHashMap<>();

    public static final String[] MATERIALS = {
            "steel", "dark_iron", "brass", "copper", "verdigris", "gold", "rose_gold",
            "obsidian", "deepslate", "blackstone", "quartz", "marble",
            "oak", "dark_oak", "bamboo", "bone"
    };

    /**
     * Map keys use shape.id(), while registry ids use "terrarium_" or "aquarium_" plus
     * shape.blockId(). The boolean passed to ShapedTankBlock is false for the dry block and true
     * for the wet one.
     */
    private static void registerShape(TankShape shape) {
        TERRARIUM_SHAPES.put(shape.id(), BLOCKS.register("terrarium_" + shape.blockId(),
                key -> new ShapedTankBlock(glassProps(key), false, shape)));
        if (shape.hasAquarium())
            AQUARIUM_SHAPES.put(shape.id(), BLOCKS.register("aquarium_" + shape.blockId(),
                    key -> new ShapedTankBlock(glassProps(key), true, shape)));
    }
    static {
        // Must come after both map declarations above; otherwise registerShape would put into null
        // maps.
        for (TankShape s : TankShape.values()) registerShape(s);
    }

    /** Form block name -> block. */
    public static final java.util.Map<String, DeferredBlock<net.minecraft.world.level.block.Block>> FORMS =
            new java.util.LinkedHashMap<>();
    static {
        // Both the map key and the registry id are formName(f), so ModItems can find a form block
        // under the same name it gives the item.
        for (TankForm f : TankForm.values()) {
            // Nano forms get their own blocks below.
            if (f.nano()) continue;
            FORMS.put(formName(f), BLOCKS.register(formName(f),
                    key -> new FormTankBlock(glassProps(key), f)));
        }
    }

    /**
     * Example: an aquarium form with id "x" gives "aquarium_x", and a dry form with that id gives
     * "terrarium_x".
     */
    public static String formName(TankForm f) {
        return (f.isAquarium() ? "aquarium_" : "terrarium_") + f.id();
    }

    /** Glass like vanilla glass, but without a loot table. */
    public static final DeferredBlock<net.minecraft.world.level.block.Block> HABITAT_GLASS =
            BLOCKS.register("habitat_glass", key -> new net.minecraft.world.level.block.TransparentBlock(
                    withId(key, net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(
                            net.minecraft.world.level.block.Blocks.GLASS)).noLootTable()));

    /** The two nano tank blocks, dry and wet. */
    public static final DeferredBlock<net.minecraft.world.level.block.Block> NANO_TERRARIUM =
            BLOCKS.register("nano_terrarium", key -> new NanoTankBlock(glassProps(key), TankForm.NANO));
    /**
     * The two nano blocks share glassProps and differ only in the TankForm they are given, NANO or
     * NANO_WET.
     */
    public static final DeferredBlock<net.minecraft.world.level.block.Block> NANO_AQUARIUM =
            BLOCKS.register("nano_aquarium", key -> new NanoTankBlock(glassProps(key), TankForm.NANO_WET));

    /** The tank light block; always emits light level 15. */
    public static final DeferredBlock<net.minecraft.world.level.block.Block> TANK_LIGHT =
            BLOCKS.register("tank_light", key ->
                    new TankLightBlock(
                            withId(key, net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()).strength(0.6F)
                                    .sound(SoundType.LANTERN).lightLevel(state -> 15).noOcclusion()));

    /**
     * Sets the block's resource key from its registry id. Every block built in this class gets
     * properties that pass through here before construction.
     */
    private static net.minecraft.world.level.block.state.BlockBehaviour.Properties withId(
            net.minecraft.resources.Identifier key,
            net.minecraft.world.level.block.state.BlockBehaviour.Properties props) {
        return props.setId(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.BLOCK, key));
    }

    /**
     * Shared by the core, shaped, form and nano tanks: strength 0.8, glass sound, no occlusion,
     * and a state that is never view-blocking or suffocating.
     */
    private static net.minecraft.world.level.block.state.BlockBehaviour.Properties glassProps(
            net.minecraft.resources.Identifier key) {
        return withId(key, net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                .strength(0.8F).sound(SoundType.GLASS).noOcclusion()
                .isViewBlocking((s, l, p) -> false).isSuffocating((s, l, p) -> false));
    }
}
