/*
 * Sets up one versioned Forge network channel and the message types carried on it, each record
 * holding its own encode, decode and handle steps. The client sends sign edits, sample requests,
 * photo chunks and photo requests; the server answers a sample request with a Sample and a photo
 * request with PhotoData. Handlers are registered to run on the main thread, and every handler
 * marks its packet handled even when it does nothing. register must run before any message is
 * sent, and in the same order on both sides.
 */
package com.torlevik.zoosigns;

import com.torlevik.zoosigns.client.PhotoCache;
import com.torlevik.zoosigns.client.ZooClient;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.Nullable;

/** Network channel for sign edits, mob samples and photos. */
public final class ZooPackets {
    private ZooPackets() {}

    /**
     * The client and server checks both use VERSION::equals, so a peer that reports any other
     * version string fails them.
     */
    private static final String VERSION = "1";
    public static final SimpleChannel CHANNEL =
        NetworkRegistry.newSimpleChannel(ZooSigns.id("main"), () -> VERSION, VERSION::equals, VERSION::equals);

    static void register() {
        // Discriminators come from registration order, 0 through 5 here; reordering or inserting a
        // line shifts every later id, so both sides must register the same list.
        int i = 0;
        CHANNEL.messageBuilder(EditSign.class, i++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(EditSign::encode).decoder(EditSign::decode).consumerMainThread(EditSign::handle).add();
        CHANNEL.messageBuilder(WantSample.class, i++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(WantSample::encode).decoder(WantSample::decode).consumerMainThread(WantSample::handle).add();
        CHANNEL.messageBuilder(Sample.class, i++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(Sample::encode).decoder(Sample::decode).consumerMainThread(Sample::handle).add();
        CHANNEL.messageBuilder(PhotoUpload.class, i++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(PhotoUpload::encode).decoder(PhotoUpload::decode).consumerMainThread(PhotoUpload::handle).add();
        CHANNEL.messageBuilder(WantPhoto.class, i++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(WantPhoto::encode).decoder(WantPhoto::decode).consumerMainThread(WantPhoto::handle).add();
        CHANNEL.messageBuilder(PhotoData.class, i++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(PhotoData::encode).decoder(PhotoData::decode).consumerMainThread(PhotoData::handle).add();
    }

    public record EditSign(BlockPos pos, CompoundTag look) {
        public static void encode(EditSign m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.m_130079_(m.look); }
        /**
         * Decoding reads the fields in the order encode wrote them, position first and then the
         * tag.
         */
        public static EditSign decode(FriendlyByteBuf b) { return new EditSign(b.m_130135_(), b.m_130260_()); }
        public static void handle(EditSign m, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer sender = ctx.get().getSender();
            // Without a sending player there is no one to check, so the edit is dropped but still
            // marked handled.
            if (sender != null) edit(sender, m);
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Applies an edit only when it carries a tag, the player is within ten blocks of the
     * position and may change the world there, and a sign block entity is there.
     */
    static void edit(ServerPlayer player, EditSign m) {
        // The comparison with 100 is the squared form of the ten-block limit: offsets of 8 and 6
        // from the block's centre give 64 + 36 = 100, which still passes.
        if (m.look() == null || player.m_20238_(Vec3.m_82512_(m.pos())) > 100) return;
        if (!player.m_150110_().f_35938_ || !player.m_9236_().m_7966_(player, m.pos())) return;
        // The block entity lookup comes last, after the cheaper range and permission checks.
        if (!(player.m_9236_().m_7702_(m.pos()) instanceof ExhibitSignBlockEntity sign)) return;
        sign.applyEdit(m.look());
    }

    /** The client asks the server for a sampled look of an entity type. */
    public record WantSample(String kind) {
        /**
         * Both sides cap the kind at 256 characters, so a longer string fails to encode or decode.
         */
        public static void encode(WantSample m, FriendlyByteBuf b) { b.m_130072_(m.kind, 256); }
        public static WantSample decode(FriendlyByteBuf b) { return new WantSample(b.m_130136_(256)); }
        public static void handle(WantSample m, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) {
                // A null look, from an unknown id or a failed sample, means the server sends no
                // reply.
                CompoundTag look = sampleFor(sender, m.kind);
                if (look != null) {
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), new Sample(m.kind, look));
                }
            }
            ctx.get().setPacketHandled(true);
        }
    }

    /** Null for an id that isn't a registered entity type. */
    @Nullable
    static CompoundTag sampleFor(ServerPlayer player, String kind) {
        // A malformed string such as "Pig!" fails to parse and gives null, and a well-formed id
        // still needs a registry entry.
        var id = ResourceLocation.m_135820_(kind);
        if (id == null || !BuiltInRegistries.f_256780_.m_7804_(id)) return null;
        // The sample is taken in the player's own level, at the player's own block position.
        return Zoo.sample(player.m_284548_(), BuiltInRegistries.f_256780_.m_7745_(id), player.m_20183_());
    }

    public record Sample(String kind, CompoundTag look) {
        public static void encode(Sample m, FriendlyByteBuf b) { b.m_130072_(m.kind, 256); b.m_130079_(m.look); }
        public static Sample decode(FriendlyByteBuf b) { return new Sample(b.m_130136_(256), b.m_130260_()); }
        public static void handle(Sample m, Supplier<NetworkEvent.Context> ctx) {
            // Passing the work through DistExecutor keeps the client-only class from running
            // anywhere but the client.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> ZooClient.sampled(m.kind, m.look)));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * One chunk of a photo upload; {@code upload} ties the chunks of one photo together, and
     * {@code index} and {@code count} place this chunk among them.
     */
    public record PhotoUpload(int upload, int index, int count, int kind, String mob, byte[] data) {
        public static void encode(PhotoUpload m, FriendlyByteBuf b) {
            b.m_130130_(m.upload); b.m_130130_(m.index); b.m_130130_(m.count); b.m_130130_(m.kind);
            // The four numbers are written as variable-length ints, and the data goes out behind
            // its own length.
            b.m_130072_(m.mob, 128); b.m_130087_(m.data);
        }
        public static PhotoUpload decode(FriendlyByteBuf b) {
            // Each chunk's data is capped at 30000 bytes when read, so a 70000-byte photo needs at
            // least three chunks.
            return new PhotoUpload(b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(),
                b.m_130136_(128), b.m_130101_(30000));
        }
        public static void handle(PhotoUpload m, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) {
                // Every field goes to Photos.receive together with the sender, which is what ties
                // one player's chunks to that player.
                Photos.receive(sender, m.upload, m.index, m.count, m.kind, m.mob, m.data);
            }
            ctx.get().setPacketHandled(true);
        }
    }

    /** A client asks for a stored photo by id. */
    public record WantPhoto(String id) {
        public static void encode(WantPhoto m, FriendlyByteBuf b) { b.m_130072_(m.id, 64); }
        public static WantPhoto decode(FriendlyByteBuf b) { return new WantPhoto(b.m_130136_(64)); }
        public static void handle(WantPhoto m, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer sender = ctx.get().getSender();
            // An id that fails validId gets no reply at all, unlike a valid id whose file is
            // missing.
            if (sender != null && Photos.validId(m.id)) {
                byte[] png = Photos.read(sender.f_8924_, m.id);
                // No file: answer with empty data.
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender),
                    new PhotoData(m.id, png == null ? new byte[0] : png));
            }
            ctx.get().setPacketHandled(true);
        }
    }

    /** Empty when the file behind the id isn't there. */
    public record PhotoData(String id, byte[] data) {
        public static void encode(PhotoData m, FriendlyByteBuf b) { b.m_130072_(m.id, 64); b.m_130087_(m.data); }
        public static PhotoData decode(FriendlyByteBuf b) {
            // A whole photo is capped at 600000 bytes when read, far above the 30000-byte limit on
            // a single upload chunk.
            return new PhotoData(b.m_130136_(64), b.m_130101_(600000));
        }
        public static void handle(PhotoData m, Supplier<NetworkEvent.Context> ctx) {
            // The id and bytes go straight to the client cache, and an empty array stands for a
            // missing file.
            PhotoCache.arrived(m.id, m.data);
            ctx.get().setPacketHandled(true);
        }
    }
}
