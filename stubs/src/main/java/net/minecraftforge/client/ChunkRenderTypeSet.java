// Stand-in for Forge's ChunkRenderTypeSet (not available here): the layers a block model draws in.
package net.minecraftforge.client;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.renderer.RenderType;

public final class ChunkRenderTypeSet {
    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Set<RenderType> types) { this.types = types; }

    /**
     * Accepts any render type, unlike Forge, which rejects a type that is not a chunk layer.
     */
    public static ChunkRenderTypeSet of(RenderType... types) { return new ChunkRenderTypeSet(new LinkedHashSet<>(Arrays.asList(types))); }

    public static ChunkRenderTypeSet union(ChunkRenderTypeSet... sets) {
        Set<RenderType> all = new LinkedHashSet<>();
        for (ChunkRenderTypeSet set : sets) all.addAll(set.types);
        return new ChunkRenderTypeSet(all);
    }

    public boolean contains(RenderType type) { return types.contains(type); }
}
