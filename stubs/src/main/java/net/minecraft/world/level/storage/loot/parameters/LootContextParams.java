// Stand-in for Minecraft's LootContextParams (not available here).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Only five of the game's loot parameters are defined in this stub; others, such as the damage
 * source and the killer entity, are absent.
 */
public final class LootContextParams {
    private LootContextParams() {}

    public static final LootContextParam<Vec3> ORIGIN = new LootContextParam<>(new ResourceLocation("origin"));
    public static final LootContextParam<BlockState> BLOCK_STATE = new LootContextParam<>(new ResourceLocation("block_state"));
    public static final LootContextParam<Entity> THIS_ENTITY = new LootContextParam<>(new ResourceLocation("this_entity"));
    public static final LootContextParam<ItemStack> TOOL = new LootContextParam<>(new ResourceLocation("tool"));

    public static final LootContextParam<Vec3> f_81460_ = ORIGIN;
    public static final LootContextParam<BlockState> f_81461_ = BLOCK_STATE;
    public static final LootContextParam<net.minecraft.world.level.block.entity.BlockEntity> BLOCK_ENTITY = new LootContextParam<>(new ResourceLocation("block_entity"));
    public static final LootContextParam<net.minecraft.world.level.block.entity.BlockEntity> f_81462_ = BLOCK_ENTITY;
}
