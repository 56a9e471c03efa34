// Stand-in for Fabric API's ModelHelper (not available here).
package net.fabricmc.fabric.api.client.renderer.v1.model;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public final class ModelHelper {
    private ModelHelper() {}

    /** The face of an index 0..5 in Direction order; 6 is none (the unculled quads). */
    @Nullable
    public static Direction faceFromIndex(int index) { return index < 6 ? Direction.values()[index] : null; }
}
