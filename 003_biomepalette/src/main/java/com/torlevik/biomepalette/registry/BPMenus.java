package com.torlevik.biomepalette.registry;

import com.torlevik.biomepalette.menu.TintingTableMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's menu registrations, behind a {@link DeferredRegister}. */
public final class BPMenus {

    private BPMenus() {}

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "biomepalette");

    /** The tinting table's menu; the extra data buffer sent to the client is not read. */
    public static final RegistryObject<MenuType<TintingTableMenu>> TINTING_TABLE =
            MENUS.register("tinting_table", () -> IForgeMenuType.create((windowId, inv, buf) -> new TintingTableMenu(windowId, inv)));

    /**
     * Registers the menu register onto the given event bus.
     *
     * @param bus the mod's mod event bus
     */
    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }
}
