// Stand-in for Minecraft's SimpleBakedModel (not available here): fixed quads and a sprite.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> unculledFaces;
    private final Map<Direction, List<BakedQuad>> culledFaces;
    private final boolean gui3d;
    private final TextureAtlasSprite particleIcon;

    public SimpleBakedModel(List<BakedQuad> unculledFaces, Map<Direction, List<BakedQuad>> culledFaces, boolean gui3d, TextureAtlasSprite particleIcon) {
        this.unculledFaces = unculledFaces;
        this.culledFaces = culledFaces;
        this.gui3d = gui3d;
        this.particleIcon = particleIcon;
    }

    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        return side == null ? unculledFaces : culledFaces.getOrDefault(side, List.of());
    }

    @Override public boolean m_7541_() { return true; }
    @Override public boolean m_7539_() { return gui3d; }
    @Override public boolean m_7547_() { return gui3d; }
    @Override public boolean m_7521_() { return false; }
    @Override public TextureAtlasSprite m_6160_() { return particleIcon; }
    /**
     * Transforms are always none and overrides always empty in this stub, while Minecraft's
     * SimpleBakedModel takes both from its constructor.
     */
    @Override public ItemTransforms m_7442_() { return ItemTransforms.NO_TRANSFORMS; }
    @Override public ItemOverrides m_7343_() { return ItemOverrides.EMPTY; }
}
