/*
 * Gives the player a block that opens the tinting menu: an interaction hands over the menu
 * provider taken from the block state, and the provider built here creates a TintingTableMenu
 * bound to the clicked level and position.
 */
package com.torlevik.biomepalette.block;

import com.torlevik.biomepalette.menu.TintingTableMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Right-clicking the table opens the tinting menu.
 */
public class TintingTableBlock extends Block {

    /**
     * Built once and shared by every provider this block creates.
     */
    private static final Component CONTAINER_TITLE =
            Component.m_237115_("container.biomepalette.tinting_table");

    public TintingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // While the level's f_46443_ flag is set the call reports SUCCESS and opens nothing; only
        // the other side asks the player to open a menu.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        player.m_5893_(state.m_60750_(level, pos));
        return InteractionResult.CONSUME;
    }

    @Nullable
    @Override
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
        // The factory runs when a menu opens, so each menu gets its own window id and inventory,
        // while ContainerLevelAccess ties it to this level and pos.
        return new SimpleMenuProvider(
                (id, inventory, player) -> new TintingTableMenu(id, inventory, ContainerLevelAccess.m_39289_(level, pos)),
                CONTAINER_TITLE);
    }
}
