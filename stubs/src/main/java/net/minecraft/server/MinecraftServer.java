// Stand-in for Minecraft's integrated server (not available here): levels, players, a task
// queue run at the start of each tick, and the tick events.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;

public class MinecraftServer implements Executor {
    private final RegistryAccess registryAccess;
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    public MinecraftServer(RegistryAccess registryAccess, Path worldFolder) {
        this.registryAccess = registryAccess;
        this.worldFolder = worldFolder;
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    private final net.minecraft.commands.Commands commands = new net.minecraft.commands.Commands();

    public net.minecraft.commands.Commands getCommands() { return commands; }
    public List<ServerPlayer> getPlayers() { return players; }
    public Path getWorldPath(net.minecraft.world.level.storage.LevelResource resource) { return worldFolder.resolve(resource.id()).normalize(); }
    public java.util.Collection<ServerLevel> getAllLevels() { return levels.values(); }

    public ServerLevel createLevel(ResourceKey<Level> dimension) { return createLevel(dimension, Level.flatGenerator()); }

    /** Makes a level whose new chunks take their blocks by height from the generator. */
    public ServerLevel createLevel(ResourceKey<Level> dimension, java.util.function.IntFunction<net.minecraft.world.level.block.state.BlockState> generator) {
        ServerLevel level = new ServerLevel(this, dimension, worldFolder.resolve(dimension.location().getPath()).resolve("data"), generator);
        levels.put(dimension, level);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    private final net.minecraft.server.packs.resources.ResourceManager resourceManager = new net.minecraft.server.packs.resources.ResourceManager("data");

    /** The data of the mods on the class path. */
    public net.minecraft.server.packs.resources.ResourceManager getResourceManager() { return resourceManager; }

    public ServerLevel m_129783_() { return overworld(); }
    public net.minecraft.server.packs.resources.ResourceManager m_177941_() { return getResourceManager(); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /** Queues a task for the start of the next tick. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** A player joins: its saved data is loaded, then the join events fire. */
    public void addPlayer(ServerPlayer player) {
        Path saved = playerFile(player);
        if (java.nio.file.Files.exists(saved)) {
            try {
                player.load(net.minecraft.world.level.storage.TagValueInput.create(registryAccess, net.minecraft.nbt.NbtIo.readCompressed(saved)));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        players.add(player);
        player.serverLevel().addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new net.minecraft.server.network.ServerGamePacketListenerImpl(player),
                payload -> net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player, payload), this);
    }

    private Path playerFile(ServerPlayer player) { return worldFolder.resolve("playerdata").resolve(player.getUUID() + ".dat"); }

    private void savePlayer(ServerPlayer player) {
        net.minecraft.world.level.storage.TagValueOutput out = new net.minecraft.world.level.storage.TagValueOutput();
        player.saveWithoutId(out);
        try {
            net.minecraft.nbt.NbtIo.writeCompressed(out.buildResult(), playerFile(player));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The player comes back after death (or from the end): a new player object keeps what it keeps, and the client follows. */
    public ServerPlayer respawn(ServerPlayer old, boolean alive) {
        // Both places are fixed here. A player returning alive stays in its old level at its old
        // position, and a dead one goes to the overworld at 0.5, 64, 0.5. Minecraft instead puts
        // both at the player's respawn position, which is its bed or anchor, or else the world
        // spawn.
        ServerLevel at = alive ? old.serverLevel() : overworld();
        ServerPlayer fresh = new ServerPlayer(at, old.getUUID(), old.getScoreboardName());
        old.copyAttachmentsTo(fresh, alive);
        fresh.setPermissionLevel(old.getPermissionLevel());
        fresh.setPos(alive ? old.getX() : 0.5, alive ? old.getY() : 64, alive ? old.getZ() : 0.5);
        old.serverLevel().removePlayer(old);
        players.set(players.indexOf(old), fresh);
        fresh.setConnection(old.connection);
        at.addPlayer(fresh);
        if (fresh.connection != null) fresh.connection.client().changeLevel(fresh);
        net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, alive);
        return fresh;
    }

    public void removePlayer(ServerPlayer player) {
        savePlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().removePlayer(player);
        players.remove(player);
    }

    public void tick() {
        tickCount++;
        runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer player : new ArrayList<>(players)) player.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Saves every level's data. */
    public void saveAll() {
        // Only each level's data storage and the player files are written here; chunks and their
        // blocks are never saved, unlike Minecraft's saveAll.
        for (ServerLevel level : levels.values()) level.save();
        for (ServerPlayer player : players) savePlayer(player);
    }

    public RegistryAccess m_206579_() { return registryAccess(); }
    public Path m_129843_(net.minecraft.world.level.storage.LevelResource resource) { return getWorldPath(resource); }
}
