// Stand-in for Mojang's RenderPipeline (not available here): a named way of drawing.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    public RenderPipeline(Identifier location) {}
}
