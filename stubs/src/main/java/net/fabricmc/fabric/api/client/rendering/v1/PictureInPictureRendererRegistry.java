// Stand-in for Fabric API's PictureInPictureRendererRegistry (not available here): the factories,
// run when the GUI renderer is made.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

public final class PictureInPictureRendererRegistry {
    private static final List<Factory> FACTORIES = new ArrayList<>();

    private PictureInPictureRendererRegistry() {}

    public static void register(Factory factory) { FACTORIES.add(factory); }

    /** The renderers of every factory, over the given buffers. */
    public static List<PictureInPictureRenderer> create(MultiBufferSource.BufferSource buffers) {
        return FACTORIES.stream().map(f -> f.create(() -> buffers)).toList();
    }

    @FunctionalInterface
    public interface Factory { PictureInPictureRenderer create(Context context); }

    @FunctionalInterface
    public interface Context { MultiBufferSource.BufferSource bufferSource(); }
}
