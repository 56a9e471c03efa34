// Stand-in for Minecraft's BlockBehaviour (not available here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The overridable behaviour of a block. The stand-in calls each hook by its SRG name, whose
 * default body calls the Mojang-named method holding the vanilla behaviour.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return useWithoutItem(state, level, pos, player, hit);
    }

    @Nullable
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) { return null; }

    public FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    public RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    public RenderShape m_7514_(BlockState state) { return getRenderShape(state); }

    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {}

    /** The newest versions' right-click with any hand, as the 1.20 use calls it. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public int lightEmission(BlockState state) { return properties.lightEmission.applyAsInt(state); }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return use(state, level, pos, player, hand, hit);
    }

    @Nullable
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) { return getMenuProvider(state, level, pos); }

    @FunctionalInterface
    public interface StatePredicate { boolean test(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos); }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> { boolean test(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, A argument); }

    public static class Properties {
        MapColor mapColor = MapColor.NONE;
        NoteBlockInstrument instrument = NoteBlockInstrument.HARP;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;
        boolean ignitedByLava;
        boolean air;
        boolean canOcclude = true;

        public boolean isAir() { return air; }

        public static Properties of() { return new Properties(); }

        public Properties mapColor(MapColor color) { this.mapColor = color; return this; }
        public Properties instrument(NoteBlockInstrument instrument) { this.instrument = instrument; return this; }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties strength(float destroyTime, float resistance) { this.destroyTime = destroyTime; this.explosionResistance = resistance; return this; }
        public Properties sound(SoundType sound) { this.soundType = sound; return this; }
        public Properties ignitedByLava() { this.ignitedByLava = true; return this; }
        public Properties air() { this.air = true; return this; }
        public Properties noOcclusion() { this.canOcclude = false; return this; }

        @Nullable net.minecraft.resources.ResourceKey<net.minecraft.world.level.block.Block> id;
        boolean hasLootTable = true;
        java.util.function.ToIntFunction<BlockState> lightEmission = state -> 0;
        StatePredicate isRedstoneConductor = (s, l, p) -> true;
        StatePredicate isViewBlocking = (s, l, p) -> true;
        StatePredicate isSuffocating = (s, l, p) -> true;
        StateArgumentPredicate<net.minecraft.world.entity.EntityType<?>> isValidSpawn = (s, l, p, e) -> true;

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties copy = new Properties();
            Properties from = block.properties;
            copy.mapColor = from.mapColor;
            copy.destroyTime = from.destroyTime;
            copy.explosionResistance = from.explosionResistance;
            copy.soundType = from.soundType;
            copy.canOcclude = from.canOcclude;
            copy.lightEmission = from.lightEmission;
            return copy;
        }

        public Properties setId(net.minecraft.resources.ResourceKey<net.minecraft.world.level.block.Block> id) { this.id = id; return this; }
        public Properties noLootTable() { this.hasLootTable = false; return this; }
        public Properties lightLevel(java.util.function.ToIntFunction<BlockState> level) { this.lightEmission = level; return this; }
        public Properties isRedstoneConductor(StatePredicate test) { this.isRedstoneConductor = test; return this; }
        public Properties isViewBlocking(StatePredicate test) { this.isViewBlocking = test; return this; }
        public Properties isSuffocating(StatePredicate test) { this.isSuffocating = test; return this; }
        public Properties isValidSpawn(StateArgumentPredicate<net.minecraft.world.entity.EntityType<?>> test) { this.isValidSpawn = test; return this; }

        public float destroyTime() { return destroyTime; }

        public static Properties m_284310_() { return of(); }
        public Properties m_284180_(MapColor color) { return mapColor(color); }
        public Properties m_280658_(NoteBlockInstrument instrument) { return instrument(instrument); }
        public Properties m_60978_(float strength) { return strength(strength); }
        public Properties m_60918_(SoundType sound) { return sound(sound); }
        public Properties m_278183_() { return ignitedByLava(); }
        public Properties m_60955_() { return noOcclusion(); }
    }
}
