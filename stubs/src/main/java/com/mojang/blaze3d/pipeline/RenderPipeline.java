// Stand-in for Mojang's RenderPipeline (not available here): a named way of drawing.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;

    public RenderPipeline(Identifier location) { this.location = location; }

    public Identifier getLocation() { return location; }
}
