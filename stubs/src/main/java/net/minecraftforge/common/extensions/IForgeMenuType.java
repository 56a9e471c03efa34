// Stand-in for Forge's IForgeMenuType (not available here).
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

/**
 * Forge's interface also declares an instance create that takes extra data; this stub declares
 * only the static factory.
 */
public interface IForgeMenuType<T> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory) {
            @Override
            public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
                return factory.create(containerId, inventory, extraData);
            }
        };
    }
}
