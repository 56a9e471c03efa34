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

    public Properties properties() { return properties; }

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

    public net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return net.minecraft.world.phys.shapes.Shapes.block();
    }

    public net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return properties.hasCollision ? state.getShape(level, pos) : net.minecraft.world.phys.shapes.Shapes.empty();
    }

    public net.minecraft.world.phys.shapes.VoxelShape getOcclusionShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) { return state.getShape(level, pos); }
    public boolean useShapeForLightOcclusion(BlockState state) { return false; }
    public boolean canSurvive(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) { return true; }

    /** The state after a neighbour changed; a block that can no longer stand becomes air. */
    public BlockState updateShape(BlockState state, net.minecraft.core.Direction direction, BlockState neighbour, net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    public void neighborChanged(BlockState state, Level level, BlockPos pos, net.minecraft.world.level.block.Block neighbour, BlockPos from, boolean moved) {}
    /** The redstone signal the block gives its neighbour on that side (none, unless it is a source). */
    public int getSignal(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.core.Direction direction) { return 0; }
    public void tick(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {}
    public void randomTick(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {}
    public boolean isRandomlyTicking(BlockState state) { return properties.isRandomlyTicking; }

    /** The share of the block broken per tick: none for unbreakable blocks, else 1 / (30 x hardness). */
    public float getDestroyProgress(BlockState state, Player player, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        float hardness = state.getDestroySpeed(level, pos);
        // The player is ignored in this stub, whereas Minecraft scales by the player's dig speed
        // and divides by 100, not 30, when the tool cannot harvest the block. Hardness 2 gives 1 /
        // 2 / 30 = 1/60 per tick, so 60 ticks; hardness 0 gives 1, breaking at once.
        return hardness < 0 ? 0 : hardness == 0 ? 1 : 1 / hardness / 30;
    }

    /** What the block drops: its loot table (its item), then the global loot modifiers. */
    public java.util.List<net.minecraft.world.item.ItemStack> getDrops(BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder params) {
        it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.world.item.ItemStack> loot = new it.unimi.dsi.fastutil.objects.ObjectArrayList<>();
        net.minecraft.world.item.Item item = state.getBlock().asItem();
        // No loot table is rolled here: the block's own item, unless it is air, is the one base
        // drop, where Minecraft reads the block's loot table.
        if (item != net.minecraft.world.item.Items.AIR) loot.add(new net.minecraft.world.item.ItemStack(item));
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return net.minecraftforge.common.ForgeHooks.modifyLoot(loot, params.context(new net.minecraft.resources.ResourceLocation(id.getNamespace(), "blocks/" + id.getPath())));
    }

    public BlockState rotate(BlockState state, net.minecraft.world.level.block.Rotation rotation) {
        // Minecraft's default rotate returns the state unchanged; this stub turns every direction
        // property whose rotated value the property allows.
        for (net.minecraft.world.level.block.state.properties.Property<?> property : state.getValues().keySet()) {
            if (property instanceof net.minecraft.world.level.block.state.properties.DirectionProperty facing
                    && facing.getPossibleValues().contains(rotation.rotate(state.getValue(facing)))) {
                state = state.setValue(facing, rotation.rotate(state.getValue(facing)));
            }
        }
        return state;
    }

    public net.minecraft.world.phys.shapes.VoxelShape m_5940_(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) { return getShape(state, level, pos, context); }
    public net.minecraft.world.phys.shapes.VoxelShape m_5939_(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) { return getCollisionShape(state, level, pos, context); }
    public net.minecraft.world.phys.shapes.VoxelShape m_7952_(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) { return getOcclusionShape(state, level, pos); }
    public boolean m_7923_(BlockState state) { return useShapeForLightOcclusion(state); }
    public boolean m_7898_(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) { return canSurvive(state, level, pos); }
    public BlockState m_7417_(BlockState state, net.minecraft.core.Direction direction, BlockState neighbour, net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockPos neighbourPos) { return updateShape(state, direction, neighbour, level, pos, neighbourPos); }
    public void m_6861_(BlockState state, Level level, BlockPos pos, net.minecraft.world.level.block.Block neighbour, BlockPos from, boolean moved) { neighborChanged(state, level, pos, neighbour, from, moved); }
    public void m_213897_(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) { tick(state, level, pos, random); }
    public void m_213898_(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) { randomTick(state, level, pos, random); }
    public float m_5880_(BlockState state, Player player, net.minecraft.world.level.BlockGetter level, BlockPos pos) { return getDestroyProgress(state, player, level, pos); }
    public java.util.List<net.minecraft.world.item.ItemStack> m_49635_(BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder params) { return getDrops(state, params); }
    public FluidState m_5888_(BlockState state) { return getFluidState(state); }
    public BlockState m_6843_(BlockState state, net.minecraft.world.level.block.Rotation rotation) { return rotate(state, rotation); }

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
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;
        boolean air;
        boolean canOcclude = true;
        boolean hasCollision = true;
        boolean isRandomlyTicking;

        public boolean isAir() { return air; }

        public static Properties of() { return new Properties(); }

        public Properties mapColor(MapColor color) { this.mapColor = color; return this; }
        /**
         * Like ignitedByLava, dynamicShape, pushReaction, setId, noLootTable, lightLevel and the
         * state predicates below, this records nothing in the stub, unlike Minecraft.
         */
        public Properties instrument(NoteBlockInstrument instrument) { return this; }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties strength(float destroyTime, float resistance) { this.destroyTime = destroyTime; this.explosionResistance = resistance; return this; }
        public Properties sound(SoundType sound) { this.soundType = sound; return this; }
        public Properties ignitedByLava() { return this; }
        /**
         * Minecraft's air() only sets the air flag; here it also removes collision and occlusion.
         */
        public Properties air() { this.air = true; return noCollission(); }
        public Properties noOcclusion() { this.canOcclude = false; return this; }
        public Properties noCollission() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties randomTicks() { this.isRandomlyTicking = true; return this; }
        public Properties dynamicShape() { return this; }
        public Properties pushReaction(net.minecraft.world.level.material.PushReaction reaction) { return this; }

        /**
         * Collision, random ticking and the air flag are not copied here, so a copy of a
         * non-colliding or randomly ticking block collides and never ticks, unlike Minecraft's
         * full copy.
         */
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties copy = new Properties();
            Properties from = block.properties;
            copy.mapColor = from.mapColor;
            copy.destroyTime = from.destroyTime;
            copy.explosionResistance = from.explosionResistance;
            copy.soundType = from.soundType;
            copy.canOcclude = from.canOcclude;
            return copy;
        }

        public Properties setId(net.minecraft.resources.ResourceKey<net.minecraft.world.level.block.Block> id) { return this; }
        public Properties noLootTable() { return this; }
        public Properties lightLevel(java.util.function.ToIntFunction<BlockState> level) { return this; }
        public Properties isRedstoneConductor(StatePredicate test) { return this; }
        public Properties isViewBlocking(StatePredicate test) { return this; }
        public Properties isSuffocating(StatePredicate test) { return this; }
        public Properties isValidSpawn(StateArgumentPredicate<net.minecraft.world.entity.EntityType<?>> test) { return this; }

        public float destroyTime() { return destroyTime; }
        public MapColor mapColor() { return mapColor; }
        public SoundType soundType() { return soundType; }

        public static Properties m_284310_() { return of(); }
        public Properties m_284180_(MapColor color) { return mapColor(color); }
        public Properties m_280658_(NoteBlockInstrument instrument) { return instrument(instrument); }
        public Properties m_60978_(float strength) { return strength(strength); }
        public Properties m_60918_(SoundType sound) { return sound(sound); }
        public Properties m_278183_() { return ignitedByLava(); }
        public Properties m_60955_() { return noOcclusion(); }
        public Properties m_60910_() { return noCollission(); }
        public Properties m_60988_() { return dynamicShape(); }
        public Properties m_278166_(net.minecraft.world.level.material.PushReaction reaction) { return pushReaction(reaction); }
    }
}
