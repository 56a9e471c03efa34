package com.torlevik.terrariums.compat;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;
import net.irisshaders.iris.api.v0.IrisProgram;

/** Puts the habitat pipelines in Iris's shader-pack program slots (the main pass and the shadow pass); nothing without Iris. */
public final class IrisPipelines {
    private IrisPipelines() {
    }

    public static void assign(String program, String shadowProgram, RenderPipeline... pipelines) {
        if (!FabricLoader.getInstance().isModLoaded("iris")) return;
        for (RenderPipeline pipeline : pipelines) {
            IrisApi.getInstance().assignPipeline(pipeline, IrisProgram.valueOf(program));
            IrisApi.getInstance().assignPipeline(pipeline, IrisProgram.valueOf(shadowProgram));
        }
    }
}
