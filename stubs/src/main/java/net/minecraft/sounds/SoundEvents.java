// Stand-in for Minecraft's SoundEvents (not available here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only a handful of the game's sounds, each made when this class first loads.
 */
public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent SLIME_SQUISH_SMALL = event("entity.slime.squish_small");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = new Holder.Reference<>(
            ResourceKey.create(Registries.SOUND_EVENT, new ResourceLocation("ui.button.click")),
            event("ui.button.click"));
    public static final SoundEvent BUCKET_FILL = event("item.bucket.fill");
    public static final SoundEvent UI_STONECUTTER_SELECT_RECIPE = event("ui.stonecutter.select_recipe");
    public static final SoundEvent BOOK_PAGE_TURN = event("item.book.page_turn");
    public static final SoundEvent BOOK_PUT = event("item.book.put");
    public static final SoundEvent BUCKET_EMPTY = event("item.bucket.empty");
    public static final SoundEvent CROSSBOW_LOADING_START = event("item.crossbow.loading_start");
    public static final SoundEvent CROSSBOW_SHOOT = event("item.crossbow.shoot");
    public static final SoundEvent CHAIN_PLACE = event("block.chain.place");
    public static final SoundEvent LEASH_KNOT_BREAK = event("entity.leash_knot.break");
    public static final SoundEvent LEASH_KNOT_PLACE = event("entity.leash_knot.place");
    public static final SoundEvent WOOL_PLACE = event("block.wool.place");
    public static final SoundEvent SHEEP_SHEAR = event("entity.sheep.shear");
    public static final SoundEvent STONE_BREAK = event("block.stone.break");
    public static final SoundEvent STONE_HIT = event("block.stone.hit");
    public static final SoundEvent STONE_PLACE = event("block.stone.place");
    public static final SoundEvent UI_LOOM_SELECT_PATTERN = event("ui.loom.select_pattern");
    public static final SoundEvent WOOL_HIT = event("block.wool.hit");
    public static final SoundEvent VILLAGER_WORK_FLETCHER = event("entity.villager.work_fletcher");
    public static final SoundEvent BONE_MEAL_USE = event("item.bone_meal.use");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BELL = new Holder.Reference<>(
            ResourceKey.create(Registries.SOUND_EVENT, new ResourceLocation("block.note_block.bell")), event("block.note_block.bell"));
    public static final SoundEvent UI_CARTOGRAPHY_TABLE_TAKE_RESULT = event("ui.cartography_table.take_result");

    public static final SoundEvent f_12470_ = SLIME_SQUISH_SMALL;
    public static final Holder.Reference<SoundEvent> f_12490_ = UI_BUTTON_CLICK;
    public static final SoundEvent f_11781_ = BUCKET_FILL;
    public static final SoundEvent f_12495_ = UI_STONECUTTER_SELECT_RECIPE;
    public static final SoundEvent f_11713_ = BOOK_PAGE_TURN;
    public static final SoundEvent f_11714_ = BOOK_PUT;
    public static final SoundEvent f_11778_ = BUCKET_EMPTY;
    public static final SoundEvent f_11797_ = CROSSBOW_LOADING_START;
    public static final SoundEvent f_11847_ = CROSSBOW_SHOOT;
    public static final SoundEvent f_11839_ = CHAIN_PLACE;
    public static final SoundEvent f_12033_ = LEASH_KNOT_BREAK;
    public static final SoundEvent f_12087_ = LEASH_KNOT_PLACE;
    public static final SoundEvent f_12639_ = WOOL_PLACE;
    public static final SoundEvent f_12344_ = SHEEP_SHEAR;
    public static final SoundEvent f_12442_ = STONE_BREAK;
    public static final SoundEvent f_12446_ = STONE_HIT;
    public static final SoundEvent f_12447_ = STONE_PLACE;
    public static final SoundEvent f_12507_ = VILLAGER_WORK_FLETCHER;
    public static final SoundEvent f_12565_ = UI_LOOM_SELECT_PATTERN;
    public static final SoundEvent f_12642_ = WOOL_HIT;
    public static final SoundEvent f_144074_ = BONE_MEAL_USE;
    public static final Holder.Reference<SoundEvent> f_12210_ = NOTE_BLOCK_BELL;

    /** A vanilla sound event, registered under its id (once). */
    private static SoundEvent event(String name) {
        ResourceLocation id = new ResourceLocation(name);
        // An id already registered gives back its event here, where the game's registry rejects a
        // duplicate id.
        if (BuiltInRegistries.SOUND_EVENT.containsKey(id)) return BuiltInRegistries.SOUND_EVENT.get(id);
        SoundEvent event = SoundEvent.createVariableRangeEvent(id);
        BuiltInRegistries.SOUND_EVENT.register(id, event);
        return event;
    }
}
