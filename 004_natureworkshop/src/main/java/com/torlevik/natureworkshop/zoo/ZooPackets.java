/*
 * Defines the Zoo add-on's network messages and the server-side helpers they call. Client requests
 * (habitat, sample, perch, soundboard, keeper edit) are decoded on the server, checked against the
 * entity registry and the sender, and either applied to the world or answered with a client-bound
 * reply. Client-bound messages (Habitat, Sample, KeeperOpen) only hand their contents to
 * client-side classes, reached through DistExecutor. Both sides must call register with the same
 * starting id, because ids are given out in the order the messages are listed.
 */
package com.torlevik.natureworkshop.zoo;

import com.torlevik.natureworkshop.keeper.client.KeeperClient;
import com.torlevik.natureworkshop.net.NWNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Packets for the Zoo add-on.
 *
 * <p>{@link WantSample} asks the server for one mob's sample. The
 * server samples the mob where the player is and replies with {@link
 * Sample}.</p>
 */
public final class ZooPackets {

    private ZooPackets() {
    }

    /** Register this add-on's packets on {@link NWNetwork}; returns the next free id. */
    public static int register(int nextId) {
        // Each message takes the next id in turn. For example, nextId 5 gives SetSoundboard 5
        // through Habitat 12, and the method returns 13. Reordering or inserting a message shifts
        // every later id, so client and server must run the same list.
        int id = nextId;
        NWNetwork.CHANNEL.messageBuilder(SetSoundboard.class, id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetSoundboard::encode)
                .decoder(SetSoundboard::decode)
                .consumerMainThread(SetSoundboard::handle)
                .add();
        NWNetwork.CHANNEL.messageBuilder(WantSample.class, id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(WantSample::encode)
                .decoder(WantSample::decode)
                .consumerMainThread(WantSample::handle)
                .add();
        NWNetwork.CHANNEL.messageBuilder(Sample.class, id++,
                        NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Sample::encode)
                .decoder(Sample::decode)
                .consumerMainThread(Sample::handle)
                .add();
        NWNetwork.CHANNEL.messageBuilder(SetPerch.class, id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetPerch::encode)
                .decoder(SetPerch::decode)
                .consumerMainThread(SetPerch::handle)
                .add();
        NWNetwork.CHANNEL.messageBuilder(KeeperEdit.class, id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(KeeperEdit::encode)
                .decoder(KeeperEdit::decode)
                .consumerMainThread(KeeperEdit::handle)
                .add();
        NWNetwork.CHANNEL.messageBuilder(KeeperOpen.class, id++,
                        NetworkDirection.PLAY_TO_CLIENT)
                .encoder(KeeperOpen::encode)
                .decoder(KeeperOpen::decode)
                .consumerMainThread(KeeperOpen::handle)
                .add();
        NWNetwork.CHANNEL.messageBuilder(WantHabitat.class, id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(WantHabitat::encode)
                .decoder(WantHabitat::decode)
                .consumerMainThread(WantHabitat::handle)
                .add();
        NWNetwork.CHANNEL.messageBuilder(Habitat.class, id++,
                        NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Habitat::encode)
                .decoder(Habitat::decode)
                .consumerMainThread(Habitat::handle)
                .add();
        // The caller passes this value to whatever registers after this add-on, so ids do not
        // collide on the shared channel.
        return id;
    }

    /**
     * Ask for the list of biomes a mob can spawn in.
     *
     * @param kind registry id of the entity
     */
    public record WantHabitat(String kind) {

        public static void encode(WantHabitat m, FriendlyByteBuf buf) {
            // The 256 passed here and in decode is a length bound that writer and reader must
            // agree on. The same bound is used for every id string in this class.
            buf.m_130072_(m.kind, 256);
        }

        public static WantHabitat decode(FriendlyByteBuf buf) {
            return new WantHabitat(buf.m_130136_(256));
        }

        public static void handle(WantHabitat msg, Supplier<NetworkEvent.Context> ctx) {
            // The sender is read before the work is queued. The null check happens inside the
            // queued task, so a packet with no sender is still marked handled.
            ServerPlayer player = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (player == null) return;
                // An id that fails to parse, or names no registered entity type, ends the task
                // with no reply. The client then gets no Habitat for that request.
                ResourceLocation id = ResourceLocation.m_135820_(msg.kind);
                if (id == null || !BuiltInRegistries.f_256780_.m_7804_(id)) return;
                EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
                // The reply echoes the requested id, so the client can match it to its request. It
                // goes only to the sender.
                NWNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new Habitat(msg.kind, Zoo.habitats(
                                player.f_8924_, type)));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The habitat that answers a {@link WantHabitat}.
     *
     * @param kind   registry id of the entity
     * @param biomes biome ids
     */
    public record Habitat(String kind, List<String> biomes) {

        public static void encode(Habitat m, FriendlyByteBuf buf) {
            buf.m_130072_(m.kind, 256);
            // The count is written before the names, so decode knows how many strings follow.
            buf.m_130130_(m.biomes.size());
            for (String b : m.biomes) buf.m_130072_(b, 256);
        }

        public static Habitat decode(FriendlyByteBuf buf) {
            String kind = buf.m_130136_(256);
            // Reads at most 2048 biome names, whatever count arrives.
            int n = Math.min(2048, buf.m_130242_());
            List<String> biomes = new ArrayList<>();
            for (int i = 0; i < n; i++) biomes.add(buf.m_130136_(256));
            return new Habitat(kind, biomes);
        }

        public static void handle(Habitat msg, Supplier<NetworkEvent.Context> ctx) {
            // The double supplier keeps ZooClient from being touched unless this is the client
            // side. Loading client-only classes on a dedicated server would fail.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    () -> com.torlevik.natureworkshop.zoo.client.ZooClient
                            .habitat(msg.kind, msg.biomes)));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Send edited keeper data to the server.
     *
     * @param data the edited keeper data
     */
    public record KeeperEdit(CompoundTag data) {

        public static void encode(KeeperEdit m, FriendlyByteBuf buf) {
            buf.m_130079_(m.data);
        }

        public static KeeperEdit decode(FriendlyByteBuf buf) {
            return new KeeperEdit(buf.m_130260_());
        }

        public static void handle(KeeperEdit msg, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer player = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                // A missing player or a missing tag drops the edit without any message. Everything
                // else, including checking what may be changed, is left to Keepers.edit.
                if (player == null || msg.data == null) return;
                com.torlevik.natureworkshop.keeper.Keepers.edit(player, msg.data);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Keeper data sent to the client for the keeper screen.
     *
     * @param data the keeper data
     */
    public record KeeperOpen(CompoundTag data) {

        public static void encode(KeeperOpen m, FriendlyByteBuf buf) {
            buf.m_130079_(m.data);
        }

        public static KeeperOpen decode(FriendlyByteBuf buf) {
            return new KeeperOpen(buf.m_130260_());
        }

        public static void handle(KeeperOpen msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> {
                        // A null tag is skipped, so KeeperClient.opened is only called with real
                        // data.
                        if (msg.data != null) KeeperClient.opened(msg.data);
                    }));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Reply to WantSample, carrying the requested entity id and the tag produced by Zoo.sample. On
     * the client it is passed unchanged to ZooClient.sampled.
     */
    public record Sample(String kind, CompoundTag look) {

        public static void encode(Sample m, FriendlyByteBuf buf) {
            buf.m_130072_(m.kind, 256);
            // The tag is written after the id, and decode reads them back in that same order.
            buf.m_130079_(m.look);
        }

        public static Sample decode(FriendlyByteBuf buf) {
            return new Sample(buf.m_130136_(256), buf.m_130260_());
        }

        public static void handle(Sample msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> com.torlevik.natureworkshop.zoo.client.ZooClient
                            .sampled(msg.kind, msg.look)));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Configure a perch.
     *
     * @param pos     the perch block
     * @param who     entity registry ids; at most 512 are sent
     * @param range   search radius
     * @param stayMin minimum stay
     * @param stayMax maximum stay
     */
    public record SetPerch(BlockPos pos, List<String> who, int range,
                           int stayMin, int stayMax) {

        public static void encode(SetPerch m, FriendlyByteBuf buf) {
            buf.m_130064_(m.pos);
            // The count and the loop use the same 512 cap, so the count written always matches the
            // number of strings that follow. For example, 600 ids sends 512 and drops the last 88.
            buf.m_130130_(Math.min(512, m.who.size()));
            for (int i = 0; i < Math.min(512, m.who.size()); i++) {
                buf.m_130072_(m.who.get(i), 256);
            }
            // range, stayMin and stayMax follow the list as three plain ints and are not
            // range-checked here. Decode reads them back in this order right after the list.
            buf.m_130130_(m.range);
            buf.m_130130_(m.stayMin);
            buf.m_130130_(m.stayMax);
        }

        public static SetPerch decode(FriendlyByteBuf buf) {
            BlockPos pos = buf.m_130135_();
            // Caps the list at 512 on the receiving side as well, matching the encoder's limit.
            int n = Math.min(512, buf.m_130242_());
            List<String> who = new ArrayList<>(n);
            for (int i = 0; i < n; i++) who.add(buf.m_130136_(256));
            return new SetPerch(pos, who, buf.m_130242_(),
                    buf.m_130242_(), buf.m_130242_());
        }

        public static void handle(SetPerch msg, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Keep only ids of registered entity types, in the order sent
            java.util.Set<net.minecraft.resources.ResourceLocation> ids =
                    new java.util.LinkedHashSet<>();
            // A LinkedHashSet drops repeats and keeps first-seen order. For example,
            // ["minecraft:parrot", "minecraft:parrot", "x:unknown"] becomes just
            // {minecraft:parrot} if x:unknown is not registered. Ids that fail to parse are
            // skipped rather than rejected.
            for (String s : msg.who) {
                net.minecraft.resources.ResourceLocation id =
                        net.minecraft.resources.ResourceLocation.m_135820_(s);
                if (id != null && BuiltInRegistries.f_256780_.m_7804_(id)) {
                    ids.add(id);
                }
            }
            // The filtered set may be empty, and PerchEvents.apply still receives it. pos, range
            // and the stay bounds are passed through exactly as received.
            com.torlevik.natureworkshop.perch.PerchEvents.apply(
                    player, msg.pos, ids, msg.range, msg.stayMin, msg.stayMax);
        }
    }

    /**
     * Ask the server to sample one mob where the player is standing.
     *
     * @param kind registry id of the entity
     */
    public record WantSample(String kind) {

        public static void encode(WantSample m, FriendlyByteBuf buf) {
            buf.m_130072_(m.kind, 256);
        }

        public static WantSample decode(FriendlyByteBuf buf) {
            return new WantSample(buf.m_130136_(256));
        }

        public static void handle(WantSample msg, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer player = ctx.get().getSender();
            // No reply is sent when there is no sender or when sampleFor returns null. The client
            // has to cope with a request that gets no answer.
            if (player != null) {
                CompoundTag look = sampleFor(player, msg.kind);
                if (look != null) {
                    NWNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new Sample(msg.kind, look));
                }
            }
            ctx.get().setPacketHandled(true);
        }
    }

    /** Sample an entity type at a player's position, or null if the id is not a registered entity type. */
    @Nullable
    static CompoundTag sampleFor(ServerPlayer player, String kind) {
        // This parse and registry check mirror WantHabitat's, so an unknown or malformed id never
        // reaches Zoo.sample.
        ResourceLocation id = ResourceLocation.m_135820_(kind);
        if (id == null || !BuiltInRegistries.f_256780_.m_7804_(id)) {
            return null;
        }
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
        // Samples in the player's own level at the player's current block position, not at any
        // position the client supplies.
        return Zoo.sample(player.m_284548_(), type, player.m_20183_());
    }

    /**
     * Pick what a Soundboard should play.
     *
     * @param pos   the soundboard block
     * @param mob   registry id of the entity
     * @param sound registry id of the sound
     * @param pitch the pitch to play at
     */
    public record SetSoundboard(BlockPos pos, String mob, String sound, float pitch) {

        public static void encode(SetSoundboard m, FriendlyByteBuf buf) {
            buf.m_130064_(m.pos);
            buf.m_130072_(m.mob, 256);
            buf.m_130072_(m.sound, 256);
            // pitch travels as a raw float and is passed to the board without any bounds check in
            // this class.
            buf.writeFloat(m.pitch);
        }

        public static SetSoundboard decode(FriendlyByteBuf buf) {
            return new SetSoundboard(buf.m_130135_(), buf.m_130136_(256),
                    buf.m_130136_(256), buf.readFloat());
        }

        public static void handle(SetSoundboard msg, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer player = ctx.get().getSender();
            // Every check is done in setBoard, so a packet with no sender is still marked handled.
            if (player != null) setBoard(player, msg.pos, msg.mob, msg.sound, msg.pitch);
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Write what to play to a Soundboard within 10 blocks of the player,
     * then tell the player.
     */
    static void setBoard(ServerPlayer player, BlockPos pos, String mob,
            String sound, float pitch) {
        ResourceLocation mobId = ResourceLocation.m_135820_(mob);
        ResourceLocation soundId = ResourceLocation.m_135820_(sound);
        // The squared-distance comparison against 100 is the 10-block reach from the comment
        // above. For example, a board 11 blocks away gives 121 and is ignored. Only the ids'
        // syntax is checked here; the mob id need not be a registered entity type.
        if (mobId == null || soundId == null
                || player.m_20238_(net.minecraft.world.phys.Vec3.m_82512_(pos)) > 100) return;
        // The pattern match both tests the block entity's type and binds it. Any other block at
        // pos, or none, ends the call silently.
        if (!(player.m_9236_().m_7702_(pos) instanceof SoundboardBlockEntity board)) {
            return;
        }
        // The board is changed before the player is told, so a message is sent only after a
        // successful set.
        board.set(mobId, soundId, pitch);
        told(player, mobId, soundId, "message.natureworkshop.soundboard.set");
    }

    /** Tell the player the entity name and sound label under the given message key. */
    static void told(Player player, ResourceLocation mobId,
            ResourceLocation soundId, String key) {
        // An id with no registered entity type falls back to showing its raw string, so the
        // message still names something.
        net.minecraft.network.chat.Component entity = BuiltInRegistries.f_256780_.m_7804_(mobId)
                ? BuiltInRegistries.f_256780_.m_7745_(mobId).m_20676_()
                : net.minecraft.network.chat.Component.m_237113_(mobId.toString());

        // The entity name and the sound label from MobSounds.label fill the message key's two
        // arguments in that order.
        com.torlevik.terrariums.Notices.tell(player,
                net.minecraft.network.chat.Component.m_237110_(key, entity,
                        MobSounds.label(soundId, mobId)), true);
    }
}
