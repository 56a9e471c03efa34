/*
 * Checks the WorldEdit link against a running level. It covers biome suffixes on block input, the
 * #tint, #blend and #untint patterns, tint and blend masks, tab completion, and the hook that adds
 * the stored tint to blocks WorldEdit reads. Edits go through a fresh EditSession on a ForgeWorld
 * for the test level. Parsing uses a context tied to that session, the test player and its world.
 * The store values checked after each pattern show that blend 1 is named painted and blend 2
 * natural.
 */
package com.torlevik.biomepalette;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extension.input.InputParseException;
import com.sk89q.worldedit.extension.input.ParserContext;
import com.sk89q.worldedit.forge.ForgeWorld;
import com.sk89q.worldedit.function.mask.Mask;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.torlevik.biomepalette.compat.worldedit.TintPatternParser;
import com.torlevik.biomepalette.compat.worldedit.TintTag;
import com.torlevik.biomepalette.mixin.worldedit.ForgeWorldMixin;
import com.torlevik.biomepalette.tint.ServerTintStore;

import launcher.Launcher;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class WorldEditTest {
    /** The game starts, with WorldEdit loaded, before WorldEdit is asked for. */
    private static final Launcher STARTED = GAME;
    private static final WorldEdit WE = WorldEdit.getInstance();
    private static final BlockPos AT = new BlockPos(1000, 63, 0);
    /**
     * The same position as AT, in WorldEdit's vector type.
     */
    private static final BlockVector3 V = BlockVector3.at(1000, 63, 0);

    private static ServerTintStore store() { return ServerTintStore.get(level()); }

    /**
     * The session is the extent, so parsed patterns and masks read and write through it.
     */
    private static ParserContext context(EditSession session) {
        ParserContext context = new ParserContext();
        context.setExtent(session);
        context.setActor(() -> Launcher.PLAYER_ID);
        context.setWorld(session.getWorld());
        return context;
    }

    @Test
    void tintedBlocksAndTintPatternsAreWrittenThroughTheEditSession() throws Exception {
        assertTrue(WE.getPatternFactory().getParsers().stream().anyMatch(p -> p instanceof TintPatternParser), "registered at common setup");
        EditSession session = WE.newEditSession(new ForgeWorld(level()));
        ParserContext context = context(session);

        // The "@swamp" suffix sets both the block and its tint in one write.
        session.setBlock(V, WE.getBlockFactory().parseFromInput("grass_block@swamp", context));
        assertTrue(level().getBlockState(AT).is(Blocks.GRASS_BLOCK));
        assertEquals(id("swamp"), store().get(AT));
        // Stone cannot carry a tint, and "nowhere" names no biome, so both inputs fail to parse.
        assertThrows(InputParseException.class, () -> WE.getBlockFactory().parseFromInput("stone@swamp", context));
        assertThrows(InputParseException.class, () -> WE.getBlockFactory().parseFromInput("grass_block@nowhere", context));

        // Pattern arguments are the biome, then a blend name; painted stores blend 1.
        session.setBlock(V, WE.getPatternFactory().parseFromInput("#tint[desert,painted]", context).applyBlock(V));
        assertEquals(id("desert"), store().get(AT));
        assertEquals(1, store().blendAt(AT));
        // Changes only the blend, to natural, which is stored as 2.
        session.setBlock(V, WE.getPatternFactory().parseFromInput("#blend[natural]", context).applyBlock(V));
        assertEquals(2, store().blendAt(AT));
        session.setBlock(V, WE.getPatternFactory().parseFromInput("#untint", context).applyBlock(V));
        assertNull(store().get(AT));
        // An unknown blend name fails to parse.
        assertThrows(InputParseException.class, () -> WE.getPatternFactory().parseFromInput("#tint[swamp,bright]", context));
    }

    @Test
    void masksSelectByTintAndBlend() throws Exception {
        EditSession session = WE.newEditSession(new ForgeWorld(level()));
        ParserContext context = context(session);
        // V holds swamp at blend 0 and the next block holds jungle at blend 2. The third position
        // has no tint.
        store().set(AT, id("swamp"), 0);
        store().set(AT.offset(1, 0, 0), id("jungle"), 2);
        BlockVector3 jungle = BlockVector3.at(1001, 63, 0);
        BlockVector3 plain = BlockVector3.at(1002, 63, 0);

        Mask tinted = WE.getMaskFactory().parseFromInput("#tinted", context);
        // "#tinted" matches any tint, while "#tinted[swamp]" matches only that biome.
        assertTrue(tinted.test(V) && tinted.test(jungle) && !tinted.test(plain));
        Mask swamp = WE.getMaskFactory().parseFromInput("#tinted[swamp]", context);
        assertTrue(swamp.test(V) && !swamp.test(jungle));
        // A block list can mix a tinted entry with a plain one. Stone at y 10 passes with no tint,
        // while the swamp-tinted V does not match the jungle entry.
        Mask list = WE.getMaskFactory().parseFromInput("grass_block@jungle,stone", context);
        assertTrue(list.test(jungle) && !list.test(V) && list.test(BlockVector3.at(1000, 10, 0)));
        // "#flat" matches V's blend 0 and not the untinted position.
        assertTrue(WE.getMaskFactory().parseFromInput("#flat", context).test(V));
        assertFalse(WE.getMaskFactory().parseFromInput("#flat", context).test(plain));
        // "#blended" matches blend 2, but "#blended[painted]" asks for 1, so the jungle block
        // fails.
        assertTrue(WE.getMaskFactory().parseFromInput("#blended", context).test(jungle));
        assertFalse(WE.getMaskFactory().parseFromInput("#blended[painted]", context).test(jungle));
    }

    @Test
    void biomeNamesAndSyntaxComplete() {
        // Completion covers biome ids, pattern names and blend names.
        assertTrue(WE.getPatternFactory().getSuggestions("#tint[sw").contains("#tint[swamp]"));
        assertTrue(WE.getPatternFactory().getSuggestions("#").containsAll(java.util.List.of("#tint[", "#untint")));
        assertTrue(WE.getPatternFactory().getSuggestions("#tint[swamp,p").contains("#tint[swamp,painted]"));
        assertTrue(WE.getBlockFactory().getSuggestions("grass_block@ju").contains("grass_block@jungle"));
        assertTrue(WE.getMaskFactory().getSuggestions("#tinted[d").contains("#tinted[desert]"));
    }

    @Test
    void worldReadsCarryTheStoredTint() throws Exception {
        store().set(AT, id("meadow"), 1);
        ForgeWorld world = new ForgeWorld(level());
        // The anonymous subclass points the mixin at the test level, so its handler can reach the
        // store.
        ForgeWorldMixin mixin = new ForgeWorldMixin() {
            @Override public ServerLevel getWorld() { return level(); }
        };
        // Wraps the block WorldEdit read in a callback so the handler can replace the return
        // value.
        CallbackInfoReturnable<BaseBlock> cir = new CallbackInfoReturnable<>("getFullBlock", true, world.getFullBlock(V));
        // Calls the handler by name with the position and the callback. Afterwards the returned
        // block carries the stored biome and blend.
        call(mixin, "biomepalette$attachTint", V, cir);
        assertEquals(id("meadow"), TintTag.read(cir.getReturnValue()));
        assertEquals(1, TintTag.blend(cir.getReturnValue()));
    }
}
