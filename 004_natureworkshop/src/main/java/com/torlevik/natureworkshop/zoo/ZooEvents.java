/*
 * Forge event listeners for the Zoo. One refuses entity joins during sampling, one routes Mob
 * Muter use on mobs to the item, and one turns a sneaking empty-hand click on a soundboard into
 * opening its screen. Each listener returns early unless its own conditions hold, leaving the
 * event untouched.
 */
package com.torlevik.natureworkshop.zoo;

import com.torlevik.natureworkshop.zoo.client.ZooClient;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "natureworkshop")
public final class ZooEvents {

    private ZooEvents() {
    }

    /** Refuses server-side entity joins while a sample is being made. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onJoin(EntityJoinLevelEvent event) {
        // Highest priority cancels the join before other listeners react; client-side joins are
        // left alone because sample() only runs on a server level.
        if (Zoo.sampling && !event.getLevel().m_5776_()) {
            event.setCanceled(true);
        }
    }

    /** Hands Mob Muter use on living non-player entities to the item. */
    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        Item item = event.getItemStack().m_41720_();
        if (!(item instanceof MobMuterItem)) {
            return;
        }
        // Players are skipped even though they are living entities.
        if (!(event.getTarget() instanceof LivingEntity target) || target instanceof Player) {
            return;
        }
        // The item's entity-interaction method is called directly. A PASS result lets normal
        // interaction go on; any other result cancels the event and reports that result.
        InteractionResult result = item.m_6880_(event.getItemStack(),
                event.getEntity(), target, event.getHand());
        if (result == InteractionResult.PASS) {
            return;
        }
        event.setCanceled(true);
        event.setCancellationResult(result);
    }

    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        // Only positions holding a soundboard entity are handled; every other block click passes
        // through.
        if (level.m_7702_(pos) instanceof SoundboardBlockEntity board) {
            soundboard(event, level, pos, board);
        }
    }

    /** Sneaking with an empty hand on a soundboard opens its screen on the client. */
    private static void soundboard(PlayerInteractEvent.RightClickBlock event, Level level, BlockPos pos,
            SoundboardBlockEntity board) {
        Player player = event.getEntity();
        ItemStack held = event.getItemStack();
        // Both sides cancel, but only the client opens the screen; the result is success on the
        // client and consume on the server.
        if (player.m_6144_() && held.m_41619_()) {
            if (level.f_46443_) {
                ZooClient.openSoundboard(pos);
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
            return;
        }
    }
}
