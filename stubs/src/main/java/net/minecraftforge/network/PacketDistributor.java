// Stand-in for Forge's PacketDistributor (not available here).
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;

/** Who a server packet goes to. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(
            chunk -> ((ServerLevel) chunk.getLevel()).getPlayersWatching(chunk.getPos()));

    /** The players who see the entity: those watching its chunk. */
    public static final PacketDistributor<net.minecraft.world.entity.Entity> TRACKING_ENTITY = new PacketDistributor<>(
            entity -> entity.level() instanceof ServerLevel level ? level.getPlayersWatching(new net.minecraft.world.level.ChunkPos(entity.blockPosition())) : List.of());
    private final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) { this.targets = targets; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> targets.apply(input.get())); }

    /**
     * Only a list of players in this stub; Forge's PacketTarget carries a sender for the packet
     * instead.
     */
    public record PacketTarget(Supplier<List<ServerPlayer>> players) {}
}
