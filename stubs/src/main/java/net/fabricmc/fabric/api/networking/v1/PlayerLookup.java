// Stand-in for Fabric API's PlayerLookup (not available here).
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

public final class PlayerLookup {
    private PlayerLookup() {}

    public static Collection<ServerPlayer> all(MinecraftServer server) { return new ArrayList<>(server.getPlayers()); }

    public static Collection<ServerPlayer> level(ServerLevel level) { return new ArrayList<>(level.players()); }

    public static Collection<ServerPlayer> tracking(ServerLevel level, ChunkPos pos) { return level.getPlayersWatching(pos); }

    /** The players that see the entity: those watching its chunk, but not the entity itself. */
    public static Collection<ServerPlayer> tracking(Entity entity) {
        if (!(entity.level() instanceof ServerLevel level)) return List.of();
        List<ServerPlayer> players = level.getPlayersWatching(new ChunkPos(entity.blockPosition()));
        players.remove(entity);
        return players;
    }
}
