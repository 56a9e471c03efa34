// Stand-in for Minecraft's SoundEvents (not available here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent SLIME_SQUISH_SMALL = event("entity.slime.squish_small");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = new Holder.Reference<>(
            ResourceKey.create(ResourceKey.createRegistryKey(new ResourceLocation("sound_event")), new ResourceLocation("ui.button.click")),
            event("ui.button.click"));
    public static final SoundEvent BUCKET_FILL = event("item.bucket.fill");
    public static final SoundEvent UI_STONECUTTER_SELECT_RECIPE = event("ui.stonecutter.select_recipe");
    public static final SoundEvent BOOK_PAGE_TURN = event("item.book.page_turn");
    public static final SoundEvent UI_CARTOGRAPHY_TABLE_TAKE_RESULT = event("ui.cartography_table.take_result");

    public static final SoundEvent f_12470_ = SLIME_SQUISH_SMALL;
    public static final Holder.Reference<SoundEvent> f_12490_ = UI_BUTTON_CLICK;
    public static final SoundEvent f_11781_ = BUCKET_FILL;
    public static final SoundEvent f_12495_ = UI_STONECUTTER_SELECT_RECIPE;
    public static final SoundEvent f_11713_ = BOOK_PAGE_TURN;

    private static SoundEvent event(String name) { return SoundEvent.createVariableRangeEvent(new ResourceLocation(name)); }
}
