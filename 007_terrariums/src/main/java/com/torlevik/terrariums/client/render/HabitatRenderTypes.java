/*
 * Declares three render pipelines, each named by a mod identifier, and wraps each one in a render
 * type. Drawing code submits habitat water, precipitation and culled cut-out block geometry
 * through these types. All six are built once, when the class loads, and are shared as constants.
 */
package com.torlevik.terrariums.client.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.torlevik.terrariums.TerrariumsMod;

import net.minecraft.client.renderer.RenderType;

/** The pipelines and render types habitats are drawn with: water, precipitation, and cut-out blocks with back faces culled. */
public final class HabitatRenderTypes {
    public static final RenderPipeline WATER_PIPELINE = new RenderPipeline(TerrariumsMod.id("pipeline/habitat_water"));
    public static final RenderPipeline PRECIPITATION_PIPELINE = new RenderPipeline(TerrariumsMod.id("pipeline/habitat_precipitation"));
    public static final RenderPipeline CUTOUT_CULL_PIPELINE = new RenderPipeline(TerrariumsMod.id("pipeline/habitat_cutout_cull"));

    /**
     * Each type wraps the pipeline of the same kind declared above, so whatever a pipeline sets up
     * decides how geometry submitted with its type is drawn.
     */
    public static final RenderType WATER = RenderType.create("terrariums_habitat_water", WATER_PIPELINE);
    public static final RenderType PRECIPITATION = RenderType.create("terrariums_habitat_precipitation", PRECIPITATION_PIPELINE);
    public static final RenderType CUTOUT_CULL = RenderType.create("terrariums_habitat_cutout_cull", CUTOUT_CULL_PIPELINE);

    private HabitatRenderTypes() {
    }
}
