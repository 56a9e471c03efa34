/*
 * Defines the zookeeper network payloads, each a record with its own stream codec, and registers
 * them with their handlers. Client requests are checked on the server against the sending player
 * and the entity type registry before being passed to Zoo, Keepers, PerchEvents or a soundboard
 * block entity. Habitat and sample requests are answered with a Habitat or Sample sent back to the
 * same player, and those handlers pass the data to ZooClient. KeeperOpen likewise hands a card to
 * KeeperClient. Each codec's writer and reader walk the fields in the same order, so changing one
 * side means changing the other.
 */
package com.torlevik.natureworkshop.zoo;

import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.natureworkshop.keeper.Keepers;
import com.torlevik.natureworkshop.keeper.client.KeeperClient;
import com.torlevik.natureworkshop.perch.PerchEvents;
import com.torlevik.natureworkshop.zoo.client.ZooClient;
import com.torlevik.terrariums.Notices;
import com.torlevik.terrariums.platform.IPayloadContext;
import com.torlevik.terrariums.platform.PacketDistributor;
import com.torlevik.terrariums.platform.PayloadRegistrar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/// Packets for the zookeeper system.
public final class ZooPackets {
    private ZooPackets() {}

    /**
     * Binds each payload type to its codec and handler. The five client-to-server payloads go
     * through playToServer and the three server-to-client payloads go through playToClient.
     */
    public static void register(PayloadRegistrar r) {
        r.playToServer(SetSoundboard.TYPE, SetSoundboard.STREAM_CODEC, SetSoundboard::handle);
        r.playToServer(WantSample.TYPE, WantSample.STREAM_CODEC,      WantSample::handle);
        r.playToServer(WantHabitat.TYPE, WantHabitat.STREAM_CODEC,    WantHabitat::handle);
        r.playToServer(KeeperEdit.TYPE, KeeperEdit.STREAM_CODEC,      KeeperEdit::handle);
        r.playToClient(KeeperOpen.TYPE, KeeperOpen.STREAM_CODEC, KeeperOpen::handle);
        r.playToClient(Habitat.TYPE, Habitat.STREAM_CODEC, Habitat::handle);
        r.playToClient(Sample.TYPE, Sample.STREAM_CODEC,  Sample::handle);
        r.playToServer(SetPerch.TYPE, SetPerch.STREAM_CODEC, SetPerch::handle);
    }

    /// Client → server: a keeper returns their edited card.
    public record KeeperEdit(@Nullable class_2487 data) implements class_8710 {
        public static final class_8710.class_9154<KeeperEdit> TYPE = new class_8710.class_9154<>(NatureWorkshop.id("keeper_edit"));
        /**
         * The card travels as NBT, and the reader can yield null, which is why the field is
         * nullable.
         */
        public static final class_9139<class_9129, KeeperEdit> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> buf.method_10794(m.data),
                buf -> new KeeperEdit(buf.method_10798()));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

        public static void handle(KeeperEdit msg, IPayloadContext ctx) {
            // Only a server player with a non-null card reaches Keepers.edit. Any other message is
            // dropped without a reply.
            if (ctx.player() instanceof class_3222 sp && msg.data != null) Keepers.edit(sp, msg.data);
        }
    }

    /// Server → client: opens the keeper card with this data.
    public record KeeperOpen(@Nullable class_2487 data) implements class_8710 {
        public static final class_8710.class_9154<KeeperOpen> TYPE = new class_8710.class_9154<>(NatureWorkshop.id("keeper_open"));
        public static final class_9139<class_9129, KeeperOpen> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> buf.method_10794(m.data),
                buf -> new KeeperOpen(buf.method_10798()));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

        public static void handle(KeeperOpen msg, IPayloadContext ctx) {
            // A null card opens nothing on the client.
            if (msg.data != null) KeeperClient.opened(msg.data);
        }
    }

    /// Client → server: "what does this mob live in?"
    public record WantHabitat(String kind) implements class_8710 {
        public static final class_8710.class_9154<WantHabitat> TYPE = new class_8710.class_9154<>(NatureWorkshop.id("want_habitat"));
        public static final class_9139<class_9129, WantHabitat> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> buf.method_10788(m.kind, 256),
                buf -> new WantHabitat(buf.method_10800(256)));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

        public static void handle(WantHabitat msg, IPayloadContext ctx) {
            if (!(ctx.player() instanceof class_3222 sp)) return;
            // The id must both parse and name a registered entity type. Otherwise the request is
            // ignored, so the client gets no reply at all rather than an empty list.
            var key = class_2960.method_12829(msg.kind);
            if (key == null || !class_7923.field_41177.method_10250(key)) return;
            // The habitats are computed on the server for the looked-up entity type and sent only
            // to the requesting player; the empty array adds no further payloads.
            PacketDistributor.sendToPlayer(sp, new Habitat(msg.kind,
                    Zoo.habitats(sp.field_13995, class_7923.field_41177.method_10223(key))), new class_8710[0]);
        }
    }

    /// Server → client: the biome names the mob lives in.
    public record Habitat(String kind, List<String> biomes) implements class_8710 {
        public static final class_8710.class_9154<Habitat> TYPE = new class_8710.class_9154<>(NatureWorkshop.id("habitat"));
        public static final class_9139<class_9129, Habitat> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> {
                    buf.method_10788(m.kind, 256);
                    // At most 2048 biome names are sent. For example, 3000 biomes writes a count
                    // of 2048 followed by the first 2048 names, and the rest are dropped.
                    buf.method_10804(Math.min(2048, m.biomes.size()));
                    for (int i = 0; i < Math.min(2048, m.biomes.size()); i++) buf.method_10788(m.biomes.get(i), 256);
                },
                buf -> {
                    var kind = buf.method_10800(256);
                    // The reader applies the same 2048 cap to the count it reads, so it never
                    // builds a longer list than the writer can produce.
                    var n = Math.min(2048, buf.method_10816());
                    var biomes = new ArrayList<String>();
                    for (int i = 0; i < n; i++) biomes.add(buf.method_10800(256));
                    return new Habitat(kind, biomes);
                });

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

        public static void handle(Habitat msg, IPayloadContext ctx) {
            // Runs on the receiving client and hands the list to ZooClient without further checks.
            ZooClient.habitat(msg.kind, msg.biomes);
        }
    }

    /// Client → server: "what does this one look like?"
    public record WantSample(String kind) implements class_8710 {
        public static final class_8710.class_9154<WantSample> TYPE = new class_8710.class_9154<>(NatureWorkshop.id("want_sample"));
        public static final class_9139<class_9129, WantSample> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> buf.method_10788(m.kind, 256),
                buf -> new WantSample(buf.method_10800(256)));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

        public static void handle(WantSample msg, IPayloadContext ctx) {
            if (!(ctx.player() instanceof class_3222 sp)) return;
            // A null result means the id was not a known entity type, or the zoo produced no
            // sample; either way no reply is sent.
            var look = sampleFor(sp, msg.kind);
            if (look != null) PacketDistributor.sendToPlayer(sp, new Sample(msg.kind, look), new class_8710[0]);
        }
    }

    /// A serialized sample of the given entity type near the player, or null
    /// when the id isn't a known entity type.
    @Nullable
    static class_2487 sampleFor(class_3222 player, String typeId) {
        // Same parse-and-registry check as the habitat request. An unparseable or unregistered id
        // returns null before Zoo is consulted.
        var key = class_2960.method_12829(typeId);
        if (key == null || !class_7923.field_41177.method_10250(key)) return null;
        // The sample is taken in the player's own world at the player's block position.
        return Zoo.sample(player.method_51469(), class_7923.field_41177.method_10223(key), player.method_24515());
    }

    /// Server → client: a serialized sample of the mob.
    public record Sample(String kind, class_2487 look) implements class_8710 {
        public static final class_8710.class_9154<Sample> TYPE = new class_8710.class_9154<>(NatureWorkshop.id("sample"));
        public static final class_9139<class_9129, Sample> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> {
                    buf.method_10788(m.kind, 256);
                    // The look is written as NBT after the kind, matching the reader's order.
                    buf.method_10794(m.look);
                },
                buf -> new Sample(buf.method_10800(256), buf.method_10798()));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

        public static void handle(Sample msg, IPayloadContext ctx) {
            ZooClient.sampled(msg.kind, msg.look);
        }
    }

    /// Client → server: set which mobs a perch accepts, its range and stay times.
    public record SetPerch(class_2338 pos, List<String> who, int range, int stayMin, int stayMax) implements class_8710 {
        public static final class_8710.class_9154<SetPerch> TYPE = new class_8710.class_9154<>(NatureWorkshop.id("set_perch"));
        public static final class_9139<class_9129, SetPerch> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> {
                    buf.method_10807(m.pos);
                    // The mob id list is capped at 512 entries, each up to 256 characters. The
                    // range and the two stay times follow as varints.
                    buf.method_10804(Math.min(512, m.who.size()));
                    for (int i = 0; i < Math.min(512, m.who.size()); i++) buf.method_10788(m.who.get(i), 256);
                    buf.method_10804(m.range); buf.method_10804(m.stayMin); buf.method_10804(m.stayMax);
                },
                buf -> {
                    var p = buf.method_10811();
                    // The reader caps the count at 512, matching the writer.
                    var n = Math.min(512, buf.method_10816());
                    var who = new ArrayList<String>(n);
                    for (int i = 0; i < n; i++) who.add(buf.method_10800(256));
                    // Java evaluates constructor arguments left to right, so the three varint
                    // reads fill range, stayMin and stayMax in the order they were written.
                    return new SetPerch(p, who, buf.method_10816(), buf.method_10816(), buf.method_10816());
                });

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

        public static void handle(SetPerch msg, IPayloadContext ctx) {
            if (!(ctx.player() instanceof class_3222 sp)) return;
            // Only ids of known entity types are passed on.
            var who = new LinkedHashSet<class_2960>();
            for (var id : msg.who) {
                var key = class_2960.method_12829(id);
                if (key != null && class_7923.field_41177.method_10250(key)) who.add(key);
            }
            PerchEvents.apply(sp, msg.pos, who, msg.range, msg.stayMin, msg.stayMax);
        }
    }

    /**
     * Client → server: sets the sound and pitch a soundboard block uses for one mob.
     */
    public record SetSoundboard(class_2338 pos, String mob, String sound, float pitch) implements class_8710 {
        public static final class_8710.class_9154<SetSoundboard> TYPE = new class_8710.class_9154<>(NatureWorkshop.id("set_soundboard"));
        public static final class_9139<class_9129, SetSoundboard> STREAM_CODEC = class_9139.method_56437(
                (buf, m) -> {
                    buf.method_10807(m.pos);
                    buf.method_10788(m.mob, 256);
                    buf.method_10788(m.sound, 256);
                    // Pitch goes last as a float and is read back with readFloat in the same
                    // position.
                    buf.method_52941(m.pitch);
                },
                buf -> new SetSoundboard(buf.method_10811(), buf.method_10800(256), buf.method_10800(256), buf.readFloat()));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

        public static void handle(SetSoundboard msg, IPayloadContext ctx) {
            if (ctx.player() instanceof class_3222 sp) setBoard(sp, msg.pos, msg.mob, msg.sound, msg.pitch);
        }
    }

    /// Puts the sound on the soundboard at pos for the mob, if both ids parse
    /// and the board is within reach (10 blocks of the player).
    static void setBoard(class_3222 player, class_2338 pos, String mobId, String soundId, float pitch) {
        // Both ids only need to parse here. The mob does not have to be a registered entity type,
        // which is why told has a fallback for unknown mobs.
        var mob = class_2960.method_12829(mobId);
        var sound = class_2960.method_12829(soundId);
        if (mob == null || sound == null) return;
        // The check compares squared distance, so 100.0 means 10 blocks, measured to the block's
        // centre. For example, a player 8 blocks away on x and 7 on z gives 64 + 49 = 113, which
        // is over 100, so the request is refused.
        if (player.method_5707(class_243.method_24953(pos)) > 100.0) return;
        // Nothing happens unless the block entity at pos is a SoundboardBlockEntity.
        if (!(player.method_37908().method_8321(pos) instanceof SoundboardBlockEntity board)) return;
        board.set(mob, sound, pitch);
        // The confirmation is sent only after the board has been set, so a refused request
        // produces no message.
        told(player, mob, sound, "message.natureworkshop.soundboard.set");
    }

    /// Tells the player the mob and its sound; unknown mobs are shown by id.
    static void told(class_1657 player, class_2960 mob, class_2960 sound, String key) {
        // A registered mob shows its entity type's display name; any other id is shown as its
        // literal text.
        var name = class_7923.field_41177.method_10250(mob)
                ? class_7923.field_41177.method_10223(mob).method_5897()
                : class_2561.method_43470(mob.toString());
        // The translation key receives two arguments: the mob's name and the sound's label from
        // MobSounds.
        Notices.tell(player,
                class_2561.method_43469(key, name, MobSounds.label(sound, mob)), true);
    }

}
