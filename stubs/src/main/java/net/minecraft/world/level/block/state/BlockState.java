// Stand-in for Minecraft's BlockState (not available here).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<?, ?> definition) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(values);
        @SuppressWarnings("unchecked") StateDefinition<Block, BlockState> def = (StateDefinition<Block, BlockState>) definition;
        this.definition = def;
    }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.isIn(tag, owner); }
    public boolean isAir() { return owner.isAirBlock(); }
    public FluidState getFluidState() { return owner.getFluidState(this); }
    public RenderShape getRenderShape() { return owner.m_7514_(this); }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }
    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        BlockState state = definition.with(changed);
        if (state == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        return state;
    }

    @Nullable public MenuProvider getMenuProvider(Level level, BlockPos pos) { return owner.m_7246_(this, level, pos); }

    public InteractionResult use(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.getBlockPos(), player, hand, hit);
    }

    public boolean isCollisionShapeFullBlock(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return net.minecraft.world.level.block.Block.isShapeFullBlock(getCollisionShape(level, pos));
    }

    public net.minecraft.world.phys.shapes.VoxelShape getShape(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return owner.m_5940_(this, level, pos, net.minecraft.world.phys.shapes.CollisionContext.empty());
    }

    public net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return owner.m_5939_(this, level, pos, net.minecraft.world.phys.shapes.CollisionContext.empty());
    }

    public boolean canSurvive(net.minecraft.world.level.LevelReader level, BlockPos pos) { return owner.m_7898_(this, level, pos); }
    public BlockState updateShape(net.minecraft.core.Direction side, BlockState neighbour, net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return owner.m_7417_(this, side, neighbour, level, pos, neighbourPos);
    }

    /** Whether the face reaches over the whole side of the block. */
    public boolean isFaceSturdy(net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.core.Direction face) {
        // Only one box must cover the whole face here, whereas Minecraft tests the union of the
        // shape, so a face made of two half boxes is sturdy there but not in this stub. A bottom
        // slab (y 0 to 0.5) is sturdy DOWN (minY 0) but not UP (1 - 0.5 = 0.5 > 0).
        for (net.minecraft.world.phys.AABB box : getCollisionShape(level, pos).toAabbs()) {
            boolean spans = switch (face.getAxis()) {
                case X -> box.minY <= 0 && box.maxY >= 1 && box.minZ <= 0 && box.maxZ >= 1;
                case Y -> box.minX <= 0 && box.maxX >= 1 && box.minZ <= 0 && box.maxZ >= 1;
                case Z -> box.minX <= 0 && box.maxX >= 1 && box.minY <= 0 && box.maxY >= 1;
            };
            double side = switch (face) {
                case DOWN -> box.minY; case UP -> 1 - box.maxY; case NORTH -> box.minZ; case SOUTH -> 1 - box.maxZ;
                case WEST -> box.minX; case EAST -> 1 - box.maxX;
            };
            if (spans && side <= 0) return true;
        }
        return false;
    }

    public boolean canOcclude() { return owner.properties().canOcclude; }
    public boolean isSolidRender(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return canOcclude() && net.minecraft.world.level.block.Block.isShapeFullBlock(owner.m_7952_(this, level, pos));
    }

    /** Whether placing a block here replaces this one: air, fluids and plants without collision. */
    public boolean canBeReplaced() { return isAir() || owner instanceof net.minecraft.world.level.block.LiquidBlock || !owner.properties().hasCollision; }

    public BlockState rotate(net.minecraft.world.level.block.Rotation rotation) { return owner.m_6843_(this, rotation); }
    public float getDestroySpeed(net.minecraft.world.level.BlockGetter level, BlockPos pos) { return owner.properties().destroyTime(); }
    public float getDestroyProgress(Player player, net.minecraft.world.level.BlockGetter level, BlockPos pos) { return owner.m_5880_(this, player, level, pos); }
    public boolean hasBlockEntity() { return owner instanceof net.minecraft.world.level.block.EntityBlock; }
    public java.util.List<net.minecraft.world.item.ItemStack> getDrops(net.minecraft.world.level.storage.loot.LootParams.Builder params) { return owner.m_49635_(this, params); }
    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(this); }
    public void randomTick(net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) { owner.m_213898_(this, level, pos, random); }
    public net.minecraft.world.level.block.SoundType getSoundType(net.minecraft.world.level.LevelReader level, BlockPos pos, @Nullable net.minecraft.world.entity.Entity entity) {
        return owner.getSoundType(this, level, pos, entity);
    }
    public net.minecraft.world.level.material.MapColor getMapColor(net.minecraft.world.level.BlockGetter level, BlockPos pos) { return owner.properties().mapColor(); }

    public net.minecraft.world.phys.shapes.VoxelShape m_60808_(net.minecraft.world.level.BlockGetter level, BlockPos pos) { return getShape(level, pos); }
    public net.minecraft.world.phys.shapes.VoxelShape m_60812_(net.minecraft.world.level.BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos); }
    public boolean m_60710_(net.minecraft.world.level.LevelReader level, BlockPos pos) { return canSurvive(level, pos); }
    public boolean m_60783_(net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.core.Direction face) { return isFaceSturdy(level, pos, face); }
    public boolean m_60838_(net.minecraft.world.level.BlockGetter level, BlockPos pos) { return isCollisionShapeFullBlock(level, pos); }
    public boolean m_60815_() { return canOcclude(); }
    public boolean m_60804_(net.minecraft.world.level.BlockGetter level, BlockPos pos) { return isSolidRender(level, pos); }
    public boolean m_247087_() { return canBeReplaced(); }
    public BlockState m_60717_(net.minecraft.world.level.block.Rotation rotation) { return rotate(rotation); }
    public float m_60800_(net.minecraft.world.level.BlockGetter level, BlockPos pos) { return getDestroySpeed(level, pos); }
    public float m_60625_(Player player, net.minecraft.world.level.BlockGetter level, BlockPos pos) { return getDestroyProgress(player, level, pos); }
    public boolean m_155947_() { return hasBlockEntity(); }
    public java.util.List<net.minecraft.world.item.ItemStack> m_287290_(net.minecraft.world.level.storage.loot.LootParams.Builder params) { return getDrops(params); }
    public boolean m_60823_() { return isRandomlyTicking(); }
    public net.minecraft.world.level.material.MapColor m_284242_(net.minecraft.world.level.BlockGetter level, BlockPos pos) { return getMapColor(level, pos); }

    public Block m_60734_() { return getBlock(); }
    public boolean m_60713_(Block block) { return is(block); }
    public boolean m_204336_(TagKey<Block> tag) { return is(tag); }
    public boolean m_60795_() { return isAir(); }
    public FluidState m_60819_() { return getFluidState(); }
    public boolean m_61138_(Property<?> property) { return hasProperty(property); }
    public <T extends Comparable<T>> T m_61143_(Property<T> property) { return getValue(property); }
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) { return setValue(property, value); }
    public RenderShape m_60799_() { return getRenderShape(); }
    @Nullable public MenuProvider m_60750_(Level level, BlockPos pos) { return getMenuProvider(level, pos); }

    @Override public String toString() {
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(owner));
        if (values.isEmpty()) return "Block{" + id + "}";
        return "Block{" + id + "}[" + values.entrySet().stream().map(e -> e.getKey().getName() + "=" + e.getValue()).collect(Collectors.joining(",")) + "]";
    }
}
