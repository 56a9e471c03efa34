/*
 * Registers the menu type that opens the tinting table screen.
 */
package com.torlevik.biomepalette.registry;

import com.torlevik.biomepalette.menu.TintingTableMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

public final class BPMenus {
    private BPMenus() {}

    public static final BPRegistry<MenuType<?>> MENUS = BPRegistry.create(Registries.MENU, "biomepalette");

    /**
     * The factory is TintingTableMenu's constructor, and DEFAULT_FLAGS keeps the menu available
     * without any experimental feature enabled.
     */
    public static final Supplier<MenuType<TintingTableMenu>> TINTING_TABLE = MENUS.register(
            "tinting_table", () -> new MenuType<>(TintingTableMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static void register() {
        MENUS.register();
    }
}
