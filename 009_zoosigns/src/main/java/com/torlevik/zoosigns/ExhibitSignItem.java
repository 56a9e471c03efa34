package com.torlevik.zoosigns;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The exhibit sign's item: use it on a mob to capture that mob (and its custom name) for the
 * sign, then place it.
 */
public class ExhibitSignItem extends BlockItem {
    /**
     * Entity data stripped from a capture: position, motion, inventories, effects and other
     * live state. Everything else comes along.
     */
    private static final String[] DROP = {
        "Pos", "Motion", "Rotation", "Passengers", "Leash", "Brain",
        "Inventory", "Items", "Offers", "Gossips", // containers + the villager's trade books
        "ActiveEffects", "active_effects", "Attributes", "attributes",
        "FallDistance", "Fire", "Air", "OnGround", "PortalCooldown", "HurtTime",
        "HurtByTimestamp", "DeathTime", "AbsorptionAmount", "Health",
        "SleepingX", "SleepingY", "SleepingZ", "HomePos", "Owner", "LoveCause", "InLove",
        "Age"
    };

    public ExhibitSignItem(Block b, Properties p) {
        super(b, p);
    }

    @Override
    public InteractionResult m_6880_(
        ItemStack stack, Player player, LivingEntity target, InteractionHand hand
    ) {
        // players and armor stands are never captured
        if (target instanceof Player || target instanceof net.minecraft.world.entity.decoration.ArmorStand) {
            return InteractionResult.PASS;
        }
        Player p = player;
        Level level = p.m_9236_();
        if (!level.f_46443_) {
            CompoundTag data = Zoo.data(stack);
            data.m_128365_("Mob", capture(target));
            if (target.m_8077_()) {
                data.m_128359_("Title", target.m_7755_().getString());
            } else {
                data.m_128473_("Title"); // a recapture reverts to the mob's own name
            }
            Zoo.setData(stack, data);
            Notices.tell(p, Component.m_237110_(
                "message.zoosigns.exhibit_sign.set", target.m_7755_()
            ), true);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** The placeable capture of an animal: live state off, the rest kept. */
    public static CompoundTag capture(LivingEntity target) {
        CompoundTag tag = target.m_20240_(new CompoundTag());
        for (String drop : DROP) tag.m_128473_(drop);
        // store the type's registry id
        tag.m_128359_("id", net.minecraft.world.entity.EntityType.m_20613_(target.m_6095_()).toString());
        return tag;
    }

    /** Names the captured animal, or its custom title, in the tooltip. */
    @Override
    public void m_7373_(
        ItemStack stack, @Nullable Level level, java.util.List<Component> tip, TooltipFlag flag
    ) {
        super.m_7373_(stack, level, tip, flag);
        CompoundTag data = Zoo.data(stack);
        ResourceLocation id = ResourceLocation.m_135820_(
            data.m_128469_("Mob").m_128461_("id")
        );
        if (id != null && BuiltInRegistries.f_256780_.m_7804_(id)) {
            Component species = data.m_128441_("Title")
                ? Component.m_237113_(data.m_128461_("Title"))
                : BuiltInRegistries.f_256780_.m_7745_(id).m_20676_();
            tip.add(Component.m_237110_("item.zoosigns.exhibit_sign.shows", species)
                .m_130940_(net.minecraft.ChatFormatting.GOLD));
        }
        tip.add(Component.m_237115_("item.zoosigns.exhibit_sign.hint")
            .m_130940_(net.minecraft.ChatFormatting.GRAY));
    }
}
