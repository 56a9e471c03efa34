// Stand-in for Minecraft's MenuType (not available here).
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    /**
     * The overload below ignores extraData, unlike Forge's.
     */
    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }

    /** Forge's form: the client side builds the menu from the extra data the server sent. */
    public T create(int containerId, Inventory inventory, @Nullable FriendlyByteBuf extraData) { return create(containerId, inventory); }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
