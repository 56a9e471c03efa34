// Stand-in for Fabric API's MutableMesh (not available here): the quads emitted into it, read back in order.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import java.util.function.Consumer;

public class MutableMesh {
    private final QuadEmitter emitter = new QuadEmitter();

    public QuadEmitter emitter() { return emitter; }

    public void forEach(Consumer<? super QuadView> action) { emitter.emitted().forEach(action); }
}
