package com.torlevik.terrariums.platform;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

/**
 * A per-frame opportunity to submit custom geometry into the shared
 * {@link SubmitNodeCollector}, wrapping Fabric's {@link LevelRenderContext}.
 */
public final class SubmitCustomGeometryEvent {

    private final LevelRenderContext context;

    public SubmitCustomGeometryEvent(LevelRenderContext context) {
        this.context = context;
    }

    /** The frame's collected level state. */
    public LevelRenderState getLevelRenderState() {
        return context.levelState();
    }

    public SubmitNodeCollector getSubmitNodeCollector() {
        return context.submitNodeCollector();
    }

    /** The frame's pose stack. */
    public PoseStack getPoseStack() {
        return context.poseStack();
    }
}
