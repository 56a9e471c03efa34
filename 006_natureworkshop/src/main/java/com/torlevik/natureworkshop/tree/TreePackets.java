package com.torlevik.natureworkshop.tree;

import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.natureworkshop.tree.client.TreeBlueprintClient;
import com.torlevik.terrariums.platform.IPayloadContext;
import com.torlevik.terrariums.platform.PacketDistributor;
import com.torlevik.terrariums.platform.PayloadRegistrar;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/**
 * Network payloads of the tree blueprint flow.
 *
 * <p>The loop is server-authoritative: the server registry owns the tree
 * configs. The client asks for a tree's shape ({@link WantShape}), renders
 * the server's answer, and sends back only names and seeds ({@link Choose},
 * {@link Grow}) which the server re-derives against its own registry.
 */
public final class TreePackets {

    private TreePackets() {
    }

    /** Registers the payloads. */
    public static void register(PayloadRegistrar r) {
        r.playToClient(Styles.TYPE, Styles.STREAM_CODEC, (p, c) -> Styles.handle(p, c));
        r.playToServer(WantShape.TYPE, WantShape.STREAM_CODEC, (p, c) -> WantShape.handle(p, c));
        r.playToClient(TreeShape.TYPE, TreeShape.STREAM_CODEC, (p, c) -> TreeShape.handle(p, c));
        r.playToServer(Choose.TYPE, Choose.STREAM_CODEC, (p, c) -> Choose.handle(p, c));
        r.playToServer(Grow.TYPE, Grow.STREAM_CODEC, (p, c) -> Grow.handle(p, c));
    }

    static void send(class_3222 player, class_8710 payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    // ---- S2C: the sapling footprint and the choosable tree names -----------

    /**
     * Server to client: the sapling footprint ({@code base}, with {@code mega}
     * saying whether all 4 cells are planted), the choosable tree names, and
     * the deck's current tree, seed and turn, plus the {@code open} flag.
     * Styles and sapling data are sent together so they can never be mismatched.
     */
    public record Styles(class_2960 sapling, class_2338 base, boolean mega, List<class_2960> trees,
                         class_2960 tree, long seed, int turn, boolean open)
            implements class_8710 {
        public static final class_8710.class_9154<Styles> TYPE =
                new class_8710.class_9154(NatureWorkshop.id("sapling_styles"));
        public static final class_9139<class_9129, Styles> STREAM_CODEC = class_9139.method_56437((buf, m) -> {
            buf.method_10812(m.sapling);
            buf.method_10807(m.base);
            buf.method_52964(m.mega);
            buf.method_10804(m.trees.size());
            for (class_2960 t : m.trees) {
                buf.method_10812(t);
            }
            buf.method_10812(m.tree);
            buf.method_52974(m.seed);
            buf.method_10804(m.turn);
            buf.method_52964(m.open);
        }, buf -> {
            class_2960 sapling = buf.method_10810();
            class_2338 base = buf.method_10811();
            boolean mega = buf.readBoolean();
            int n = Math.min(buf.method_10816(), 256);
            List<class_2960> trees = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                trees.add(buf.method_10810());
            }
            return new Styles(sapling, base, mega, trees, buf.method_10810(),
                    buf.readLong(), buf.method_10816() & 3, buf.readBoolean());
        });

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }

        public static void handle(Styles msg, IPayloadContext ctx) {
            TreeBlueprintClient.styles(msg);
        }
    }

    // ---- C2S: please preview this name at this seed ------------------------

    /**
     * Client to server: "grow tree X at seed S for me". The server re-grows
     * from its own registry and echoes the tree and seed back with the shape.
     */
    public record WantShape(class_2960 tree, long seed) implements class_8710 {
        public static final class_8710.class_9154<WantShape> TYPE =
                new class_8710.class_9154(NatureWorkshop.id("want_tree_shape"));
        public static final class_9139<class_9129, WantShape> STREAM_CODEC = class_9139.method_56437((buf, m) -> {
            buf.method_10812(m.tree);
            buf.method_52974(m.seed);
        }, buf -> new WantShape(buf.method_10810(), buf.readLong()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }

        public static void handle(WantShape msg, IPayloadContext ctx) {
            if (!(ctx.player() instanceof class_3222 player)) return;
            TreeShapes.Shape shape = TreeShapes.grow(player.method_51469(), msg.tree, msg.seed);
            if (shape != null) {
                send(player, TreeShape.of(msg.tree, msg.seed, null, shape, null));
            }
            // Unknown or non-tree id → no reply.
        }
    }

    // ---- S2C: the answer ---------------------------------------------------

    /**
     * Server to client: a (re)grown shape, with offsets packed into ints and
     * states sent as raw block-state ids. {@code base} is the planted sapling
     * for a live preview, null otherwise. {@code blocked} marks offsets that
     * cannot be planted yet.
     */
    public record TreeShape(class_2960 tree, long seed, @Nullable class_2338 base,
                            int[] offsets, int[] states, boolean[] blocked) implements class_8710 {
        public static final class_8710.class_9154<TreeShape> TYPE =
                new class_8710.class_9154(NatureWorkshop.id("tree_shape"));
        public static final class_9139<class_9129, TreeShape> STREAM_CODEC = class_9139.method_56437((buf, m) -> {
            buf.method_10812(m.tree);
            buf.method_52974(m.seed);
            buf.method_52964(m.base != null);
            if (m.base != null) {
                buf.method_10807(m.base);
            }
            buf.method_10806(m.offsets);
            buf.method_10806(m.states);
            buf.method_10804(m.blocked.length);
            for (boolean b : m.blocked) {
                buf.method_52964(b);
            }
        }, buf -> {
            class_2960 tree = buf.method_10810();
            long seed = buf.readLong();
            class_2338 base = buf.readBoolean() ? buf.method_10811() : null;
            int[] offsets = buf.method_10799(TreeShapes.MAX_BLOCKS);
            int[] states = buf.method_10799(TreeShapes.MAX_BLOCKS);
            int n = Math.min(buf.method_10816(), TreeShapes.MAX_BLOCKS);
            boolean[] blocked = new boolean[n];
            for (int i = 0; i < n; i++) {
                blocked[i] = buf.readBoolean();
            }
            return new TreeShape(tree, seed, base, offsets, states, blocked);
        });

        static TreeShape of(class_2960 tree, long seed, @Nullable class_2338 base, TreeShapes.Shape shape, @Nullable boolean[] blocked) {
            int n = shape.offsets().size();
            int[] offsets = new int[n];
            int[] states = new int[n];
            for (int i = 0; i < n; i++) {
                offsets[i] = pack(shape.offsets().get(i));
                states[i] = class_2248.method_9507(shape.states().get(i));
            }
            return new TreeShape(tree, seed, base, offsets, states, blocked == null ? new boolean[n] : blocked);
        }

        /** Packs an offset with each axis in [-512, 511] into 10 bits per axis. */
        static int pack(class_2338 p) {
            return ((p.method_10263() + 512) << 20) | ((p.method_10264() + 512) << 10) | (p.method_10260() + 512);
        }

        public static class_2338 unpack(int v) {
            return new class_2338(((v >> 20) & 1023) - 512, ((v >> 10) & 1023) - 512, (v & 1023) - 512);
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }

        public static void handle(TreeShape msg, IPayloadContext ctx) {
            TreeBlueprintClient.shape(msg);
        }
    }

    // ---- C2S: plant -----------------------------------------------------------

    /**
     * Client to server: choose this tree at this seed + turn. The server
     * re-grows from its own registry — names and seeds are all it accepts.
     */
    public record Choose(class_2960 tree, long seed, int turn) implements class_8710 {
        public static final class_8710.class_9154<Choose> TYPE =
                new class_8710.class_9154(NatureWorkshop.id("choose_tree"));
        public static final class_9139<class_9129, Choose> STREAM_CODEC = class_9139.method_56437((buf, m) -> {
            buf.method_10812(m.tree);
            buf.method_52974(m.seed);
            buf.method_10804(m.turn);
        }, buf -> new Choose(buf.method_10810(), buf.readLong(), buf.method_10816() & 3));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }

        public static void handle(Choose msg, IPayloadContext ctx) {
            if (ctx.player() instanceof class_3222 player) {
                TreeBlueprintItem.choose(player, msg.tree, msg.seed, msg.turn);
            }
        }
    }

    /** Client to server: grow the held deck's tree. */
    public record Grow() implements class_8710 {
        public static final class_8710.class_9154<Grow> TYPE =
                new class_8710.class_9154(NatureWorkshop.id("grow_tree"));
        public static final class_9139<class_9129, Grow> STREAM_CODEC =
                class_9139.method_56437((buf, m) -> {
                }, buf -> new Grow());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }

        public static void handle(Grow msg, IPayloadContext ctx) {
            if (ctx.player() instanceof class_3222 player) {
                TreeBlueprintItem.grow(player);
            }
        }
    }
}
