/*
 * Acts on a living entity clicked with the item. Targets that Keepers.animal rejects pass through;
 * for the rest, the server side calls Holding.hold and then Clipping.openChart.
 */
package com.torlevik.natureworkshop.keeper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Right-click a kept animal to hold it and open its clipping chart.
public class WingClippersItem extends Item {
   public WingClippersItem(Properties properties) {
      super(properties);
   }

   @Override
   public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
      if (!Keepers.animal(target)) {
         return InteractionResult.PASS;
      }
      // Only a ServerPlayer holds the animal and opens the chart.
      if (player instanceof ServerPlayer server) {
         Holding.hold(server, target);
         Clipping.openChart(server, target);
      }
      // The result depends on f_46443_, so each side reports its own outcome for the same click.
      return InteractionResult.m_19078_(player.m_9236_().f_46443_);
   }
}
