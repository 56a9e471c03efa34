// Stand-in for Minecraft's ItemModel (not available here): what a stack is drawn with.
package net.minecraft.client.renderer.item;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public interface ItemModel {
    /** The quads the stack is drawn with. */
    List<BakedQuad> quads(ItemStack stack, @Nullable ClientLevel level);

    interface Unbaked {
        ItemModel bake();
    }
}
