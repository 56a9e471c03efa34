/*
 * Defines the mod's network messages and binds the server's handlers to them. Four payload types
 * go from client to server and two go back. WantSample is answered with Sample through sampleFor,
 * WantPhoto is answered with PhotoData from Photos storage, PhotoUpload chunks go to
 * Photos.receive, and EditSign goes through the checks in edit. The two client-bound records have
 * static handle methods that pass their data to ZooClient or PhotoCache. In every record the
 * codec's writer and reader must use the same field order and the same length caps, or decoding
 * falls out of step.
 */
package com.torlevik.zoosigns;

import com.torlevik.zoosigns.client.PhotoCache;
import com.torlevik.zoosigns.client.ZooClient;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

public final class ZooPackets {
    private ZooPackets() {}


    /**
     * Each payload type is registered with its direction before any receiver is bound to it.
     * Receivers are bound only for the four client-bound-to-server types, because Sample and
     * PhotoData are handled on the client.
     */
    static void register() {
        PayloadTypeRegistry.playC2S().register(EditSign.TYPE, EditSign.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(WantSample.TYPE, WantSample.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(Sample.TYPE, Sample.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PhotoUpload.TYPE, PhotoUpload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(WantPhoto.TYPE, WantPhoto.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PhotoData.TYPE, PhotoData.STREAM_CODEC);

        ServerPlayNetworking.registerGlobalReceiver(EditSign.TYPE,
                (p, ctx) -> EditSign.handle(p, ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(WantSample.TYPE,
                (p, ctx) -> WantSample.handle(p, ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(PhotoUpload.TYPE,
                (p, ctx) -> PhotoUpload.handle(p, ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(WantPhoto.TYPE,
                (p, ctx) -> WantPhoto.handle(p, ctx.player()));
    }


    /**
     * Runs the checks in order and drops the edit silently at the first one that fails. The edit
     * is applied only when a look is present, the player is close enough and allowed to build
     * there, and the block entity is an exhibit sign.
     */
    static void edit(class_3222 player, EditSign packet) {
        // Ignore edits from more than 10 blocks away.
        if (packet.look() == null) return;
        // The limit is 100 because the distance is compared squared: 10 × 10 for the 10-block
        // reach.
        if (player.method_5707(class_243.method_24953(packet.pos())) > 100.0) return;
        // Ignore edits from players who may not change the world there.
        if (!player.method_7294() || !player.method_37908().method_8505(player, packet.pos())) return;
        // The pattern binds sign only when the block entity at pos is an ExhibitSignBlockEntity;
        // any other block entity, or none at all, ends the edit.
        if (!(player.method_37908().method_8321(packet.pos()) instanceof ExhibitSignBlockEntity sign)) return;
        sign.applyEdit(packet.look());
    }


    @Nullable
    static class_2487 sampleFor(class_3222 player, String typeId) {
        // Returns null when the string does not parse as an id or names nothing in the registry.
        // WantSample relies on that null to send no reply.
        class_2960 id = class_2960.method_12829(typeId);
        if (id == null || !class_7923.field_41177.method_10250(id)) return null;
        // The sample is built for the player's own level and current block position, so the same
        // kind can come back differently in different places.
        return Zoo.sample(player.method_51469(), class_7923.field_41177.method_10223(id), player.method_24515());
    }


    public record EditSign(class_2338 pos, class_2487 look) implements class_8710 {
        public static final class_8710.class_9154<EditSign> TYPE =
                new class_8710.class_9154<>(ZooSigns.id("edit_exhibit_sign"));

        /**
         * Writes pos and then look; the reader below must read them back in that same order.
         */
        public static final class_9139<class_9129, EditSign> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> {
                    buf.method_10807(m.pos);
                    buf.method_10794(m.look);
                },
                buf -> new EditSign(buf.method_10811(), buf.method_10798()));

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }


        public static void handle(EditSign packet, class_3222 player) {
            edit(player, packet);
        }
    }


    /** Client asks the server for a sample look of an entity type. */
    public record WantSample(String kind) implements class_8710 {
        public static final class_8710.class_9154<WantSample> TYPE =
                new class_8710.class_9154<>(ZooSigns.id("want_sample"));

        /**
         * Writer and reader both use the cap of 256, so any kind accepted when writing can also be
         * read back.
         */
        public static final class_9139<class_9129, WantSample> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> buf.method_10788(m.kind, 256),
                buf -> new WantSample(buf.method_10800(256)));

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }


        public static void handle(WantSample packet, class_3222 player) {
            // An unknown kind gets no reply.
            class_2487 look = sampleFor(player, packet.kind());
            if (look != null) ServerPlayNetworking.send(player, new Sample(packet.kind(), look));
        }
    }


    public record Sample(String kind, class_2487 look) implements class_8710 {
        public static final class_8710.class_9154<Sample> TYPE =
                new class_8710.class_9154<>(ZooSigns.id("sample"));

        public static final class_9139<class_9129, Sample> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> {
                    buf.method_10788(m.kind, 256);
                    buf.method_10794(m.look);
                },
                buf -> new Sample(buf.method_10800(256), buf.method_10798()));

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }


        /**
         * Runs on the client and hands the kind and its look to ZooClient.sampled.
         */
        public static void handle(Sample packet) {
            ZooClient.sampled(packet.kind(), packet.look());
        }
    }


    /** One chunk of an uploaded photo or portrait. */
    public record PhotoUpload(int upload, int index, int count, int kind, String mob, byte[] data)
            implements class_8710 {
        public static final class_8710.class_9154<PhotoUpload> TYPE =
                new class_8710.class_9154<>(ZooSigns.id("photo_upload"));

        /**
         * The data cap of 30000 matches the chunk size that CameraClient.upload cuts. For example,
         * a 70000-byte PNG arrives as three chunks of 30000, 30000 and 10000 bytes, each with the
         * same upload id and count 3.
         */
        public static final class_9139<class_9129, PhotoUpload> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> {
                    buf.method_10804(m.upload);
                    buf.method_10804(m.index);
                    buf.method_10804(m.count);
                    buf.method_10804(m.kind);
                    buf.method_10788(m.mob, 128);
                    buf.method_10813(m.data);
                },
                buf -> new PhotoUpload(buf.method_10816(), buf.method_10816(), buf.method_10816(),
                        buf.method_10816(), buf.method_10800(128), buf.method_10803(30000)));

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }


        public static void handle(PhotoUpload packet, class_3222 player) {
            // Only forwards the chunk. Grouping by upload id and joining the chunks by index and
            // count happens in Photos.receive.
            Photos.receive(player, packet.upload, packet.index, packet.count,
                    packet.kind, packet.mob, packet.data);
        }
    }


    public record WantPhoto(String id) implements class_8710 {
        public static final class_8710.class_9154<WantPhoto> TYPE =
                new class_8710.class_9154<>(ZooSigns.id("want_photo"));

        public static final class_9139<class_9129, WantPhoto> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> buf.method_10788(m.id, 64),
                buf -> new WantPhoto(buf.method_10800(64)));

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }


        public static void handle(WantPhoto packet, class_3222 player) {
            // An id that fails validation gets no reply at all, and it is never used to read from
            // storage.
            if (!Photos.validId(packet.id())) return;
            byte[] bytes = Photos.read(player.field_13995, packet.id());
            // An empty answer means the photo is missing.
            ServerPlayNetworking.send(player, new PhotoData(packet.id(), bytes == null ? new byte[0] : bytes));
        }
    }


    public record PhotoData(String id, byte[] data) implements class_8710 {
        public static final class_8710.class_9154<PhotoData> TYPE =
                new class_8710.class_9154<>(ZooSigns.id("photo_data"));

        /**
         * The cap of 600000 equals the size above which CameraClient recuts a photo to 288×192, so
         * a normal photo fits in one PhotoData message.
         */
        public static final class_9139<class_9129, PhotoData> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> {
                    buf.method_10788(m.id, 64);
                    buf.method_10813(m.data);
                },
                buf -> new PhotoData(buf.method_10800(64), buf.method_10803(600000)));

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }


        /**
         * The data may be empty, which the server sends when the photo is missing;
         * PhotoCache.arrived receives it unchanged.
         */
        public static void handle(PhotoData packet) {
            PhotoCache.arrived(packet.id(), packet.data());
        }
    }
}
