/*
 * Declares the rockwork block, item and block entity type as deferred registrations in the
 * natureworkshop namespace, which take effect once init attaches the three registers to an event
 * bus. stone checks an id against the registry and usable, falling back to the first entry of
 * STONES, and stoneBlock turns that result into a Block. tray applies a tag of stone, size and
 * shape to the rock item in the player's chosen hand.
 */
package com.torlevik.natureworkshop.rock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Wires the rockwork block, item, and block entity for registration. */
public final class Rocks {

    private Rocks() {
    }

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.f_256747_, "natureworkshop");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.f_256913_, "natureworkshop");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.f_256922_, "natureworkshop");

    public static final RegistryObject<RockBlock> ROCK = BLOCKS.register("rockwork", () -> new RockBlock(
            BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60978_(0.8f)
                    .m_60918_(SoundType.f_56742_).m_60955_()));

    public static final RegistryObject<RockItem> ROCK_ITEM =
            ITEMS.register("rockwork", () -> new RockItem(new Item.Properties()));

    /**
     * The supplier calls ROCK.get(), so it depends on the rockwork block having been registered
     * first.
     */
    public static final RegistryObject<BlockEntityType<RockBlockEntity>> ROCK_ENTITY =
            BLOCK_ENTITIES.register("rockwork", () -> BlockEntityType.Builder.m_155273_(
                    RockBlockEntity::new, ROCK.get()).m_58966_(null));

    /** Default stone types; the first one is the fallback. */
    public static final String[] STONES = {
            "minecraft:stone", "minecraft:cobblestone", "minecraft:mossy_cobblestone",
            "minecraft:andesite", "minecraft:granite", "minecraft:diorite",
            "minecraft:deepslate", "minecraft:cobbled_deepslate", "minecraft:tuff",
            "minecraft:calcite", "minecraft:sandstone", "minecraft:red_sandstone",
            "minecraft:blackstone", "minecraft:basalt", "minecraft:dripstone_block", "minecraft:end_stone",
    };

    /**
     * Until these registers are attached to a bus, none of the suppliers above run and the
     * RegistryObjects stay empty.
     */
    public static void init(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }

    /** Falls back to the first stone for unknown or broken ids. */
    public static String stone(String id) {
        // A null id is replaced before parsing, and a malformed id can still parse to null, which
        // the next check handles.
        ResourceLocation key = ResourceLocation.m_135820_(id == null ? "" : id);
        // The id must both be present in the registry and pass usable; the returned string is the
        // parsed key's form rather than the raw input.
        if (key != null && BuiltInRegistries.f_256975_.m_7804_(key)
                && usable(BuiltInRegistries.f_256975_.m_7745_(key))) {
            return key.toString();
        }
        return STONES[0];
    }

    /** A block can serve as stone if it is not air, renders as a model and is not itself a rock. */
    public static boolean usable(Block block) {
        BlockState state = block.m_49966_();
        return !state.m_60795_() && state.m_60799_() == RenderShape.MODEL && !(block instanceof RockBlock);
    }

    public static Block stoneBlock(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(stone(id));
        // stone returns either a key that already parsed or STONES[0], so the null branch only
        // guards the fallback string failing to parse.
        return key == null ? Blocks.f_50069_ : BuiltInRegistries.f_256975_.m_7745_(key);
    }

    /** Applies a tray choice to the rock item held in the chosen hand. */
    public static void tray(ServerPlayer player, CompoundTag data) {
        // A true Main selects the main hand; otherwise the off hand is used.
        ItemStack stack = player.m_21120_(data.m_128471_("Main") ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        // Anything but a rock item in that hand leaves the request without effect.
        if (!(stack.m_41720_() instanceof RockItem)) {
            return;
        }
        // Stone, Size and Shape are passed to RockItem.set exactly as read from the tag.
        RockItem.set(stack, data.m_128461_("Stone"), data.m_128451_("Size"), data.m_128451_("Shape"));
    }
}
