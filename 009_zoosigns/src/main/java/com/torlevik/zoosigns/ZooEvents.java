package com.torlevik.zoosigns;

import com.torlevik.zoosigns.client.ZooClient;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Forge events: entity joins while sampling, sign item and sign block interactions. */
@Mod.EventBusSubscriber(modid = ZooSigns.MODID)
public final class ZooEvents {
    private ZooEvents() {}

    /**
     * While a sample is being taken, no entity is allowed to join a server-side level.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!Zoo.sampling) return;
        if (event.getLevel().m_5776_()) return;
        event.setCanceled(true);
    }

    /**
     * Right-clicking a living entity other than a player with a sign hands the interaction to
     * the sign item; anything but PASS cancels the event with that result.
     */
    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        var stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof ExhibitSignItem sign)) return;
        if (!(event.getTarget() instanceof LivingEntity living)) return;
        if (living instanceof Player) return;
        InteractionResult result = sign.m_6880_(stack, event.getEntity(), living, event.getHand());
        if (result != InteractionResult.PASS) {
            event.setCanceled(true);
            event.setCancellationResult(result);
        }
    }

    /**
     * Right-clicking a sign block:
     *
     * <ul>
     *   <li>A camera photo or a photo item sets the sign's photo.
     *   <li>A spawn egg sets the sign's mob, sampled on the server.
     *   <li>A block item, unless sneaking, sets the backdrop to that block.
     *   <li>Sneaking with any other non-empty item falls through to normal handling; otherwise
     *       the client opens the sign editor.
     * </ul>
     *
     * A sign item held against the sign is left to normal handling.
     */
    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        if (!(level.m_7702_(pos) instanceof ExhibitSignBlockEntity sign)) return;

        Player player = event.getEntity();
        var held = event.getItemStack();
        if (held.m_41720_() instanceof ExhibitSignItem) return;

        if (CameraMods.isPhoto(held)) {
            // The server copies the camera mod's photo; a photo it can't read gets a notice.
            if (level instanceof ServerLevel server) {
                var main = CameraMods.copy(server.m_7654_(), held);
                if (main != null) sign.setPhoto(main);
                else Notices.tell(player, Component.m_237115_("message.zoosigns.camera.unreadable"), true);
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
        } else if (held.m_41720_() instanceof PhotoItem || workshopPhoto(held)) {
            if (!level.f_46443_) sign.setPhoto(Zoo.data(held));
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
        } else if (held.m_41720_() instanceof SpawnEggItem egg) {
            // Without a sample, the sign still gets a tag naming the egg's entity type.
            if (level instanceof ServerLevel server) {
                var type = egg.m_43228_(held.m_41783_());
                var look = Zoo.sample(server, type, pos);
                if (look == null) {
                    look = new CompoundTag();
                    look.m_128359_("id", EntityType.m_20613_(type).toString());
                }
                sign.setMob(look);
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
        } else if (held.m_41720_() instanceof BlockItem block && !player.m_6144_()) {
            if (!level.f_46443_) {
                sign.setBackdrop(BuiltInRegistries.f_256975_.m_7981_(block.m_40614_()).toString());
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
        } else if (!held.m_41619_() && player.m_6144_()) {
            return;
        } else {
            if (level.f_46443_) {
                ZooClient.openSignEditor(pos);
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
        }
    }

    /** A photo item registered under the old mod id that carries a valid photo id. */
    private static boolean workshopPhoto(ItemStack held) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(held.m_41720_());
        return id != null
            && id.m_135827_().equals("terrariums")
            && id.m_135815_().equals("photo")
            && Photos.validId(Zoo.data(held).m_128461_("Photo"));
    }
}
