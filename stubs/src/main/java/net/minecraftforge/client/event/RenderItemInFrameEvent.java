// Stand-in for Forge's RenderItemInFrameEvent (not available here).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Fired before the item in a frame is drawn; cancelling skips the game's own drawing. */
@Cancelable
public class RenderItemInFrameEvent extends Event {
    private final ItemFrame frame;
    private final PoseStack poseStack;
    private final MultiBufferSource buffers;
    private final int packedLight;

    /**
     * Unlike Forge's event, this one takes no item frame renderer and offers no getter for it.
     */
    public RenderItemInFrameEvent(ItemFrame frame, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        this.frame = frame;
        this.poseStack = poseStack;
        this.buffers = buffers;
        this.packedLight = packedLight;
    }

    public ItemStack getItemStack() { return frame.getItem(); }
    public ItemFrame getItemFrameEntity() { return frame; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return buffers; }
    public int getPackedLight() { return packedLight; }
}
