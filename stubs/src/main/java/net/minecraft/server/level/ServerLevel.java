// Stand-in for Minecraft's ServerLevel (not available here).
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.LogicalSide;

/** The server's level: loads chunks on first use and tells players which chunks they watch. */
public class ServerLevel extends Level implements net.minecraft.world.level.ServerLevelAccessor {
    /**
     * Fixed at two chunks here, giving a 5 by 5 square of watched chunks around the player,
     * whereas Minecraft's view distance comes from the server settings.
     */
    public static final int VIEW_DISTANCE = 2;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();

    private final java.util.function.IntFunction<net.minecraft.world.level.block.state.BlockState> generator;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        this(server, dimension, dataFolder, flatGenerator());
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder, java.util.function.IntFunction<net.minecraft.world.level.block.state.BlockState> generator) {
        super(false, dimension, server.registryAccess(), new HashMap<>(), Level.singleBiome(server.registryAccess(), new ResourceLocation("plains")));
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
        this.generator = generator;
    }

    @Override public ServerChunkCache getChunkSource() { return chunkSource; }
    @Override public ServerChunkCache m_7726_() { return getChunkSource(); }

    /** Sends particles to the players within 32 blocks; how many players were sent them (particles are not drawn here). */
    public <T extends net.minecraft.core.particles.ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return (int) players.stream().filter(p -> p.distanceToSqr(x, y, z) < 32 * 32).count();
    }

    @org.jetbrains.annotations.Nullable
    public net.minecraft.world.entity.Entity getEntity(java.util.UUID id) {
        for (net.minecraft.world.entity.Entity entity : getEntities()) if (entity.getUUID().equals(id)) return entity;
        return null;
    }

    public <T extends net.minecraft.core.particles.ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return sendParticles(options, x, y, z, count, dx, dy, dz, speed);
    }

    /** A sound at a position: the client of every player in its reach, but the one who made it, plays it there. */
    @Override
    public void playSound(@org.jetbrains.annotations.Nullable Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        for (ServerPlayer player : players) {
            if (player == except || player.connection == null || player.distanceToSqr(x, y, z) > 256 * Math.max(1, volume * volume)) continue;
            // The sound plays on the one local client's sound manager, once for each player in
            // reach, whereas Minecraft sends a packet to each of those players' own clients.
            net.minecraft.client.Minecraft.getInstance().getSoundManager().play(new net.minecraft.client.resources.sounds.SimpleSoundInstance(sound.getLocation(), source, volume, pitch, x, y, z, false));
        }
    }

    @org.jetbrains.annotations.Nullable public net.minecraft.world.entity.Entity m_8791_(java.util.UUID id) { return getEntity(id); }

    /** Block entities added since the last tick hear that they are loaded; then every one whose block has a ticker ticks. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        super.tickBlockEntities();
        for (LevelChunk chunk : new ArrayList<>(chunks.values())) {
            for (var be : new ArrayList<>(chunk.blockEntities.values())) {
                var state = be.getBlockState();
                if (be.getType() == null || !(state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock block)) continue;
                net.minecraft.world.level.block.entity.BlockEntityTicker ticker = block.getTicker(this, state, be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
    }

    @Override public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public List<ServerPlayer> players() { return players; }

    /** The chunk map shared with the client's view of this level. */
    public java.util.Map<Long, LevelChunk> chunkMap() { return chunks; }

    @Override
    protected LevelChunk loadChunk(int x, int z) {
        // Each chunk is built fresh from the generator here and never read from disk, unlike
        // Minecraft, which loads a saved chunk before generating a new one.
        LevelChunk chunk = new LevelChunk(this, new ChunkPos(x, z), generator);
        chunks.put(ChunkPos.asLong(x, z), chunk);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        return chunk;
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        updateTracking(player);
    }

    public void removePlayer(ServerPlayer player) {
        for (long key : new ArrayList<>(player.watchedChunks)) unwatch(player, key);
        players.remove(player);
    }

    /** Starts and stops the player watching chunks as it comes within view of them or leaves. */
    public void updateTracking(ServerPlayer player) {
        ChunkPos centre = new ChunkPos(player.blockPosition());
        List<Long> wanted = new ArrayList<>();
        for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++)
            for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) wanted.add(ChunkPos.asLong(centre.x + dx, centre.z + dz));
        for (long key : new ArrayList<>(player.watchedChunks)) if (!wanted.contains(key)) unwatch(player, key);
        for (long key : wanted) {
            if (player.watchedChunks.contains(key)) continue;
            ChunkPos pos = new ChunkPos(key);
            getChunk(pos.x, pos.z);
            player.watchedChunks.add(key);
            MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, pos, this));
            net.minecraft.server.network.PlayerChunkSender.sendChunk(new net.minecraft.server.network.ServerGamePacketListenerImpl(player), this, getChunk(pos.x, pos.z));
        }
    }

    private void unwatch(ServerPlayer player, long key) {
        player.watchedChunks.remove(key);
        MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.UnWatch(player, new ChunkPos(key), this));
    }

    /** The players watching the chunk. */
    public List<ServerPlayer> getPlayersWatching(ChunkPos pos) {
        List<ServerPlayer> watching = new ArrayList<>();
        for (ServerPlayer player : players) if (player.watchedChunks.contains(pos.toLong())) watching.add(player);
        return watching;
    }

    /**
     * Every position is allowed here, whereas Minecraft refuses positions under spawn protection
     * and positions outside the world border.
     */
    @Override public boolean mayInteract(Player player, BlockPos pos) { return true; }

    /** The block entity's update packet goes to the players watching its chunk. */
    @Override
    public void sendBlockUpdated(BlockPos pos, net.minecraft.world.level.block.state.BlockState before, net.minecraft.world.level.block.state.BlockState after, int flags) {
        net.minecraft.world.level.block.entity.BlockEntity entity = getBlockEntity(pos);
        // Only the block entity's packet goes out here, and a block with no block entity sends
        // nothing; Minecraft also sends the new block state to the players watching the chunk.
        if (entity == null || !(entity.m_58483_() instanceof net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket packet)) return;
        for (ServerPlayer player : getPlayersWatching(new ChunkPos(pos))) {
            if (player.connection != null) player.connection.client().handleBlockEntityData(packet);
        }
    }

    /** Blocks changed for the clients since the last tick: their block entities go out at its end, as a chunk's changes do. */
    private final java.util.Set<BlockPos> changed = new java.util.LinkedHashSet<>();

    @Override
    public boolean setBlock(BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags, int recursionLeft) {
        boolean set = super.setBlock(pos, state, flags, recursionLeft);
        if (set && (flags & 2) != 0) changed.add(pos.immutable());
        return set;
    }

    /** The game rule of that name: how many blocks in each 16-block cube get a random tick each tick. */
    public int randomTickSpeed = 3;

    /** Each randomly ticking block set in a loaded chunk gets a random tick by the chance the rule gives it. */
    private void randomTicks() {
        for (LevelChunk chunk : new ArrayList<>(chunks.values())) {
            for (var placed : List.copyOf(chunk.changes().entrySet())) {
                // Each block here gets its own chance of randomTickSpeed in 4096, with the rule at
                // 3 that is 3 in 4096 per tick. Minecraft instead picks randomTickSpeed random
                // positions in each 16-block section.
                if (placed.getValue().isRandomlyTicking() && random.nextInt(4096) < randomTickSpeed) {
                    placed.getValue().randomTick(this, BlockPos.of(placed.getKey()), random);
                }
            }
        }
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        for (ServerPlayer player : players) updateTracking(player);
        gameTime++;
        for (Object[] due : new ArrayList<>(scheduledTicks)) {
            if ((long) due[2] > gameTime) continue;
            scheduledTicks.remove(due);
            BlockPos pos = (BlockPos) due[0];
            net.minecraft.world.level.block.state.BlockState state = getBlockState(pos);
            if (state.getBlock() == due[1]) state.getBlock().m_213897_(state, this, pos, random);
        }
        tickBlockEntities();
        randomTicks();
        for (net.minecraft.world.entity.Entity entity : new ArrayList<>(getEntities())) if (!entity.isRemoved()) entity.tick();
        net.minecraft.world.level.NaturalSpawner.tick(this);
        for (BlockPos pos : List.copyOf(changed)) sendBlockUpdated(pos, getBlockState(pos), getBlockState(pos), 3);
        changed.clear();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }

    public void save() {
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(this));
        dataStorage.save();
    }

    @Override public ServerLevel getLevel() { return this; }

    public MinecraftServer m_7654_() { return getServer(); }
    public DimensionDataStorage m_8895_() { return getDataStorage(); }
}
