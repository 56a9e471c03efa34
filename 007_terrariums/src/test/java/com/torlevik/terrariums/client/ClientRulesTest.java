/*
 * Checks the client's block models and renderers by what they put out, not by how they are built.
 * ClientTest.mesh() collects the quads that a block state's model emits at a position, sprite()
 * names each quad's texture, and count() counts one render type's submissions in a frame. Blocks
 * are placed directly with set() at coordinates far apart. The assertions compare quad counts,
 * sprite names, tint indices and corner heights in block units, where 1/16 is one sixteenth of a
 * block.
 */
package com.torlevik.terrariums.client;

import static com.torlevik.terrariums.client.ClientTest.count;
import static com.torlevik.terrariums.client.ClientTest.mesh;
import static com.torlevik.terrariums.client.ClientTest.sprite;
import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.terrariums.block.GlassPanelBlock;
import com.torlevik.terrariums.block.NanoTankBlock;
import com.torlevik.terrariums.client.render.HabitatRenderTypes;
import com.torlevik.terrariums.registry.ModBlocks;
import com.torlevik.terrariums.tunnel.Tunnels;
import com.torlevik.terrariums.world.ShapedWater;
import com.torlevik.terrariums.world.ShapedWaterNews;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** The rules the client's models and renderers draw by. */
class ClientRulesTest {

    private static float lowest(List<QuadEmitter.Emitted> quads) {
        // Scans all four corners of every quad for the smallest y. With no quads, the result stays
        // at Float.MAX_VALUE.
        float low = Float.MAX_VALUE;
        for (QuadEmitter.Emitted q : quads) for (int i = 0; i < 4; i++) low = Math.min(low, q.quad().position(i).y());
        return low;
    }

    private static float widest(List<QuadEmitter.Emitted> quads) {
        // Finds the largest corner x across all quads. It starts from 0, so a model lying wholly
        // at negative x would read as 0.
        float wide = 0;
        for (QuadEmitter.Emitted q : quads) for (int i = 0; i < 4; i++) wide = Math.max(wide, q.quad().position(i).x());
        return wide;
    }

    @Test
    void aNanoTankShowsTheWindowFrameOfEachHousedTankUpToThree() {
        BlockPos pos = new BlockPos(3000, 64, 1000);
        stand(pos);
        set(pos, ModBlocks.NANO_TERRARIUM.get().defaultBlockState().setValue(NanoTankBlock.TANKS, 4));
        // TANKS is set to 4, yet exactly three frame sprites appear, in the order 0, 3, 2; they
        // are picked out by the nano_frame in their names.
        assertEquals(List.of("terrariums:block/nano_frame_0", "terrariums:block/nano_frame_3", "terrariums:block/nano_frame_2"),
                mesh(pos).stream().map(ClientTest::sprite).filter(s -> s.contains("nano_frame")).toList());
    }

    @Test
    void aNanoTanksHousedTanksAreEachDrawn() {
        BlockPos pos = new BlockPos(3200, 64, 1000);
        stand(pos);
        set(pos, ModBlocks.NANO_AQUARIUM.get().defaultBlockState().setValue(NanoTankBlock.TANKS, 3));
        // Three housed aquariums give three WATER submissions in one frame.
        assertEquals(3, count(client().renderFrame(0), HabitatRenderTypes.WATER));
    }

    @Test
    void aPanelInWaterShowsItsSurfaceAtItsDepthFlowingAsTheShapedWaterSays() {
        BlockPos pos = new BlockPos(3400, 64, 1000);
        stand(pos);
        var panel = ModBlocks.GLASS_PANELS.get("leaded_glass_panel").get().defaultBlockState();
        set(pos, panel);
        // A dry panel has no water quads. Its lead border is found as a quad whose colour is set
        // (not -1) and that has no tint index.
        assertFalse(mesh(pos).stream().anyMatch(q -> sprite(q).contains("water")));
        assertTrue(mesh(pos).stream().anyMatch(q -> q.colours()[0] != -1 && q.quad().getTintIndex() == -1), "lead border");
        set(pos, panel.setValue(GlassPanelBlock.WATERLOGGED, true).setValue(GlassPanelBlock.WATER_DEPTH, 4));
        // Waterlogged at WATER_DEPTH 4, the first water quad uses the still water sprite, sits at
        // height 0.5 and has tint index 0.
        QuadEmitter.Emitted water = mesh(pos).stream().filter(q -> sprite(q).contains("water")).findFirst().orElseThrow();
        assertEquals("minecraft:block/water_still", sprite(water));
        assertEquals(0.5F, water.quad().position(0).y(), 1e-5);
        assertEquals(0, water.quad().getTintIndex());
        // The code is set on the server level and then sent as news. After that, the panel's mesh
        // holds the water_flow_speed2 sprite.
        int code = ShapedWater.code(5, 8, 2);
        ShapedWater.of(level()).set(pos, code);
        ShapedWaterNews.send(level(), Map.of(pos, code));
        assertTrue(mesh(pos).stream().anyMatch(q -> sprite(q).equals("terrariums:block/water_flow_speed2")));
        // forget takes the spot out of the client's view again, so no shaped water stays behind.
        ShapedWaterNews.forget(level(), pos);
    }

    @Test
    void aLampSinksOnACraftedFormAndSitsInsideOtherForms() {
        BlockPos hexagon = new BlockPos(3600, 64, 1000);
        stand(hexagon);
        set(hexagon, ModBlocks.FORMS.get("terrarium_hexagon").get().defaultBlockState());
        set(hexagon.above(), ModBlocks.TANK_LIGHT.get().defaultBlockState());
        List<QuadEmitter.Emitted> lamp = mesh(hexagon.above());
        // On the hexagon the lamp has 6 × 3 = 18 quads, and its lowest point is -1/16, reaching
        // one sixteenth below its own block.
        assertEquals(6 * 3, lamp.size());
        assertEquals(-1 / 16F, lowest(lamp), 1e-5);
        BlockPos bowl = new BlockPos(3610, 64, 1000);
        set(bowl, ModBlocks.FORMS.get("terrarium_bowl").get().defaultBlockState());
        set(bowl.above(), ModBlocks.TANK_LIGHT.get().defaultBlockState());
        lamp = mesh(bowl.above());
        // On the bowl the lamp has 16 × 3 = 48 quads, starts at y 0 and reaches at most x 15/16,
        // so it stays inside its block.
        assertEquals(16 * 3, lamp.size());
        assertEquals(0, lowest(lamp), 1e-5);
        assertEquals(15 / 16F, widest(lamp), 1e-5);
    }

    @Test
    void anArchIsHalfATubeAndADomeHalfASphereOfTheirGlass() {
        BlockPos arch = new BlockPos(3800, 64, 1000);
        stand(arch);
        set(arch, Tunnels.ARCHES.get("glass").get().defaultBlockState());
        set(arch.east(), Tunnels.DOMES.get("glass").get().defaultBlockState());
        List<QuadEmitter.Emitted> archQuads = mesh(arch);
        // The arch is 8 quads, all of plain glass; the dome next to it gives 32.
        assertEquals(8, archQuads.size());
        assertTrue(archQuads.stream().allMatch(q -> sprite(q).equals("minecraft:block/glass")));
        assertEquals(32, mesh(arch.east()).size());
    }
}
