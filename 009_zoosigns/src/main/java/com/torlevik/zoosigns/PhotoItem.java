/*
 * Defines the camera's photo item: m_7203_ opens PhotoScreen with the stack's Zoo.data tag, and
 * m_7626_ names portraits after their animal. Both read the same tag, using keys "Photo", "Kind"
 * and "Mob".
 */
package com.torlevik.zoosigns;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A held photo (made by the camera): right-click to view it. */
public class PhotoItem extends Item {
    public PhotoItem(Properties p) {
        super(p);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(
        Level level, Player player, InteractionHand hand
    ) {
        ItemStack stack = player.m_21120_(hand);
        CompoundTag data = Zoo.data(stack);
        // The screen opens only when level.f_46443_ is true and Photos.validId accepts the "Photo"
        // string; otherwise the click just returns the stack.
        if (level.f_46443_ && Photos.validId(data.m_128461_("Photo"))) {
            com.torlevik.zoosigns.client.PhotoScreen.open(data);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /** Portraits carry their animal's name. */
    @Override
    public Component m_7626_(ItemStack stack) {
        CompoundTag data = Zoo.data(stack);
        // The parse can yield null for a malformed "Mob" string, hence the null check below.
        ResourceLocation mob = ResourceLocation.m_135820_(data.m_128461_("Mob"));
        if (data.m_128451_("Kind") == Photos.PORTRAIT_KIND
            && mob != null && BuiltInRegistries.f_256780_.m_7804_(mob)) {
            // The registry entry's m_20676_ value fills the portrait translation key's argument.
            return Component.m_237110_(
                "item.zoosigns.photo.portrait",
                BuiltInRegistries.f_256780_.m_7745_(mob).m_20676_()
            );
        }
        return super.m_7626_(stack);
    }
}
