package com.torlevik.zoosigns;

import com.torlevik.zoosigns.client.CameraClient;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The camera: held up while used (the client zooms and shows its viewfinder), it takes the
 * shot when let go. Used while sneaking, it switches between photo and portrait.
 */
public class CameraItem extends Item {
    public CameraItem(Properties properties) {
        super(properties);
    }

    /** Whether the camera takes portraits of animals rather than photos. */
    public static boolean portrait(ItemStack stack) {
        return Zoo.data(stack).m_128471_("Portrait");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack camera = player.m_21120_(hand);
        if (player.m_6144_()) {
            CompoundTag data = Zoo.data(camera);
            data.m_128379_("Portrait", !portrait(camera));
            Zoo.setData(camera, data);
            if (!level.f_46443_) {
                Notices.tell(player, Component.m_237115_(portrait(camera)
                    ? "screen.zoosigns.camera.portrait" : "screen.zoosigns.camera.photo"), true);
            }
            return InteractionResultHolder.m_19092_(camera, level.f_46443_);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(camera);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    /** Letting go takes the shot, on the client that holds the camera. */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        if (level.f_46443_) {
            CameraClient.snap(user, portrait(stack));
        }
    }
}
