// Stand-in for Minecraft's RenderType (not available here): only a name.
package net.minecraft.client.renderer;

/**
 * Render types here hold only a name for toString, unlike Minecraft's, which carry draw state;
 * entityCutoutNoCull builds a new one per call.
 */
public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped");
    private static final RenderType LINES = new RenderType("lines");
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

    private final String name;

    protected RenderType(String name) { this.name = name; }

    public static RenderType solid() { return SOLID; }
    public static RenderType cutout() { return CUTOUT; }
    public static RenderType translucent() { return TRANSLUCENT; }
    public static RenderType cutoutMipped() { return CUTOUT_MIPPED; }
    public static RenderType lines() { return LINES; }
    public static RenderType debugQuads() { return DEBUG_QUADS; }

    public static RenderType m_110457_() { return cutoutMipped(); }
    public static RenderType m_110466_() { return translucent(); }
    public static RenderType m_110504_() { return lines(); }
    public static RenderType m_269166_() { return debugQuads(); }

    /** A render type drawn with a pipeline. */
    public static RenderType create(String name, com.mojang.blaze3d.pipeline.RenderPipeline pipeline) { return new RenderType(name); }

    /** Entities' cut-out render type over a texture. */
    public static RenderType entityCutoutNoCull(net.minecraft.resources.ResourceLocation texture) { return new RenderType("entity_cutout_no_cull[" + texture + "]"); }

    public static RenderType m_110458_(net.minecraft.resources.ResourceLocation texture) { return entityCutoutNoCull(texture); }

    @Override public String toString() { return name; }
}
