/*
 * Runs the mod's client side inside a live game through launcher.Play helpers. The tests place
 * blocks, move and aim the player, render frames and read back what was submitted, meshed, shown
 * on the HUD or sent to chat. drawn and bounds turn camera-relative vertices into world places and
 * boxes, and mesh asks a block's model for its quads. The client config file is shared state:
 * display rewrites it with a later timestamp, and the AfterEach method restores it after every
 * test. Each test works at its own x coordinate so blocks placed by one do not appear in another's
 * frames. Tests that toggle debug modes or weather put them back in finally blocks.
 */
package com.torlevik.terrariums.client;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.torlevik.terrariums.Critter;
import com.torlevik.terrariums.TerrariumsMod;
import com.torlevik.terrariums.block.NanoTankBlock;
import com.torlevik.terrariums.block.entity.NanoTankBlockEntity;
import com.torlevik.terrariums.block.entity.TankLightBlockEntity;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.client.render.HabitatRenderTypes;
import com.torlevik.terrariums.client.render.OpaqueSprite;
import com.torlevik.terrariums.client.render.WaterSpeeds;
import com.torlevik.terrariums.client.screen.PlateScreen;
import com.torlevik.terrariums.habitat.HabitatManager;
import com.torlevik.terrariums.mixin.ConditionalItemPropertiesAccessor;
import com.torlevik.terrariums.mixin.ItemModelTypesAccessor;
import com.torlevik.terrariums.net.TerrariumsNetwork;
import com.torlevik.terrariums.registry.ModBlocks;
import com.torlevik.terrariums.registry.ModItems;
import com.torlevik.terrariums.weather.HabitatWeather;
import com.torlevik.terrariums.world.ShapedWater;
import com.torlevik.terrariums.world.ShapedWaterNews;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.client.rendering.v1.SpriteSourceRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The client side starts from its Fabric entry point, and each of its jobs works as a player meets it. */
class ClientTest {
    /**
     * Starts at the clock and moves ten seconds per write, so every rewrite gets a later
     * modification time than the last, even when two writes land within the same millisecond.
     */
    private static long stamp = System.currentTimeMillis();

    /** Writes the client config file, as a player editing it would; the mod reads it again when it changes. */
    static void display(int interiorDistance, int terrainDistance, boolean hideGlassOutline) throws IOException {
        Path file = GAME.runDir.resolve("config/terrariums-client.toml");
        // For example, display(40, 8, true) writes the three keys under [display] with the values
        // 40, 8 and true.
        Files.writeString(file, "[display]\ntankInteriorDistance = " + interiorDistance + "\ntankTerrainDistance = " + terrainDistance
                + "\nhideGlassOutline = " + hideGlassOutline + "\n");
        Files.setLastModifiedTime(file, FileTime.fromMillis(stamp += 10_000));
    }

    @AfterEach
    void defaults() throws IOException {
        // Restores the values the tests treat as normal, so a test that shrinks a distance or
        // shows glass outlines leaves nothing behind.
        display(40, 18, true);
    }

    static long count(SubmitNodeCollector frame, RenderType type) {
        // Matches render types by identity, so only the exact instance counts.
        return frame.submitted().stream().filter(s -> s.type() == type).count();
    }

    /** The quads a block's model gives where it stands, as the chunk mesher asks for them. */
    static List<QuadEmitter.Emitted> mesh(BlockPos pos) {
        BlockState state = client().level.getBlockState(pos);
        QuadEmitter emitter = new QuadEmitter();
        // The fixed seed keeps random model choices the same on every run.
        client().getModelManager().getBlockStateModel(state).emitQuads(emitter, client().level, pos, state, RandomSource.create(42L), face -> false);
        return emitter.emitted();
    }

    static String sprite(QuadEmitter.Emitted quad) {
        return quad.quad().materialInfo().sprite().contents().name().toString();
    }

    @Test
    void theClientSideStartsWithItsRenderersModelsHudAndCommands() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        GAME.printRegistrations(new PrintStream(printed));
        String out = printed.toString();
        // These lines are matched word for word, so any change to the order or number of
        // registrations means updating the expected strings.
        assertTrue(out.contains("client commands (5): /terrariums debug, /terrariums drive, /terrariums baked, /terrariums bench, /terrariums bench <seconds>"), out);
        assertTrue(out.contains("block entity renderers (3): terrariums:terrarium, terrariums:nano_tank, terrariums:tank_light"), out);
        assertTrue(out.contains("HUD layers (1): terrariums:magnifying_glass"), out);
        assertTrue(out.contains("terrariums:tank_light, terrariums:glass_arch, terrariums:glass_dome"), out);
        assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve("terrariums-client.toml")));
    }

    /** What the frame drew of the given type, one list of world places per submission. */
    static List<List<Vec3>> drawn(SubmitNodeCollector frame, RenderType type) {
        // Vertices are relative to the camera, so adding the eye position gives world coordinates.
        Vec3 camera = local().getEyePosition();
        return frame.submitted().stream().filter(s -> s.type() == type)
                .map(s -> s.vertices().stream().map(v -> camera.add(v.x(), v.y(), v.z())).toList()).toList();
    }

    /** The smallest box holding the places: its lowest and highest x, y and z. */
    static double[] bounds(List<Vec3> places) {
        // Starting at the extremes lets the first place set both bounds. An empty list comes back
        // with these extremes unchanged. For (1,2,3) and (4,0,5) the result is {1,0,3,4,2,5}.
        double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (Vec3 v : places) {
            double[] at = {v.x, v.y, v.z};
            for (int i = 0; i < 3; i++) {
                box[i] = Math.min(box[i], at[i]);
                box[i + 3] = Math.max(box[i + 3], at[i]);
            }
        }
        return box;
    }

    @Test
    void aTankShowsItsSlicesBlocksAndCreaturesWithinTheConfigsDistances() throws IOException {
        BlockPos pos = new BlockPos(3000, 64, 1000);
        set(pos, ModBlocks.AQUARIUM.get().defaultBlockState());
        GAME.tick();
        TerrariumBlockEntity tank = (TerrariumBlockEntity) level().getBlockEntity(pos);
        var habitat = HabitatManager.level(GAME.server);
        BlockPos origin = HabitatManager.sliceOrigin(tank.habitatId(), tank.offset());
        // Three stones sit one above another in slice column (8,8), at heights 1 to 3.
        for (int y = 1; y <= 3; y++) habitat.setBlock(origin.offset(8, y, 8), Blocks.STONE.defaultBlockState(), 3);
        Sheep sheep = EntityType.SHEEP.create(habitat);
        sheep.setPos(origin.getX() + 4.5, origin.getY() + 1, origin.getZ() + 4.5);
        habitat.addFreshEntity(sheep);
        stand(pos.offset(0, 0, 8));
        SubmitNodeCollector frame = client().renderFrame(0);
        assertEquals(1, count(frame, HabitatRenderTypes.WATER));
        List<List<Vec3>> inside = drawn(frame, HabitatRenderTypes.CUTOUT_CULL);
        // 3 blocks × 6 faces × 4 corners gives 72 vertices, and the sheep adds 8. At a sixteenth
        // scale the stones span x 8 to 9 and y 1 to 4, which becomes 3000.5 to 3000+9/16 and
        // 64+1/16 to 64.25.
        assertEquals(List.of(3 * 6 * 4, 8), inside.stream().map(List::size).toList());
        // Sixteen blocks of the slice to the tank's one.
        assertArrayEquals(new double[] {3000.5, 64 + 1 / 16D, 1000.5, 3000 + 9 / 16D, 64.25, 1000 + 9 / 16D}, bounds(inside.get(0)), 1e-4);
        // The z bounds are 4.5/16 at both ends, so the sheep's copy has no depth and is drawn at
        // the sheep's own z.
        float half = sheep.getBbWidth() / 2;
        assertArrayEquals(new double[] {3000 + (4.5 - half) / 16, 64 + 1 / 16D, 1000 + 4.5 / 16, 3000 + (4.5 + half) / 16,
                64 + (1 + sheep.getBbHeight()) / 16, 1000 + 4.5 / 16}, bounds(inside.get(1)), 1e-4);
        // A block changed in the slice is drawn, though the tank's blocks were baked.
        habitat.setBlock(origin.offset(8, 4, 8), Blocks.STONE.defaultBlockState(), 3);
        GAME.tick();
        // A fourth stone makes 4 × 6 × 4 = 96 vertices.
        assertEquals(4 * 6 * 4, drawn(client().renderFrame(0), HabitatRenderTypes.CUTOUT_CULL).get(0).size());
        // Past the terrain distance only the water and the creature; past the interior distance nothing of the inside.
        display(40, 8, true);
        // The player stands eight blocks from the tank, so a terrain distance of 8 drops the slice
        // blocks while the interior distance of 40 still keeps the water and the sheep.
        frame = client().renderFrame(0);
        assertEquals(List.of(8), drawn(frame, HabitatRenderTypes.CUTOUT_CULL).stream().map(List::size).toList());
        assertEquals(1, count(frame, HabitatRenderTypes.WATER));
        display(8, 8, true);
        // The tick also passes the new interior distance on to the server, as
        // theInteriorDistanceGoesToTheServerWhenItChanges shows.
        GAME.tick();
        frame = client().renderFrame(0);
        assertEquals(0, count(frame, HabitatRenderTypes.CUTOUT_CULL) + count(frame, HabitatRenderTypes.WATER));
        // The sheep's copy follows it: over three ticks, as a remote entity; at once, stamped in place.
        display(40, 18, true);
        GAME.tick(2);
        // The sheep moves from 4.5 to 7.5. After one tick its copy is a third of the way, at 5.5,
        // and after two more it reaches 7.5.
        sheep.setPos(sheep.getX() + 3, sheep.getY(), sheep.getZ());
        GAME.tick();
        assertEquals(3000 + 5.5 / 16, sheepX(), 1e-4);
        GAME.tick(2);
        assertEquals(3000 + 7.5 / 16, sheepX(), 1e-4);
        // drive switches how the copy is placed. The finally block runs it again so later tests
        // get the first mode back.
        ClientCommands.run("terrariums drive");
        try {
            sheep.setPos(sheep.getX() + 3, sheep.getY(), sheep.getZ());
            GAME.tick();
            // With drive on, the copy jumps from 7.5 to 10.5 in one tick.
            assertEquals(3000 + 10.5 / 16, sheepX(), 1e-4);
        } finally {
            ClientCommands.run("terrariums drive");
        }
    }

    @Test
    void aNanoViewsInsideIsDrawnInTheQuarterOfItsWindow() {
        BlockPos pos = new BlockPos(3200, 64, 1000);
        set(pos, ModBlocks.NANO_TERRARIUM.get().defaultBlockState().setValue(NanoTankBlock.TANKS, 3));
        // Three tanks are set and the view at slot 2 is used. A single stone at its origin
        // measures 1/32 of a block, half the scale of a full tank.
        TerrariumBlockEntity view = ((NanoTankBlockEntity) level().getBlockEntity(pos)).tank(2);
        BlockPos origin = HabitatManager.sliceOrigin(view.habitatId(), view.offset());
        HabitatManager.level(GAME.server).setBlock(origin, Blocks.STONE.defaultBlockState(), 3);
        stand(pos.offset(0, 0, 8));
        List<List<Vec3>> blocks = drawn(client().renderFrame(0), HabitatRenderTypes.CUTOUT_CULL);
        // Slot 2: the left half, the upper half, at half the scale.
        assertArrayEquals(new double[] {3200, 64.5, 1000, 3200 + 1 / 32D, 64.5 + 1 / 32D, 1000 + 1 / 32D}, bounds(blocks.get(0)), 1e-4);
    }

    /** Where the sheep's copy is drawn: the middle of its face. */
    private static double sheepX() {
        // Index 1 only holds the sheep when the slice blocks were submitted first, as in the
        // earlier frames of this test.
        double[] sheep = bounds(drawn(client().renderFrame(0), HabitatRenderTypes.CUTOUT_CULL).get(1));
        return (sheep[0] + sheep[3]) / 2;
    }

    @Test
    void aLampOnARoundTankFollowsItsOutline() {
        BlockPos tank = new BlockPos(1200, 64, 1000);
        set(tank, ModBlocks.TERRARIUM_SHAPES.get("cylinder").get().defaultBlockState());
        set(tank.above(), ModBlocks.TANK_LIGHT.get().defaultBlockState());
        stand(tank.offset(0, 0, 4));
        List<QuadEmitter.Emitted> lamp = mesh(tank.above());
        // Sixteen outline pieces of three quads each, all using tint index 0, the index the lamp
        // colour test reads through block colours.
        assertEquals(16 * 3, lamp.size());
        assertTrue(lamp.stream().allMatch(q -> q.quad().getTintIndex() == 0));
        float top = lamp.stream().map(q -> q.quad().position(0).y()).max(Float::compare).orElseThrow();
        assertEquals(2 / 16F, top, 1e-5);
        // Counts the cylinder tank's own quads that go on the translucent layer.
        assertEquals(48, mesh(tank).stream().filter(q -> q.quad().materialInfo().layer().name().equals("TRANSLUCENT")).count());
    }

    @Test
    void theTankItemModelShowsItsTankAndTheFullConditionTellsAFullNet() {
        // Builds the tank item model from an empty JSON object, as it would be read from an asset.
        var tank = ItemModelTypesAccessor.terrariums$types().getValue(TerrariumsMod.id("tank")).decode(new JsonObject()).bake();
        var quads = tank.quads(new ItemStack(ModItems.TERRARIUM.get()), client().level);
        assertEquals(6, quads.size());
        assertEquals("terrariums:block/terrarium", quads.get(0).materialInfo().sprite().contents().name().toString());
        var full = ConditionalItemPropertiesAccessor.terrariums$properties().getValue(TerrariumsMod.id("full")).decode(new JsonObject());
        BlockPos spot = new BlockPos(1400, 64, 1000);
        stand(spot);
        ItemStack net = hold(new ItemStack(ModItems.CRITTER_NET.get()));
        assertFalse(full.get(net, client().level, local()));
        Critter critter = Critter.in(level(), spot.above());
        assertEquals(InteractionResult.CONSUME, interact(critter));
        // Reads the server player's hand again rather than the earlier net stack.
        assertTrue(full.get(player().getMainHandItem(), client().level, local()));
    }

    @Test
    void waterIsInTheAtlasAtFourSpeedsAndOpaqueCopiesAreMade() {
        GAME.tick();
        // The test assets' still water: two 16 by 16 frames of half-clear blue, each shown 2 ticks; flowing water has no file.
        SpriteContents slow = WaterSpeeds.sprite("water_still", 1).contents();
        // Base frames last 2 ticks, so 4 here and 8 below mean speeds 1 and 2 halve and quarter
        // the water's pace.
        assertEquals(4F, slow.frameTime());
        // The height is one frame's worth, while pixel (0, 31) lies in the second frame of the 16
        // by 32 image.
        assertEquals(16, slow.height());
        assertEquals(0x80CC6633, slow.getOriginalImage().getPixelRGBA(0, 31));
        assertEquals(8F, WaterSpeeds.sprite("water_still", 2).contents().frameTime());
        assertEquals(0.5F, WaterSpeeds.sprite("water_flow", 3).contents().frameTime());
        JsonObject json = new JsonObject();
        json.addProperty("source", "minecraft:block/water_still");
        json.addProperty("sprite", "terrariums:block/deep");
        Map<String, SpriteContents> added = new HashMap<>();
        // Decodes the opaque source from JSON through the registry and collects what it outputs
        // into the map.
        SpriteSourceRegistry.types().get(OpaqueSprite.ID).decode(json).run(client().getResourceManager(), (id, contents) -> added.put(id.toString(), contents));
        assertEquals(2F, added.get("terrariums:block/deep").frameTime());
        // The same pixel has its alpha forced to full by the OR in OpaqueSprite, and the frame
        // time stays at the source's 2.
        assertEquals(0xFFCC6633, added.get("terrariums:block/deep").getOriginalImage().getPixelRGBA(0, 31));
    }

    @Test
    void theMagnifyingGlassNamesWhatItIsHeldOver() {
        BlockPos spot = new BlockPos(1600, 64, 1000);
        stand(spot);
        set(spot, Blocks.GLASS.defaultBlockState());
        aim(spot);
        client().renderFrame(0);
        // Without the magnifying glass in hand, the aimed block's name stays off the HUD.
        assertFalse(client().hud().texts().contains("block.minecraft.glass"));
        hold(new ItemStack(ModItems.MAGNIFYING_GLASS.get()));
        client().renderFrame(0);
        assertTrue(client().hud().texts().contains("block.minecraft.glass"), client().hud().texts().toString());
    }

    /** Opens the name plate editor, checks it shows the plate's name, types the text over it and closes with the key. */
    static void rename(String text, int key) {
        use();
        PlateScreen screen = assertInstanceOf(PlateScreen.class, client().screen);
        EditBox name = assertInstanceOf(EditBox.class, screen.children().get(0));
        assertEquals(local().getMainHandItem().getHoverName().getString(), name.getValue());
        while (!name.getValue().isEmpty()) screen.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        for (char c : text.toCharArray()) screen.m_5534_(c, 0);
        screen.m_7933_(key, 0, 0);
        assertNull(client().screen);
        GAME.tick();
    }

    @Test
    void aNamePlateOpensItsEditor() {
        stand(new BlockPos(1800, 64, 1000));
        hold(new ItemStack(ModItems.NAME_PLATE.get()));
        rename("Clara", GLFW.GLFW_KEY_ENTER);
        assertEquals("Clara", local().getMainHandItem().getHoverName().getString());
        // Closing with Escape after deleting all the text leaves no custom name, so the item shows
        // its translation key.
        rename("", GLFW.GLFW_KEY_ESCAPE);
        assertEquals("item.terrariums.name_plate", local().getMainHandItem().getHoverName().getString());
    }

    @Test
    void theHabitatsWeatherFallsOnTheClientAsTheServerSentIt() {
        BlockPos pos = new BlockPos(2000, 64, 1000);
        stand(pos);
        hold(new ItemStack(ModItems.TERRARIUM.get()));
        useOn(pos.below());
        GAME.tick();
        TerrariumBlockEntity tank = assertInstanceOf(TerrariumBlockEntity.class, level().getBlockEntity(pos));
        // useOn(pos) then makes the client view this tank, which is when the snow should reach it.
        tank.setWeather(HabitatWeather.SNOW, 0, false, false);
        stand(pos);
        useOn(pos);
        GAME.tick();
        try {
            assertEquals("snow", ClientHabitatWeather.current().weather());
            assertEquals(1, count(client().renderFrame(0), HabitatRenderTypes.PRECIPITATION));
        } finally {
            // Sneaking for a tick ends the view, so later tests see no snow, and the last check
            // confirms precipitation has stopped.
            player().setShiftKeyDown(true);
            GAME.tick();
        }
        assertEquals(0, count(client().renderFrame(0), HabitatRenderTypes.PRECIPITATION));
    }

    @Test
    void shapedWaterNewsKeepsTheClientsViewAndRedrawsTheBlock() {
        BlockPos pos = new BlockPos(2200, 64, 1000);
        stand(pos);
        int code = ShapedWater.code(3, 8, 1);
        ShapedWater.of(level()).set(pos, code);
        // Each send and each forget must add exactly one redraw request on top of this count.
        int redraws = client().levelRenderer.dirtyRequests();
        ShapedWaterNews.send(level(), Map.of(pos, code));
        assertEquals(code, ShapedWater.VIEW.get(pos.asLong()));
        assertEquals(redraws + 1, client().levelRenderer.dirtyRequests());
        ShapedWaterNews.forget(level(), pos);
        assertNull(ShapedWater.VIEW.get(pos.asLong()));
        assertEquals(redraws + 2, client().levelRenderer.dirtyRequests());
    }

    @Test
    void theInteriorDistanceGoesToTheServerWhenItChanges() throws IOException {
        display(72, 18, true);
        GAME.tick();
        // The server only has the new value after a tick.
        assertEquals(72, TerrariumsNetwork.interiorDistance(player()));
        display(40, 18, true);
        GAME.tick();
        assertEquals(40, TerrariumsNetwork.interiorDistance(player()));
    }

    @Test
    void glassKeepsNoOutlineWhenTheConfigSaysSo() throws IOException {
        BlockPos panel = new BlockPos(2400, 64, 1000);
        stand(panel);
        set(panel, ModBlocks.GLASS_PANELS.get("glass_panel").get().defaultBlockState());
        aim(panel);
        client().renderFrame(0);
        // With hideGlassOutline true a glass panel gets no outline, while stone below gets one.
        assertNull(client().levelRenderer.outlinedBlock());
        set(panel, Blocks.STONE.defaultBlockState());
        client().renderFrame(0);
        assertEquals(panel, client().levelRenderer.outlinedBlock());
        set(panel, ModBlocks.GLASS_PANELS.get("glass_panel").get().defaultBlockState());
        // With the setting off, the same panel is outlined.
        display(40, 18, false);
        client().renderFrame(0);
        assertEquals(panel, client().levelRenderer.outlinedBlock());
    }

    @Test
    void aLampIsTintedItsColour() {
        BlockPos pos = new BlockPos(2600, 64, 1000);
        stand(pos);
        set(pos, ModBlocks.TANK_LIGHT.get().defaultBlockState());
        var state = client().level.getBlockState(pos);
        assertEquals(TankLightBlockEntity.DEFAULT_COLOUR, client().getBlockColors().getColor(state, client().level, pos, 0));
        ((TankLightBlockEntity) level().getBlockEntity(pos)).configure(0, 0x2080C0, "");
        // The tick carries the configured colour to the client's copy of the lamp.
        GAME.tick();
        assertEquals(0x2080C0, client().getBlockColors().getColor(client().level.getBlockState(pos), client().level, pos, 0));
    }

    @Test
    void theDebugCommandsToggleWhatTheySayAndTheBenchKeepsToItsRange() {
        stand(new BlockPos(2800, 64, 1000));
        assertTrue(ClientCommands.run("terrariums drive"));
        String first = local().lastMessage().getString();
        ClientCommands.run("terrariums drive");
        assertNotEquals(first, local().lastMessage().getString());
        // The two outputs differ and one of them names LEGACY. Running each command twice leaves
        // every mode as it was.
        assertTrue(first.contains("LEGACY") || local().lastMessage().getString().contains("LEGACY"));
        ClientCommands.run("terrariums baked");
        assertTrue(local().lastMessage().getString().contains("PER-BLOCK"));
        ClientCommands.run("terrariums baked");
        ClientCommands.run("terrariums debug");
        assertTrue(local().lastMessage().getString().contains("ON"));
        ClientCommands.run("terrariums debug");
        assertTrue(local().lastMessage().getString().endsWith("off"));
        ClientCommands.run("terrariums bench 1");
        // Three seconds falls inside the accepted range of 2 to 120, so the bench starts
        // collecting.
        assertTrue(local().lastMessage().getString().contains("between 2 and 120"), local().lastMessage().getString());
        ClientCommands.run("terrariums bench 3");
        assertTrue(local().lastMessage().getString().contains("collecting for 3s"));
    }
}
