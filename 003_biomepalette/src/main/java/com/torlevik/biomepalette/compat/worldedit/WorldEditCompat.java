/*
 * Registers Biome Palette's block, pattern and mask parsers with WorldEdit's factories, and
 * subscribes a listener that wraps edit session extents in a TintTrackingExtent bound to the Forge
 * server level. The static flag turns every call after the first into a no-op, so neither the
 * parsers nor the listener are registered twice. The listener acts only at the BEFORE_CHANGE stage
 * and only for ForgeWorld instances; any other stage or world keeps its extent as it was.
 */
package com.torlevik.biomepalette.compat.worldedit;

import com.torlevik.biomepalette.BiomePalette;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.event.extent.EditSessionEvent;
import com.sk89q.worldedit.forge.ForgeWorld;
import com.sk89q.worldedit.util.eventbus.Subscribe;
import com.sk89q.worldedit.world.World;

import net.minecraft.server.level.ServerLevel;

/**
 * Hooks Biome Palette into WorldEdit: registers the tint parsers and wraps
 * edit sessions in a tint-tracking extent.
 */
public final class WorldEditCompat {
    /**
     * Set by the first init call before anything is registered; it is never cleared.
     */
    private static boolean initialised;

    private WorldEditCompat() {
    }

    public static void init() {
        if (initialised) {
            return;
        }
        initialised = true;
        WorldEdit worldEdit = WorldEdit.getInstance();
        worldEdit.getEventBus().register(new Listener());
        // Block syntax: block@biome.
        worldEdit.getBlockFactory().register(new TintedBlockParser(worldEdit));
        // Tint pattern and tint mask.
        worldEdit.getPatternFactory().register(new TintPatternParser(worldEdit));
        worldEdit.getMaskFactory().register(new TintedMaskParser(worldEdit));
        // Blend pattern and blend masks.
        worldEdit.getPatternFactory().register(new BlendParsers.Patterns(worldEdit));
        worldEdit.getMaskFactory().register(new BlendParsers.Masks(worldEdit));
        BiomePalette.LOGGER.info(
                "WorldEdit found: block@biome, #tint[biome], #untint, #tinted, #blend[mode], #blended and #flat are available.");
    }

    public static final class Listener {
        @Subscribe
        public void onEditSession(EditSessionEvent event) {
            // Other stages return at once, so the extent is replaced only once per session, at
            // BEFORE_CHANGE.
            if (event.getStage() != EditSession.Stage.BEFORE_CHANGE) {
                return;
            }
            World world = event.getWorld();
            if (!(world instanceof ForgeWorld forgeWorld)) {
                return;
            }
            ServerLevel level;
            // If the level can't be reached, the session goes on without tint tracking rather than
            // failing.
            try {
                level = forgeWorld.getWorld();
            } catch (RuntimeException unavailable) {
                return; // level no longer available
            }
            // The tracker wraps the current extent and takes its place in the event.
            event.setExtent(new TintTrackingExtent(event.getExtent(), level));
        }
    }
}
