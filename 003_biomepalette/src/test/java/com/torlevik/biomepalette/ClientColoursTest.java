/*
 * Tests how the client colours painted blocks and items. It covers item colours and models for
 * stacks carrying a biome through TintData, and the grass tint that ClientLevelMixin's handler
 * gives in each blend mode. It also follows the Sodium mixins' handlers between a begin and an end
 * flat-tint call, and checks BiomeManagerMixin answering the biome set through BiomeStandIn. Tints
 * are written to the server's ServerTintStore, and a GAME.tick() runs before the client-side
 * handlers are asked.
 */
package com.torlevik.biomepalette;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.torlevik.biomepalette.client.BiomeStandIn;
import com.torlevik.biomepalette.client.SodiumFlatTint;
import com.torlevik.biomepalette.mixin.BiomeManagerMixin;
import com.torlevik.biomepalette.mixin.ClientLevelMixin;
import com.torlevik.biomepalette.mixin.compat.SodiumBiomeColorCacheMixin;
import com.torlevik.biomepalette.mixin.compat.SodiumBlendedColorProviderMixin;
import com.torlevik.biomepalette.mixin.compat.SodiumWorldSliceTintMixin;
import com.torlevik.biomepalette.tint.ServerTintStore;
import com.torlevik.biomepalette.tint.TintData;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class ClientColoursTest {
    /**
     * Grass colours the tests expect for a block painted flat (blend mode 0) with swamp or desert,
     * as the assertions at the flat position show.
     */
    private static final int SWAMP = 0x6A7039;
    private static final int DESERT = 0xBFB755;

    /**
     * orElseThrow makes a test stop at once if the id has no biome in the level's registry.
     */
    private static Holder<Biome> biome(String name) {
        Registry<Biome> biomes = level().registryAccess().registryOrThrow(Registries.BIOME);
        return biomes.getHolder(ResourceKey.create(Registries.BIOME, id(name))).orElseThrow();
    }

    /** The renderer asking the client level for a grass colour, with the mixin's override. */
    private static Integer tint(BlockPos pos) throws Exception {
        // The callback is cancellable and starts with no return value. The handler sets one only
        // when it overrides the colour, so a null result means the renderer's own colour stands,
        // as the unpainted position below shows.
        CallbackInfoReturnable<Integer> cir = new CallbackInfoReturnable<>("getBlockTint", true);
        call(new ClientLevelMixin() {}, "biomepalette$applyTintOverride", pos, BiomeColors.GRASS_COLOR_RESOLVER, cir);
        return cir.getReturnValue();
    }

    @Test
    void itemsAreColouredAsTheirBlockInTheRecordedBiome() {
        // For a grass block stack tint index 0 gives SWAMP with full alpha. For the water bucket,
        // index 1 carries the tinted colour and index 0 stays opaque white.
        var colours = client().getItemColors();
        assertEquals(0xFF000000 | SWAMP, colours.getColor(TintData.create(Items.GRASS_BLOCK, id("swamp")), 0));
        assertEquals(0xFF617B64, colours.getColor(TintData.create(Items.WATER_BUCKET, id("swamp")), 1));
        assertEquals(0xFFFFFFFF, colours.getColor(TintData.create(Items.WATER_BUCKET, id("swamp")), 0));

        var renderer = client().getItemRenderer();
        // The tinted grass block must give the same UP quads as a plain grass block stack. Both
        // are asked with RandomSource.create(0), so any random choice in the model is the same on
        // both sides.
        var grass = renderer.m_174264_(TintData.create(Items.GRASS_BLOCK, id("swamp")), null, null, 0);
        assertEquals(client().getItemRenderer().m_174264_(new net.minecraft.world.item.ItemStack(Items.GRASS_BLOCK), null, null, 0)
                .m_213637_(null, net.minecraft.core.Direction.UP, RandomSource.create(0)), grass.m_213637_(null, net.minecraft.core.Direction.UP, RandomSource.create(0)));
        // The stack is asked with a null side, so these are the sheet's unculled quads. They must
        // come from the sugar cane block sprite with tint index 0, so the item colour applies to
        // them.
        List<BakedQuad> sheet = renderer.m_174264_(TintData.create(Items.SUGAR_CANE, id("swamp")), null, null, 0).m_213637_(null, null, RandomSource.create(0));
        assertEquals(2, sheet.size(), "an item icon of its own becomes a flat sheet of the block sprite");
        assertEquals("minecraft:block/sugar_cane", sheet.get(0).m_173410_().m_245424_().m_246162_().toString());
        assertEquals(0, sheet.get(0).getTintIndex());
    }

    @Test
    void paintedBlocksTakeTheirBiomeColourBlendedByMode() throws Exception {
        // The flat, painted and natural samples sit 10 blocks apart along x and use blend modes 0,
        // 1 and 2.
        BlockPos flat = new BlockPos(600, 63, 0);
        BlockPos painted = flat.offset(10, 0, 0);
        BlockPos natural = flat.offset(20, 0, 0);
        stand(painted);
        ServerTintStore store = ServerTintStore.get(level());
        store.set(flat, id("swamp"), 0);
        store.set(painted, id("swamp"), 1);
        // Mode 1 at the painted position averages it with this desert neighbour. The expected
        // 0x949347 is the channel-wise midpoint of SWAMP and DESERT, rounded down: (0x6A+0xBF)/2 =
        // 0x94, (0x70+0xB7)/2 = 0x93, (0x39+0x55)/2 = 0x47.
        store.set(painted.offset(1, 0, 0), id("desert"), 0);
        store.set(natural, id("swamp"), 2);
        // One game tick runs between the server-side writes above and the client-side reads below.
        GAME.tick();

        assertEquals(SWAMP, tint(flat));
        assertEquals(0x949347, tint(painted), "the painted blocks around, averaged");
        // In mode 2 the swamp block is mixed with the unpainted ground; the message counts 25
        // samples, one of them swamp. A block one step along z, not painted itself, gets the same
        // colour.
        assertEquals(0x8FB957, tint(natural), "one swamp block among 24 plains");
        assertEquals(0x8FB957, tint(natural.offset(0, 0, 1)), "its surroundings blend too");
        // Five blocks along z from the flat sample nothing is painted, so the handler leaves the
        // callback without a value.
        assertNull(tint(flat.offset(0, 0, 5)));
        // While BiomeStandIn holds desert, the flat swamp block answers DESERT, so the held biome
        // wins over the stored paint. The checked exception from tint is rethrown unchecked
        // because the supplier can't throw it.
        assertEquals(DESERT, BiomeStandIn.with(biome("desert"), () -> {
            try {
                return tint(flat);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));

        // Between beginFlatTint and endFlatTint at the flat position, the colour cache and world
        // slice handlers return SWAMP even though they are asked about 0,0,0 and BlockPos.ZERO.
        // After the end call, SodiumFlatTint.position() is null again.
        SodiumBlendedColorProviderMixin provider = new SodiumBlendedColorProviderMixin();
        call(provider, "biomepalette$beginFlatTint", null, flat, null, null, new int[4], new CallbackInfo("getColors", false));
        CallbackInfoReturnable<Integer> cir = new CallbackInfoReturnable<>("getColor", true);
        call(new SodiumBiomeColorCacheMixin(), "biomepalette$applyTintOverride", BiomeColors.GRASS_COLOR_RESOLVER, 0, 0, 0, cir);
        assertEquals(SWAMP, cir.getReturnValue(), "Sodium asks for the quad's block");
        CallbackInfoReturnable<Integer> slice = new CallbackInfoReturnable<>("getBlockTint", true);
        call(new SodiumWorldSliceTintMixin(), "biomepalette$applyTintOverride", BlockPos.ZERO, BiomeColors.GRASS_COLOR_RESOLVER, slice);
        assertEquals(SWAMP, slice.getReturnValue());
        call(provider, "biomepalette$endFlatTint", null, flat, null, null, new int[4], new CallbackInfo("getColors", false));
        assertNull(SodiumFlatTint.position());
    }

    @Test
    void theClientLevelsBiomeManagerAnswersTheStandInBiome() throws Exception {
        Function<BlockPos, Holder<Biome>> plains = pos -> biome("plains");
        // Builds a BiomeManager with BiomeManagerMixin merged in, whose source answers plains
        // everywhere. It is swapped into the client level's biomeManager field by reflection, and
        // the finally block puts the saved manager back for later tests.
        BiomeManager manager = (BiomeManager) merged(BiomeManagerMixin.class, BiomeManager.class, new Class<?>[] {Function.class}, plains);
        Field field = Level.class.getDeclaredField("biomeManager");
        field.setAccessible(true);
        Object original = field.get(local().level());
        field.set(local().level(), manager);
        try {
            CallbackInfoReturnable<Holder<Biome>> cir = new CallbackInfoReturnable<>("getBiome", true);
            // While jungle is held, the handler answers jungle instead of the manager's plains.
            // The returned 0 only satisfies the supplier, and assertSame expects the registry to
            // return the same holder instance each time.
            BiomeStandIn.with(biome("jungle"), () -> {
                try {
                    call(manager, "biomepalette$standIn", BlockPos.ZERO, cir);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return 0;
            });
            assertSame(biome("jungle"), cir.getReturnValue());
        } finally {
            field.set(local().level(), original);
        }
    }
}
