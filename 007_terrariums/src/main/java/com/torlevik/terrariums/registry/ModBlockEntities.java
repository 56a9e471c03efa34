/*
 * Registers the block entity types of the terrariums namespace with Fabric's builder. There are
 * three: one shared by every full-size tank block, one for the two nano blocks, and one for the
 * tank light. Each type's supplier reads its valid blocks from ModBlocks holders when it runs, so
 * those blocks must already be registered by then.
 */
package com.torlevik.terrariums.registry;

import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.platform.DeferredHolder;
import com.torlevik.terrariums.platform.DeferredRegister;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "terrariums");

    /**
     * Collects the blocks the TERRARIUM type may attach to, in this order: the two core tanks,
     * every shaped terrarium, then every shaped aquarium, every non-nano form, and both nano
     * blocks. The ModBlocks maps are already filled when they are read, because the first access
     * to ModBlocks runs its whole static initializer in source order.
     */
    private static net.minecraft.world.level.block.Block[] allTanks() {
        java.util.List<net.minecraft.world.level.block.Block> out = new java.util.ArrayList<>();
        out.add(ModBlocks.TERRARIUM.get());
        out.add(ModBlocks.AQUARIUM.get());
        ModBlocks.TERRARIUM_SHAPES.values().forEach(b -> out.add(b.get()));
        ModBlocks.AQUARIUM_SHAPES.values().forEach(b -> out.add(b.get()));
        ModBlocks.FORMS.values().forEach(b -> out.add(b.get()));
        out.add(ModBlocks.NANO_TERRARIUM.get());
        out.add(ModBlocks.NANO_AQUARIUM.get());
        return out.toArray(new net.minecraft.world.level.block.Block[0]);
    }

    /**
     * The block list is computed inside the supplier, so shape and form blocks added to the
     * ModBlocks maps join this type with no change here.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TerrariumBlockEntity>> TERRARIUM =
            BLOCK_ENTITIES.register("terrarium", () -> FabricBlockEntityTypeBuilder.create(TerrariumBlockEntity::new, allTanks()).build());

    /**
     * One block entity type shared by the two nano blocks (dry and wet).
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<com.torlevik.terrariums.block.entity.NanoTankBlockEntity>> NANO_TANK =
            BLOCK_ENTITIES.register("nano_tank", () -> FabricBlockEntityTypeBuilder.create(com.torlevik.terrariums.block.entity.NanoTankBlockEntity::new,
                    new net.minecraft.world.level.block.Block[]{ModBlocks.NANO_TERRARIUM.get(), ModBlocks.NANO_AQUARIUM.get()}).build());

    /** Block entity of the tank light block. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<com.torlevik.terrariums.block.entity.TankLightBlockEntity>> TANK_LIGHT =
            BLOCK_ENTITIES.register("tank_light", () -> FabricBlockEntityTypeBuilder.create(com.torlevik.terrariums.block.entity.TankLightBlockEntity::new,
                    new net.minecraft.world.level.block.Block[]{ModBlocks.TANK_LIGHT.get()}).build());
}
