// Stand-in for Minecraft's ModelManager (not available here): plain generated models. A block's
// model is a cube of its sprite "<ns>:block/<path>"; an item's model is its block's cube for a
// block item, else a flat sheet of "<ns>:item/<path>". Faces are tinted (index 0) for blocks
// that have a colour provider, and for every flat item sheet (layer 0). The newest line's block
// state models are the states' baked models (as Forge mods replace them), as the mods' model
// plugins change them after baking.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
    public static final ResourceLocation BLOCK_ATLAS = new ResourceLocation("textures/atlas/blocks.png");
    private static final int ATLAS_SIZE = 1024;
    private static final int SPRITE_SIZE = 16;

    private final Map<ResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private final Map<Block, BakedModel> blockModels = new HashMap<>();
    private final BlockModelShaper blockModelShaper = new BlockModelShaper(this);
    private BakedModel missingModel;
    private final Map<net.minecraft.world.level.block.state.BlockState, net.minecraft.client.renderer.block.dispatch.BlockStateModel> stateModels = new HashMap<>();
    private net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin.AfterBakeBlock afterBake;

    /**
     * Bakes the model of every registered item that has none yet, keyed by
     * ModelResourceLocation(id, "inventory"), and of every block state, keyed by its variant
     * ("name=value,..." in property name order), and returns the live map of models (the one
     * ModelEvent.ModifyBakingResult hands to the mods; their replacements are used from then on).
     */
    public Map<ResourceLocation, BakedModel> bakeItemModels() {
        for (Item item : BuiltInRegistries.ITEM) getItemModel(item);
        for (Block block : BuiltInRegistries.BLOCK) {
            for (BlockState state : block.getStateDefinition().getPossibleStates()) bakedRegistry.computeIfAbsent(stateModel(state), key -> getBlockModel(block));
        }
        return bakedRegistry;
    }

    /** The model id of a block state. */
    public static ModelResourceLocation stateModel(BlockState state) {
        String variant = state.getValues().entrySet().stream().sorted(java.util.Comparator.comparing(e -> e.getKey().getName()))
                .map(e -> e.getKey().getName() + "=" + name(e.getKey(), e.getValue())).collect(java.util.stream.Collectors.joining(","));
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), variant);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(net.minecraft.world.level.block.state.properties.Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    /** The live map of baked models by model id. */
    public Map<ResourceLocation, BakedModel> getModels() { return bakedRegistry; }

    /** The inventory model of an item, baked on first use. */
    public BakedModel getItemModel(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) return getMissingModel();
        return bakedRegistry.computeIfAbsent(new ModelResourceLocation(id, "inventory"), key -> bakeItem(item, id));
    }

    /** The model of a block, the same for all its states. */
    public BakedModel getBlockModel(Block block) {
        return blockModels.computeIfAbsent(block, this::bakeBlock);
    }

    public BakedModel getMissingModel() {
        if (missingModel == null) missingModel = cube(getSprite(new ResourceLocation("missingno")), -1);
        return missingModel;
    }

    public BlockModelShaper getBlockModelShaper() { return blockModelShaper; }

    /** The sprite of a texture name in the block atlas, placed on first use. */
    /** The block atlas (the only atlas here). */
    public net.minecraft.client.renderer.texture.TextureAtlas getAtlas(ResourceLocation location) {
        return new net.minecraft.client.renderer.texture.TextureAtlas(BLOCK_ATLAS, this::getSprite);
    }

    public net.minecraft.client.renderer.texture.TextureAtlas m_119428_(ResourceLocation location) { return getAtlas(location); }

    public TextureAtlasSprite getSprite(net.minecraft.resources.Identifier name) {
        TextureAtlasSprite sprite = sprites.get(name);
        return sprite != null ? sprite : addSprite(new SpriteContents(name, SPRITE_SIZE, SPRITE_SIZE));
    }

    /** Places a sprite in the next slot of the block atlas (a sprite source's output). */
    public TextureAtlasSprite addSprite(SpriteContents contents) {
        int slot = sprites.size();
        int perRow = ATLAS_SIZE / SPRITE_SIZE;
        TextureAtlasSprite sprite = new TextureAtlasSprite(BLOCK_ATLAS, contents, ATLAS_SIZE, ATLAS_SIZE, slot % perRow * SPRITE_SIZE, slot / perRow * SPRITE_SIZE);
        sprites.put(contents.name(), sprite);
        return sprite;
    }

    /** A model load: the model plugins set up again, and block state models are baked anew. */
    public void reloadBlockStateModels() {
        afterBake = net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin.load();
        stateModels.clear();
    }

    /**
     * The newest line's model of a block state: its baked model (as a Forge mod may have replaced
     * it), as the model plugins change it.
     */
    public net.minecraft.client.renderer.block.dispatch.BlockStateModel getBlockStateModel(net.minecraft.world.level.block.state.BlockState state) {
        if (afterBake == null) reloadBlockStateModels();
        return stateModels.computeIfAbsent(state, s -> afterBake.modifyModelAfterBake(new Cube(blockModelShaper.getBlockModel(s)), () -> s));
    }

    /** A baked model as a block state model of one part. */
    private record Cube(BakedModel model) implements net.minecraft.client.renderer.block.dispatch.BlockStateModel, net.minecraft.client.renderer.block.dispatch.BlockStateModelPart {
        @Override public void collectParts(net.minecraft.util.RandomSource random, List<net.minecraft.client.renderer.block.dispatch.BlockStateModelPart> parts) { parts.add(this); }
        @Override public net.minecraft.client.resources.model.sprite.Material.Baked particleMaterial() { return new net.minecraft.client.resources.model.sprite.Material.Baked(model.m_6160_()); }
        @Override public int materialFlags() { return 0; }
        @Override public boolean useAmbientOcclusion() { return true; }

        @Override
        public List<net.minecraft.client.resources.model.geometry.BakedQuad> getQuads(Direction side) {
            return newest(model.m_213637_(null, side, null));
        }

        /** Fabric's emitting for a block in a level: a Forge model first gives its model data for the position. */
        @Override
        public void emitQuads(net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter emitter, net.minecraft.client.renderer.block.BlockAndTintGetter level,
                net.minecraft.core.BlockPos pos, BlockState state, net.minecraft.util.RandomSource random, java.util.function.Predicate<Direction> cullTest) {
            net.minecraftforge.client.model.data.ModelData data = model.getModelData(level, pos, state, net.minecraftforge.client.model.data.ModelData.EMPTY);
            for (int i = 0; i <= 6; i++) {
                Direction face = net.fabricmc.fabric.api.client.renderer.v1.model.ModelHelper.faceFromIndex(i);
                if (face != null && cullTest.test(face)) continue;
                for (var quad : newest(model.getQuads(state, face, random, data, null))) emitter.fromBakedQuad(quad).cullFace(face).emit();
            }
        }

        private static List<net.minecraft.client.resources.model.geometry.BakedQuad> newest(List<BakedQuad> faces) {
            List<net.minecraft.client.resources.model.geometry.BakedQuad> quads = new ArrayList<>();
            for (BakedQuad face : faces) {
                org.joml.Vector3f[] at = new org.joml.Vector3f[4];
                long[] uv = new long[4];
                for (int i = 0; i < 4; i++) {
                    at[i] = new org.joml.Vector3f(Float.intBitsToFloat(face.getVertices()[i * 8]), Float.intBitsToFloat(face.getVertices()[i * 8 + 1]), Float.intBitsToFloat(face.getVertices()[i * 8 + 2]));
                    uv[i] = net.minecraft.client.model.geom.builders.UVPair.pack(Float.intBitsToFloat(face.getVertices()[i * 8 + 4]), Float.intBitsToFloat(face.getVertices()[i * 8 + 5]));
                }
                quads.add(new net.minecraft.client.resources.model.geometry.BakedQuad(at[0], at[1], at[2], at[3], uv[0], uv[1], uv[2], uv[3], face.getDirection(),
                        new net.minecraft.client.resources.model.geometry.BakedQuad.MaterialInfo(face.getSprite(), face.getTintIndex(), true, 0,
                                net.minecraft.client.renderer.chunk.ChunkSectionLayer.SOLID)));
            }
            return quads;
        }
    }

    private BakedModel bakeBlock(Block block) {
        if (block == Blocks.AIR) return new SimpleBakedModel(List.of(), Map.of(), true, getMissingModel().m_6160_());
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) return getMissingModel();
        boolean tinted = Minecraft.getInstance().getBlockColors().isColored(block);
        return cube(getSprite(new ResourceLocation(id.getNamespace(), "block/" + id.getPath())), tinted ? 0 : -1);
    }

    /** Block items whose icon is an item texture of its own rather than the block's model. */
    private static final java.util.Set<String> OWN_ICON = java.util.Set.of("minecraft:sugar_cane");

    private BakedModel bakeItem(Item item, ResourceLocation id) {
        if (item instanceof BlockItem blockItem && !OWN_ICON.contains(id.toString())) return getBlockModel(blockItem.getBlock());
        TextureAtlasSprite sprite = getSprite(new ResourceLocation(id.getNamespace(), "item/" + id.getPath()));
        List<BakedQuad> sheet = List.of(face(Direction.SOUTH, sprite, 0), face(Direction.NORTH, sprite, 0));
        return new SimpleBakedModel(sheet, Map.of(), false, sprite);
    }

    private static BakedModel cube(TextureAtlasSprite sprite, int tintIndex) {
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        for (Direction side : Direction.values()) culled.put(side, List.of(face(side, sprite, tintIndex)));
        return new SimpleBakedModel(new ArrayList<>(), culled, true, sprite);
    }

    /** One full face of the unit cube (x, y, z, colour, u, v, light, normal per corner). */
    private static BakedQuad face(Direction side, TextureAtlasSprite sprite, int tintIndex) {
        int axis = side.getAxis().ordinal();
        float plane = side.getStepX() + side.getStepY() + side.getStepZ() > 0 ? 1 : 0;
        float[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            float[] pos = new float[3];
            pos[axis] = plane;
            pos[(axis + 1) % 3] = corners[i][0];
            pos[(axis + 2) % 3] = corners[i][1];
            data[i * 8] = Float.floatToRawIntBits(pos[0]);
            data[i * 8 + 1] = Float.floatToRawIntBits(pos[1]);
            data[i * 8 + 2] = Float.floatToRawIntBits(pos[2]);
            data[i * 8 + 3] = -1;
            data[i * 8 + 4] = Float.floatToRawIntBits(corners[i][0] == 0 ? sprite.getU0() : sprite.getU1());
            data[i * 8 + 5] = Float.floatToRawIntBits(corners[i][1] == 0 ? sprite.getV1() : sprite.getV0());
        }
        return new BakedQuad(data, tintIndex, side, sprite, true);
    }

    public BlockModelShaper m_119430_() { return getBlockModelShaper(); }
}
