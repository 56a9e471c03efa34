/*
 * Checks that BPConfig reads its five options from the common TOML file in the run directory, and
 * that they change what PaintToolSettings saves and what TintableBlocks allows. The test writes
 * the file, loads BPConfig.SPEC from it and checks the effects, rewriting the file to change
 * options midway. After each test the file is deleted and loaded again, so the options go back to
 * their defaults, and the player's reported block set is cleared.
 */
package com.torlevik.biomepalette;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.biomepalette.item.PaintToolData;
import com.torlevik.biomepalette.net.PaintToolSettings;
import com.torlevik.biomepalette.registry.BPItems;
import com.torlevik.biomepalette.tint.TintableBlocks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import launcher.Launcher;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigTest {
    /**
     * defaults() deletes this file with Files.delete, which throws if it is absent, so every test
     * in the class must write it first.
     */
    private static final Path FILE = GAME.runDir.resolve("config/biomepalette-common.toml");

    /** Another mod's block with a block entity. */
    private static final class PotBlock extends Block implements EntityBlock {
        PotBlock() { super(BlockBehaviour.Properties.of()); }

        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new BlockEntity(pos, state); }
    }

    /**
     * Reuses a block already registered under the id instead of registering a second one.
     */
    private static final Block POT = BuiltInRegistries.BLOCK.getOptional(id("othermod:pot"))
            .orElseGet(() -> BuiltInRegistries.BLOCK.register(id("othermod:pot"), new PotBlock()).value());

    @AfterEach
    void defaults() throws Exception {
        Files.delete(FILE);
        BPConfig.SPEC.load(FILE);
        TintableBlocks.clearReported(Launcher.PLAYER_ID);
    }

    @Test
    void theFiveOptionsAreReadFromTheFileAndDoWhatTheySay() throws Exception {
        // Sets all five options across the [painting], [general] and [water] sections; the empty
        // string at the end ends the file with a newline.
        Files.writeString(FILE, String.join("\n",
                "[painting]", "maxPaintRadius = 3",
                "[general]", "autoDetectTintedBlocks = false", "blacklist = [\"minecraft:fern\"]", "allowBlockEntities = false",
                "[water]", "tintFlowingWater = false", ""));
        BPConfig.SPEC.load(FILE);
        assertEquals(3, BPConfig.CONFIG.maxPaintRadius.get());
        assertEquals(List.of("minecraft:fern"), BPConfig.CONFIG.blacklist.get());
        assertFalse(BPConfig.CONFIG.tintFlowingWater.get());

        stand(new BlockPos(800, 63, 0));
        ItemStack bucket = hold(new ItemStack(BPItems.BIOME_BUCKET.get()));
        // Asks for radius 8, but the bucket saves 3 because maxPaintRadius is now 3.
        PaintToolSettings.apply(player(), false, 0, id("swamp"), 8, 0, 0);
        assertEquals(3, PaintToolData.read(bucket).radius());

        // The client reports stone and the pot as tinted. With auto-detection off the report
        // doesn't count for stone, fern is refused by the blacklist, and grass is still allowed.
        TintableBlocks.setReported(Launcher.PLAYER_ID, Set.of(id("stone"), id("othermod:pot")));
        assertFalse(TintableBlocks.canTint(Blocks.STONE.defaultBlockState(), Launcher.PLAYER_ID), "auto-detection off");
        assertFalse(TintableBlocks.canTint(Blocks.FERN.defaultBlockState(), Launcher.PLAYER_ID), "blacklisted");
        assertTrue(TintableBlocks.canTint(Blocks.GRASS.defaultBlockState(), Launcher.PLAYER_ID));

        // This file and the next leave out the other keys. The fern check relies on those keys
        // falling back to their defaults, which leaves the blacklist empty.
        Files.writeString(FILE, "[general]\nautoDetectTintedBlocks = true\nallowBlockEntities = false\n");
        BPConfig.SPEC.load(FILE);
        assertTrue(TintableBlocks.canTint(Blocks.STONE.defaultBlockState(), Launcher.PLAYER_ID), "reported by the client");
        // The pot is reported by the client, but it is refused while allowBlockEntities is false.
        assertFalse(TintableBlocks.canTint(POT.defaultBlockState(), Launcher.PLAYER_ID), "has a block entity");
        Files.writeString(FILE, "[general]\nallowBlockEntities = true\n");
        BPConfig.SPEC.load(FILE);
        assertTrue(TintableBlocks.canTint(POT.defaultBlockState(), Launcher.PLAYER_ID));
        assertTrue(TintableBlocks.canTint(Blocks.FERN.defaultBlockState(), Launcher.PLAYER_ID), "missing keys go back to their defaults");
    }
}
