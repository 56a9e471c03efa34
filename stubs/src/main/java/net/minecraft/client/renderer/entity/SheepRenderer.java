// Stand-in for Minecraft's SheepRenderer (not available here): the body, and the wool over it in
// the wool's colour.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.animal.Sheep;

public class SheepRenderer extends EntityRenderer<Sheep> {
    @Override
    public void render(Sheep sheep, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        super.render(sheep, yaw, partialTick, pose, buffers, light);
        int wool = 0xFF000000 | sheep.getColor().getFireworkColor();
        quad(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(sheep))), sheep.getBbWidth(), sheep.getBbHeight(), sheep.getBbHeight() * 0.35F, wool, light);
    }
}
