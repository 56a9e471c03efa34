// Stand-in for Fabric API's RenderDataBlockEntity (not available here).
package net.fabricmc.fabric.api.blockgetter.v2;

import org.jetbrains.annotations.Nullable;

public interface RenderDataBlockEntity {
    @Nullable Object getRenderData();
}
