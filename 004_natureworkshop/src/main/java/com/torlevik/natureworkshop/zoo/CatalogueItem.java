/*
 * An item that keeps a list of checked mob ids under "Checked" in the stack's Zoo data. Both
 * m_7203_ and m_6880_ call ZooClient.openCatalogue only when the level's f_46443_ flag is set;
 * m_7203_ passes no mob and m_6880_ passes the clicked entity's type id. check finds a catalogue
 * in either hand through held, reads the current ids through checked, and writes the list back
 * only when the set actually changed.
 */
package com.torlevik.natureworkshop.zoo;

import com.torlevik.natureworkshop.zoo.client.ZooClient;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class CatalogueItem extends Item {

    public CatalogueItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.f_46443_) ZooClient.openCatalogue(null);
        // The f_46443_ flag that gates the screen also picks the result, so both branches hand
        // back the held stack.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    public static Set<String> checked(ItemStack stack) {
        // A LinkedHashSet keeps the stored order and drops duplicate ids, so check writes entries
        // back in their first-seen order.
        Set<String> out = new LinkedHashSet<>();
        // 8 is the NBT string tag type
        ListTag list = Zoo.data(stack).m_128437_("Checked", 8);
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }

    public static ItemStack held(Player player) {
        // Hands are tried in InteractionHand.values() order, so if both hold a catalogue the first
        // one wins; with none, f_41583_ is returned.
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.m_21120_(hand).m_41720_() instanceof CatalogueItem) return player.m_21120_(hand);
        }
        return ItemStack.f_41583_;
    }

    public static void check(Player player, String mob, boolean on) {
        ItemStack stack = held(player);
        // An empty id or one over 256 characters is ignored, so a 300-character id writes nothing.
        if (stack.m_41619_() || mob.isEmpty() || mob.length() > 256) return;

        Set<String> ticked = checked(stack);
        // add and remove return false when nothing changes, so re-ticking a ticked mob or
        // unticking an absent one returns before any write.
        if (on ? !ticked.add(mob) : !ticked.remove(mob)) return;

        CompoundTag data = Zoo.data(stack);
        // The whole list is rebuilt from the set rather than patched, so removals and order both
        // carry into the stored tag.
        ListTag list = new ListTag();
        for (String id : ticked) list.add(StringTag.m_129297_(id));
        data.m_128365_("Checked", list);
        Zoo.setData(stack, data);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (player.m_9236_().f_46443_) ZooClient.openCatalogue(BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()));
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }
}
