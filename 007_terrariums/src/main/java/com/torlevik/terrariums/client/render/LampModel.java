package com.torlevik.terrariums.client.render;

import com.torlevik.terrariums.block.entity.TankLightBlockEntity;
import com.torlevik.terrariums.habitat.FormShape;
import com.torlevik.terrariums.habitat.RoundShape;
import com.torlevik.terrariums.platform.DelegateBlockStateModel;
import com.torlevik.terrariums.platform.ModelData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A tank lamp. On a round or formed tank (its model data) the lamp is a plate two pixels thick
 * following the tank's outline (round: sixteen sides, hexagon: six, planter: four, turned to the
 * tank's facing) over the whole assembly's span, a pixel inside the rim for forms that are not
 * crafted, sunk by the drop, in its housing block's texture and tinted by its colour; elsewhere the
 * plain lamp.
 */
public class LampModel extends DelegateBlockStateModel {
    public LampModel(BlockStateModel delegate) {
        super(delegate);
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> parts) {
        ModelData data = ModelData.at(level, pos);
        RoundShape.Key key = data.get(RoundShape.MODEL_KEY);
        if (key == null) {
            super.collectParts(level, pos, state, random, parts);
            return;
        }
        int sides = switch (key.outline()) {
            case "hexagon" -> 6;
            case "planter" -> 4;
            default -> 16;
        };
        float radius = 8 * key.span() - (Boolean.TRUE.equals(data.get(FormShape.MODEL_INSIDE)) ? 1 : 0);
        if (sides == 4) radius *= (float) Math.sqrt(2);
        Float drop = data.get(FormShape.MODEL_DROP);
        float y0 = -(drop == null ? 0 : drop) * 16;
        float angle = (float) Math.toRadians(key.facing().toYRot()) + (sides == 4 ? (float) Math.PI / 4 : 0);
        String housing = data.get(TankLightBlockEntity.MODEL_HOUSING);
        Identifier housingId = housing == null || housing.isEmpty() ? null : Identifier.tryParse(housing);
        var sprite = housingId == null ? delegate.particleMaterial().sprite()
                : QuadKit.sprite(Identifier.fromNamespaceAndPath(housingId.getNamespace(), "block/" + housingId.getPath()));
        List<BakedQuad> quads = new ArrayList<>(QuadKit.ring(sides, radius, angle, y0, y0 + 2, sprite, 0, ChunkSectionLayer.SOLID));
        quads.addAll(QuadKit.disc(sides, radius, angle, y0 + 2, true, sprite, 0, ChunkSectionLayer.SOLID));
        quads.addAll(QuadKit.disc(sides, radius, angle, y0, false, sprite, 0, ChunkSectionLayer.SOLID));
        parts.add(QuadKit.part(quads));
    }
}
