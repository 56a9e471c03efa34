/*
 * Drives the biome brush and bucket through the game. A sneak-use on the client opens a tool's
 * screen, a biome id is typed, and screen pixels are clicked; the test then reads the settings
 * saved on the held stack, on the server side and, for the brush, also on the client. It then uses
 * the tools on blocks and reads ServerTintStore, and also covers tooltips and the checks
 * PaintToolSettings.apply makes before it saves. Tests change maxPaintRadius and the blacklist, so
 * the AfterEach puts them back to 8 and an empty list.
 */
package com.torlevik.biomepalette;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.biomepalette.client.screen.BiomePaintScreen;
import com.torlevik.biomepalette.client.screen.BucketScreen;
import com.torlevik.biomepalette.item.PaintToolData;
import com.torlevik.biomepalette.net.PaintToolSettings;
import com.torlevik.biomepalette.registry.BPItems;
import com.torlevik.biomepalette.tint.ServerTintStore;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PaintToolsTest {
    private static final ResourceLocation SWAMP = id("swamp");

    @AfterEach
    void defaults() {
        BPConfig.CONFIG.maxPaintRadius.set(8);
        BPConfig.CONFIG.blacklist.set(List.of());
    }

    private static ServerTintStore store() { return ServerTintStore.get(level()); }

    /** Sneak-uses the tool on the client, which opens its screen. */
    private static void openScreen() {
        // Sneak is held only for this use and released after, so later uses in the test act as
        // plain uses.
        local().setShiftKeyDown(true);
        local().getMainHandItem().use(local().level(), local(), InteractionHand.MAIN_HAND);
        local().setShiftKeyDown(false);
    }

    private static void type(String text) {
        // Each character goes to whatever screen is open as a char event with no modifiers.
        for (char c : text.toCharArray()) client().screen.m_5534_(c, 0);
    }

    @Test
    void brushScreenChoosesABiomeAndTheBrushPaintsOneBlock() {
        BlockPos grass = new BlockPos(100, 63, 0);
        stand(grass);
        hold(new ItemStack(BPItems.BIOME_BRUSH.get()));
        openScreen();
        assertInstanceOf(BiomePaintScreen.class, client().screen);
        type("minecraft:swamp");
        // Clicks are screen pixels, so they hold only while the panel sits at the same place and
        // scale; FittedScreen maps them back to panel coordinates.
        client().screen.m_6375_(247 + 28 + 12, 120 + 44 + 12, 0);
        // 257 is the GLFW Enter key; after it the screen is closed.
        client().screen.m_7933_(257, 0, 0);
        assertNull(client().screen);
        // After one tick both the server's player and the local player hold a brush set to swamp.
        GAME.tick();
        assertEquals(SWAMP, PaintToolData.read(player().getMainHandItem()).biome());
        assertEquals(SWAMP, PaintToolData.read(local().getMainHandItem()).biome());

        // The brush paints only the block it is used on; the block below stays unpainted.
        assertEquals(InteractionResult.CONSUME, useOn(grass));
        assertEquals(SWAMP, store().get(grass));
        assertNull(store().get(grass.below()));
    }

    @Test
    void brushRefusesWhatItMayNotPaintAndTheOriginalChoiceUnpaints() {
        BlockPos grass = new BlockPos(120, 63, 0);
        BlockPos stone = new BlockPos(121, 63, 0);
        stand(grass);
        set(stone, Blocks.STONE.defaultBlockState());
        ItemStack brush = hold(new ItemStack(BPItems.BIOME_BRUSH.get()));
        // Writes the setting to the stack directly instead of going through the screen.
        new PaintToolData(SWAMP, 0, 0).save(brush);

        // Stone is refused, and so is a blacklisted grass block. With the abilities changed, and
        // again in spectator mode, the use returns FAIL and nothing is stored.
        useOn(stone);
        assertNull(store().get(stone), "stone has no biome colour");
        BPConfig.CONFIG.blacklist.set(List.of("minecraft:grass_block"));
        useOn(grass);
        assertNull(store().get(grass), "blacklisted");
        BPConfig.CONFIG.blacklist.set(List.of());
        player().getAbilities().set(false, false);
        assertEquals(InteractionResult.FAIL, useOn(grass));
        player().setGameMode(GameType.SPECTATOR);
        assertEquals(InteractionResult.FAIL, useOn(grass));
        assertNull(store().get(grass));

        player().setGameMode(GameType.SURVIVAL);
        useOn(grass);
        assertEquals(SWAMP, store().get(grass));
        // A null biome unpaints the block; the tooltip test shows it as the "original" setting.
        new PaintToolData(null, 0, 0).save(brush);
        useOn(grass);
        assertNull(store().get(grass));
    }

    @Test
    void bucketScreenSetsEverySettingAndTheBucketPaintsASphere() {
        BlockPos centre = new BlockPos(140, 63, 0);
        stand(centre);
        hold(new ItemStack(BPItems.BIOME_BUCKET.get()));
        openScreen();
        assertInstanceOf(BucketScreen.class, client().screen);
        type("minecraft:swamp");
        // With the panel placed at x, y, the five clicks and one tick leave the stack with swamp,
        // radius 5, the BLOCKS target and blend 1.
        int x = 237, y = 115;
        client().screen.m_6375_(x + 16 + 5, y + 40 + 5, 0);
        client().screen.m_6375_(x + 12 + 3 * 27 + 5, y + 182 + 5, 0);
        client().screen.m_6375_(x + 222 + 48 + 5, y + 172 + 5, 0);
        client().screen.m_6375_(x + 230, y + 205, 0);
        client().screen.m_6375_(x + 300, y + 230, 0);
        GAME.tick();
        assertEquals(new PaintToolData(SWAMP, 5, PaintToolData.BLOCKS, 1), PaintToolData.read(player().getMainHandItem()));

        // The saved radius is 5, but the cap of 3 applies when the bucket is used: the block 3
        // away is painted and the one 4 away is not. Using it again at once changes nothing,
        // because the bucket is cooling down.
        BPConfig.CONFIG.maxPaintRadius.set(3);
        useOn(centre);
        assertEquals(SWAMP, store().get(centre.offset(3, 0, 0)));
        assertNull(store().get(centre.offset(4, 0, 0)), "radius capped by the config");
        assertEquals(1, store().blendAt(centre));
        new PaintToolData(id("desert"), 2, 0).save(player().getMainHandItem());
        useOn(centre);
        assertEquals(SWAMP, store().get(centre), "cooling down");
    }

    @Test
    void bucketTargetsPickBlocksOrWaterAndWaterColumnsAreFollowed() {
        BlockPos shore = new BlockPos(180, 63, 0);
        stand(shore);
        // Twelve water blocks stacked one step east of the shore, going down from the shore's
        // level.
        for (int dy = 0; dy < 12; dy++) set(shore.offset(1, -dy, 0), Blocks.WATER.defaultBlockState());
        ItemStack bucket = hold(new ItemStack(BPItems.BIOME_BUCKET.get()));

        // BLOCKS paints the shore but not the water. WATER paints the whole 12-block column even
        // though the radius is 2, and BOTH paints both kinds.
        new PaintToolData(SWAMP, 2, PaintToolData.BLOCKS).save(bucket);
        useOn(shore);
        assertEquals(SWAMP, store().get(shore));
        assertNull(store().get(shore.east()), "blocks only");

        tickCooldown();
        new PaintToolData(id("desert"), 2, PaintToolData.WATER).save(bucket);
        useOn(shore);
        assertEquals(SWAMP, store().get(shore), "water only");
        assertEquals(id("desert"), store().get(shore.east()));
        assertEquals(id("desert"), store().get(shore.offset(1, -11, 0)), "the whole column, past the radius");

        tickCooldown();
        new PaintToolData(id("jungle"), 2, PaintToolData.BOTH).save(bucket);
        useOn(shore);
        assertEquals(id("jungle"), store().get(shore));
        assertEquals(id("jungle"), store().get(shore.east()));
    }

    /**
     * Six ticks between uses; the tests that call this rely on the bucket's cooldown ending within
     * them.
     */
    private static void tickCooldown() { GAME.tick(6); }

    @Test
    void toolTooltipShowsTheSetting() {
        stand(new BlockPos(200, 63, 0));
        ItemStack bucket = new ItemStack(BPItems.BIOME_BUCKET.get());
        // getString returns the keys here rather than translated text. An unconfigured bucket
        // shows its name, the controls line and the unconfigured line.
        assertEquals(List.of("item.biomepalette.biome_bucket", "tooltip.biomepalette.paint.controls", "tooltip.biomepalette.paint.unconfigured"), lines(bucket));
        new PaintToolData(SWAMP, 5, PaintToolData.WATER).save(bucket);
        List<Component> tooltip = bucket.getTooltipLines(local(), TooltipFlag.NORMAL);
        assertEquals("biome.minecraft.swamp", tooltip.get(2).getString());
        assertEquals(new ComponentContents.Translatable("tooltip.biomepalette.paint.radius", new Object[] {5}), tooltip.get(3).getContents());
        assertEquals("screen.biomepalette.paint.target.2", tooltip.get(4).getString());
        ItemStack brush = new ItemStack(BPItems.BIOME_BRUSH.get());
        new PaintToolData(null, 0, 0).save(brush);
        // A brush with a null biome shows the original line and target 0, and has no radius line.
        assertEquals(List.of("item.biomepalette.biome_brush", "tooltip.biomepalette.paint.controls", "tooltip.biomepalette.paint.original", "screen.biomepalette.paint.target.0"), lines(brush));
    }

    private static List<String> lines(ItemStack stack) {
        return stack.getTooltipLines(local(), TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void settingsPacketIsCheckedBeforeItIsSaved() {
        stand(new BlockPos(220, 63, 0));
        ItemStack bucket = hold(new ItemStack(BPItems.BIOME_BUCKET.get()));
        // Each of these five calls breaks one check, in the order the message lists, so none of
        // them writes to the bucket.
        PaintToolSettings.apply(player(), false, 1, SWAMP, 4, 1, 0);
        PaintToolSettings.apply(player(), false, 0, id("nowhere"), 4, 1, 0);
        PaintToolSettings.apply(player(), false, 0, SWAMP, 9, 1, 0);
        PaintToolSettings.apply(player(), false, 0, SWAMP, 4, 1, 3);
        PaintToolSettings.apply(player(), true, 0, SWAMP, 4, 1, 0);
        assertFalse(PaintToolData.configured(bucket), "wrong slot, unknown biome, out of range, empty offhand");
        BPConfig.CONFIG.maxPaintRadius.set(3);
        // With the cap at 3, this request saves exactly the data asserted below, and the next one,
        // asking for radius 8, saves radius 3.
        PaintToolSettings.apply(player(), false, 0, SWAMP, 0, 2, 2);
        assertEquals(new PaintToolData(SWAMP, 2, 2, 2), PaintToolData.read(bucket));
        PaintToolSettings.apply(player(), false, 0, SWAMP, 8, 2, 2);
        assertEquals(3, PaintToolData.read(bucket).radius());

        ItemStack brush = hold(new ItemStack(BPItems.BIOME_BRUSH.get()));
        // On a brush the radius and target are saved as 0 whatever is asked for.
        PaintToolSettings.apply(player(), false, 0, SWAMP, 8, 2, 0);
        assertEquals(new PaintToolData(SWAMP, 0, 0, 0), PaintToolData.read(brush), "a brush has no radius or target");
        // In spectator mode the request is ignored, so the brush keeps swamp instead of clearing
        // it.
        player().setGameMode(GameType.SPECTATOR);
        PaintToolSettings.apply(player(), false, 0, null, 0, 0, 0);
        assertEquals(SWAMP, PaintToolData.read(brush).biome());
    }
}
