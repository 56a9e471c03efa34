// Stand-in for Minecraft's Level (not available here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.blockgetter.v2.FabricBlockGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.common.util.BlockSnapshot;

import org.jetbrains.annotations.Nullable;

/**
 * A level of chunks (the server's, or the client's view of it, which shares the same chunks).
 * Chunks are made on first use from a flat generator.
 */
public abstract class Level implements LevelAccessor, FabricBlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("the_end"));

    public final boolean isClientSide;
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    protected final Map<Long, LevelChunk> chunks;
    private final BiomeManager biomeManager;
    private final WorldBorder worldBorder = new WorldBorder();
    private final List<Entity> entities = new ArrayList<>();
    /** Block entities added since the last tick, whose onLoad is still to come. */
    protected final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    public final RandomSource random = RandomSource.create();
    public final RandomSource f_46441_ = random;
    private final net.minecraft.world.damagesource.DamageSources damageSources = new net.minecraft.world.damagesource.DamageSources();
    private long dayTime;
    protected long gameTime;
    public boolean captureBlockSnapshots;
    public final ArrayList<BlockSnapshot> capturedBlockSnapshots = new ArrayList<>();

    protected Level(boolean clientSide, ResourceKey<Level> dimension, RegistryAccess registryAccess, Map<Long, LevelChunk> chunks, Function<BlockPos, Holder<Biome>> biomes) {
        this.isClientSide = clientSide;
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.chunks = chunks;
        this.biomeManager = new BiomeManager(biomes);
    }

    /** The flat world: stone, three layers of dirt, then grass at y 63. */
    public static IntFunction<BlockState> flatGenerator() {
        return y -> y < 60 ? Blocks.STONE.defaultBlockState() : y < 63 ? Blocks.DIRT.defaultBlockState()
                : y == 63 ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /** The biome every position of a world without another source has. */
    public static Function<BlockPos, Holder<Biome>> singleBiome(RegistryAccess access, ResourceLocation biome) {
        Registry<Biome> registry = access.registryOrThrow(net.minecraft.core.registries.Registries.BIOME);
        Holder<Biome> holder = registry.getHolder(ResourceKey.create(net.minecraft.core.registries.Registries.BIOME, biome)).orElseThrow();
        return pos -> holder;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public BiomeManager getBiomeManager() { return biomeManager; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public boolean hasChunk(int x, int z) { return chunks.containsKey(net.minecraft.world.level.ChunkPos.asLong(x, z)); }

    /** The chunk at chunk coordinates, made (and, on the server, loaded) when missing. */
    public LevelChunk getChunk(int x, int z) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(x, z));
        return chunk != null ? chunk : loadChunk(x, z);
    }

    protected abstract LevelChunk loadChunk(int x, int z);

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    public BlockState getBlockState(BlockPos pos) {
        // Plain air here; vanilla answers void air outside the build height.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @Nullable public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        BlockEntity entity = getChunkAt(pos).blockEntities.get(pos);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    @Override @Nullable public Object getBlockEntityRenderData(BlockPos pos) {
        return getBlockEntity(pos) instanceof net.fabricmc.fabric.api.blockgetter.v2.RenderDataBlockEntity be ? be.getRenderData() : null;
    }

    @Nullable public net.minecraft.server.MinecraftServer getServer() { return null; }

    /** Keeps the block entity at a position in step with the block there: made, kept or removed. */
    private void updateBlockEntity(LevelChunk chunk, BlockPos pos, BlockState old, BlockState state) {
        BlockEntity be = chunk.blockEntities.get(pos);
        if (be != null && old.getBlock() == state.getBlock()) {
            be.setBlockState(state);
            return;
        }
        if (be != null) {
            if (!isClientSide) be.preRemoveSideEffects(pos, old);
            be.m_7651_();
            chunk.blockEntities.remove(pos);
        }
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntity made = block.m_142194_(pos, state);
            if (made != null) addBlockEntity(made);
        }
    }

    public void addBlockEntity(BlockEntity entity) {
        entity.setLevel(this);
        entity.clearRemoved();
        getChunkAt(entity.getBlockPos()).blockEntities.put(entity.getBlockPos(), entity);
        freshBlockEntities.add(entity);
    }

    /** Takes the block entity at a position away, without its removal's side effects; the block stays. */
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity entity = getChunkAt(pos).blockEntities.remove(pos);
        if (entity != null) entity.setRemoved();
    }

    /** Block entities added since the last tick hear that they are loaded. */
    protected void tickBlockEntities() {
        List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
        freshBlockEntities.clear();
        for (BlockEntity entity : fresh) if (!entity.isRemoved()) entity.onLoad();
    }

    /** Tells the clients that see the block that it changed (the server sends its block entity's update). */
    public void sendBlockUpdated(BlockPos pos, BlockState before, BlockState after, int flags) {}

    /**
     * The same fixed difficulty for every position; vanilla works it out from the world's
     * difficulty, its time and how long the chunk has been inhabited.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(1.5F); }

    /** Ticks the level has run (the client's view answers with its server's). */
    public long getGameTime() { return gameTime; }

    /** Blocks to tick at a later game time: position, block and due time. */
    protected final List<Object[]> scheduledTicks = new ArrayList<>();

    public void scheduleTick(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
        scheduledTicks.add(new Object[] {pos.immutable(), block, getGameTime() + delay});
    }

    /** Whether redstone powers the block: a neighbour gives it a signal. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction side : Direction.values()) {
            BlockState next = getBlockState(pos.relative(side));
            // Only a neighbour's own signal counts here; vanilla also counts power a neighbouring
            // conductor block passes on.
            if (next.getBlock().getSignal(next, this, pos.relative(side), side) > 0) return true;
        }
        return false;
    }

    public long getDayTime() { return dayTime; }


    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        LevelChunk chunk = getChunkAt(pos);
        BlockState before = chunk.getBlockState(pos);
        if (captureBlockSnapshots && !isClientSide) capturedBlockSnapshots.add(new BlockSnapshot(this, pos.immutable(), before));
        BlockState old = chunk.setBlockState(pos, state, false);
        if (old == null) return false;
        updateBlockEntity(chunk, pos.immutable(), old, state);
        state.getBlock().onPlace(state, this, pos.immutable(), old, false);
        // The neighbours hear of the change (a block of redstone placed beside one powers it).
        if ((flags & 1) != 0 && !isClientSide) updateNeighborsAt(pos.immutable(), state.getBlock());
        // The neighbours' shape updates keep flag 1, so each changed neighbour notifies its own
        // neighbours; vanilla clears flags 1 and 32 before these updates.
        if ((flags & 16) == 0 && recursionLeft > 0) updateNeighbourShapes(pos.immutable(), state, flags, recursionLeft - 1);
        // No client hears of the change whatever flag 2 says; vanilla sends it through
        // sendBlockUpdated.
        return true;
    }

    /** The six neighbours of the position hear that the block there changed. */
    public void updateNeighborsAt(BlockPos pos, net.minecraft.world.level.block.Block block) {
        for (Direction side : Direction.values()) {
            BlockState next = getBlockState(pos.relative(side));
            next.getBlock().m_6861_(next, this, pos.relative(side), block, pos, false);
        }
    }

    /** Each neighbour fits its shape to the changed block; one that can no longer stand there falls as its drops. */
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        for (net.minecraft.core.Direction side : net.minecraft.core.Direction.values()) {
            BlockPos at = pos.relative(side);
            BlockState before = getBlockState(at);
            BlockState after = before.updateShape(side.getOpposite(), state, this, at, pos);
            if (after == before) continue;
            // Drops fall here even when flag 32 is set; vanilla's shape update drops them only
            // when it is clear.
            if (after.isAir() && !before.isAir() && this instanceof net.minecraft.server.level.ServerLevel server) {
                for (net.minecraft.world.item.ItemStack drop : before.getDrops(new net.minecraft.world.level.storage.loot.LootParams.Builder(server))) {
                    net.minecraft.world.level.block.Block.popResource(this, at, drop);
                }
            }
            setBlock(at, after, flags & ~32, recursionLeft);
        }
    }

    public boolean removeBlock(BlockPos pos, boolean moved) {
        // moved is ignored; vanilla adds flag 64 for a moved block.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3);
    }

    public WorldBorder getWorldBorder() { return worldBorder; }

    public boolean mayInteract(Player player, BlockPos pos) { return true; }

    /** Adds an entity, unless a listener of its join cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() { return entities; }

    /** The entities other than {@code except} whose boxes meet the area and pass the filter. */
    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(area) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    @Nullable public Entity getEntity(int id) {
        for (Entity entity : getEntities()) if (entity.getId() == id) return entity;
        return null;
    }

    @Override public int m_6171_(BlockPos pos, ColorResolver resolver) {
        return resolver.getColor(getBiome(pos).value(), pos.getX(), pos.getZ());
    }

    /**
     * Every face is fully lit; vanilla's client level darkens faces by their direction.
     */
    @Override public float m_7717_(Direction direction, boolean shaded) { return 1.0F; }
    /**
     * Light is full everywhere here, with no sky or block light worked out.
     */
    @Override public LevelLightEngine m_5518_() { return LevelLightEngine.FULL_BRIGHT; }
    /**
     * Height 384 from -64 for every dimension here, the Nether and End included; vanilla takes
     * both from each dimension's type.
     */
    @Override public int m_141928_() { return 384; }
    @Override public int m_141937_() { return -64; }
    @Override public BlockState m_8055_(BlockPos pos) { return getBlockState(pos); }
    @Override public FluidState m_6425_(BlockPos pos) { return getFluidState(pos); }
    @Override @Nullable public BlockEntity m_7702_(BlockPos pos) { return getBlockEntity(pos); }

    /** The first block along the ray whose state (or, per the context, fluid) is not empty. */
    public BlockHitResult clip(ClipContext context) {
        // The ray is sampled every 0.01 blocks and any block that is neither air nor a liquid
        // stops it as a full cube; vanilla walks each block the ray crosses and tests its shape,
        // so a grass tuft or a slab's empty half stops the ray here but not there.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double length = Math.sqrt(from.distanceToSqr(to));
        int steps = (int) Math.ceil(length / 0.01);
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : (double) i / steps;
            Vec3 at = new Vec3(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            BlockPos pos = BlockPos.containing(at);
            if (pos.equals(last)) continue;
            BlockState state = getBlockState(pos);
            boolean solid = !state.isAir() && !(state.getBlock() instanceof net.minecraft.world.level.block.LiquidBlock);
            if (solid || context.fluid().canPick(state.getFluidState())) {
                return new BlockHitResult(at, faceEntered(last, pos), pos, false);
            }
            last = pos;
        }
        Vec3 dir = new Vec3(to.x - from.x, to.y - from.y, to.z - from.z);
        return BlockHitResult.miss(to, Direction.getNearest((float) dir.x, (float) dir.y, (float) dir.z).getOpposite(), BlockPos.containing(to));
    }

    private static Direction faceEntered(@Nullable BlockPos previous, BlockPos pos) {
        if (previous == null) return Direction.UP;
        return Direction.getNearest(previous.getX() - pos.getX(), previous.getY() - pos.getY(), previous.getZ() - pos.getZ());
    }

    /** The entities of a class whose boxes meet the area and pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) { return getEntitiesOfClass(type, area, e -> true); }

    /** Plays a sound for the players near it, except the one who made it (who hears it already); nothing is heard here. */
    public void playSound(@Nullable Player except, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {}

    /** A vanilla effect (sound and particles) at a position; nothing shows here. */
    public void levelEvent(int type, BlockPos pos, int data) {}

    /**
     * An x or z of exactly -30000000 counts as outside here, though vanilla's bound lets it in.
     */
    public boolean isInWorldBounds(BlockPos pos) { return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < 30000000 && Math.abs(pos.getZ()) < 30000000; }

    public net.minecraft.world.damagesource.DamageSources damageSources() { return damageSources; }

    /** Whether the box is free of the blocks that collide. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // Only block shapes count here; vanilla's check also fails on entities that collide hard
        // and on the world border.
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            for (AABB part : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
                if (part.move(pos.getX(), pos.getY(), pos.getZ()).intersects(box)) return false;
            }
        }
        return true;
    }

    public boolean m_45756_(@Nullable Entity entity, AABB box) { return noCollision(entity, box); }

    /** The chunks and their light (the client's view shares the server's). */
    public abstract net.minecraft.world.level.chunk.ChunkSource getChunkSource();

    public LevelChunk m_6325_(int x, int z) { return getChunk(x, z); }
    public ResourceKey<Level> m_46472_() { return dimension(); }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) { return getEntitiesOfClass(type, area, filter); }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) { return getEntitiesOfClass(type, area); }
    public List<Entity> m_6249_(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) { return getEntities(except, area, filter); }
    public void m_5594_(@Nullable Player except, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) { playSound(except, pos, sound, source, volume, pitch); }
    public void m_6263_(@Nullable Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) { playSound(except, x, y, z, sound, source, volume, pitch); }
    public void m_46796_(int type, BlockPos pos, int data) { levelEvent(type, pos, data); }
    public BlockHitResult m_45547_(ClipContext context) { return clip(context); }
    public boolean m_7471_(BlockPos pos, boolean moved) { return removeBlock(pos, moved); }
    public boolean m_46739_(BlockPos pos) { return isInWorldBounds(pos); }
    public net.minecraft.world.damagesource.DamageSources m_269111_() { return damageSources(); }
    public net.minecraft.world.level.chunk.ChunkSource m_7726_() { return getChunkSource(); }
    public boolean m_7967_(Entity entity) { return addFreshEntity(entity); }
    public void m_7260_(BlockPos pos, BlockState before, BlockState after, int flags) { sendBlockUpdated(pos, before, after, flags); }
    public DifficultyInstance m_6436_(BlockPos pos) { return getCurrentDifficultyAt(pos); }
    public long m_46468_() { return getDayTime(); }
    public long m_46467_() { return getGameTime(); }
    public boolean m_276867_(BlockPos pos) { return hasNeighborSignal(pos); }
    @Nullable public Entity m_6815_(int id) { return getEntity(id); }
    public RegistryAccess m_9598_() { return registryAccess(); }
    public WorldBorder m_6857_() { return getWorldBorder(); }
    public boolean m_7966_(Player player, BlockPos pos) { return mayInteract(player, pos); }
}
