/*
 * Defines the Tree Blueprint's five network messages as records, each with static encode, decode
 * and handle methods registered on NWNetwork.CHANNEL under consecutive ids. Server-to-client
 * messages (Styles, TreeShape) reach TreeBlueprintClient on the main thread and only on the client
 * dist. Client-to-server messages (WantShape, Choose, Grow) call into TreeShapes or
 * TreeBlueprintItem with the sending player. Decoders cap list and array lengths and mask turns to
 * 0..3, and TreeShape packs each block offset into one int next to its block state id.
 */
package com.torlevik.natureworkshop.tree;

import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.tree.client.TreeBlueprintClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Network messages of the Tree Blueprint: the styles of a sapling and tree shapes (server to client), and shape
 * requests, choices and grow requests (client to server).
 */
public final class TreePackets
{
    private TreePackets() { }

    /**
     * Ids follow registration order from first, and the next free id is returned for later
     * registrations: first = 3 gives ids 3 to 7 and returns 8. Moving a call changes the ids of
     * every message after it.
     */
    public static int register(int first)
    {
        int id = first;
        SimpleChannel c = NWNetwork.CHANNEL;
        c.messageBuilder(Styles.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Styles::encode).decoder(Styles::decode).consumerMainThread(Styles::handle).add();
        c.messageBuilder(WantShape.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(WantShape::encode).decoder(WantShape::decode).consumerMainThread(WantShape::handle).add();
        c.messageBuilder(TreeShape.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TreeShape::encode).decoder(TreeShape::decode).consumerMainThread(TreeShape::handle).add();
        c.messageBuilder(Choose.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Choose::encode).decoder(Choose::decode).consumerMainThread(Choose::handle).add();
        c.messageBuilder(Grow.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Grow::encode).decoder(Grow::decode).consumerMainThread(Grow::handle).add();
        return id;
    }

    static void send(ServerPlayer player, Object message)
    {
        // Delivers to this one player only.
        NWNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /**
     * The runnable is queued for the main thread and runs only on the client dist, so client-only
     * classes in the lambda are not loaded on a dedicated server; the packet is marked handled
     * right away.
     */
    private static void onClient(Supplier<NetworkEvent.Context> ctx, Runnable run)
    {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> run));
        ctx.get().setPacketHandled(true);
    }

    // --- Server to client: the trees a sapling can grow ---

    /**
     * @param open whether to bring the viewer up now. False for the one that follows a choice.
     */
    public record Styles(ResourceLocation sapling, BlockPos base, boolean mega, List<ResourceLocation> trees,
                         ResourceLocation tree, long seed, int turn, boolean open)
    {
        /**
         * Field order must match decode exactly; the tree count goes out as a var-int ahead of the
         * list.
         */
        public static void encode(Styles m, FriendlyByteBuf buf)
        {
            buf.m_130085_(m.sapling);
            buf.m_130064_(m.base);
            buf.writeBoolean(m.mega);
            buf.m_130130_(m.trees.size());
            for (ResourceLocation t : m.trees) buf.m_130085_(t);
            buf.m_130085_(m.tree);
            buf.writeLong(m.seed);
            buf.m_130130_(m.turn);
            buf.writeBoolean(m.open);
        }

        public static Styles decode(FriendlyByteBuf buf)
        {
            ResourceLocation sapling = buf.m_130281_();
            BlockPos base = buf.m_130135_();
            boolean mega = buf.readBoolean();
            // The count is capped at 256, bounding the list one message can build.
            int n = Math.min(buf.m_130242_(), 256);
            List<ResourceLocation> trees = new ArrayList<>();
            for (int i = 0; i < n; i++) trees.add(buf.m_130281_());
            // Arguments are evaluated left to right, so tree, seed, turn and open are read in the
            // order encode wrote them; the turn is masked to 0..3.
            return new Styles(sapling, base, mega, trees, buf.m_130281_(), buf.readLong(), buf.m_130242_() & 3,
                    buf.readBoolean());
        }

        public static void handle(Styles msg, Supplier<NetworkEvent.Context> ctx)
        {
            onClient(ctx, () -> TreeBlueprintClient.styles(msg));
        }
    }

    // --- Client to server: ask for the shape of a tree ---

    public record WantShape(ResourceLocation tree, long seed)
    {
        public static void encode(WantShape m, FriendlyByteBuf buf)
        {
            buf.m_130085_(m.tree);
            buf.writeLong(m.seed);
        }

        public static WantShape decode(FriendlyByteBuf buf)
        {
            return new WantShape(buf.m_130281_(), buf.readLong());
        }

        /**
         * Any tree and seed may be asked for; the reply is an unplaced shape (null base) with
         * all-false blocked flags, and nothing is sent when grow returns null.
         */
        public static void handle(WantShape msg, Supplier<NetworkEvent.Context> ctx)
        {
            ServerPlayer player = ctx.get().getSender();
            if (player != null)
            {
                TreeShapes.Shape shape = TreeShapes.grow(player.m_284548_(), msg.tree, msg.seed);
                if (shape != null) send(player, TreeShape.of(msg.tree, msg.seed, null, shape, null));
            }
            ctx.get().setPacketHandled(true);
        }
    }

    // --- Server to client: a tree shape, with packed offsets and block state ids ---

    /** @param base the sapling position, or null for a shape that is not placed anywhere */
    public record TreeShape(ResourceLocation tree, long seed, BlockPos base, int[] offsets, int[] states, boolean[] blocked)
    {
        public static void encode(TreeShape m, FriendlyByteBuf buf)
        {
            buf.m_130085_(m.tree);
            buf.writeLong(m.seed);
            // A presence flag comes before the base, since shapes answering WantShape have none.
            buf.writeBoolean(m.base != null);
            if (m.base != null) buf.m_130064_(m.base);
            buf.m_130089_(m.offsets);
            buf.m_130089_(m.states);
            buf.m_130130_(m.blocked.length);
            for (boolean b : m.blocked) buf.writeBoolean(b);
        }

        public static TreeShape decode(FriendlyByteBuf buf)
        {
            ResourceLocation tree = buf.m_130281_();
            long seed = buf.readLong();
            BlockPos base = buf.readBoolean() ? buf.m_130135_() : null;
            // Both arrays are read with a maximum length of 32768, and the blocked count is capped
            // to the same value.
            int[] offsets = buf.m_130116_(32768);
            int[] states = buf.m_130116_(32768);
            int n = Math.min(buf.m_130242_(), 32768);
            boolean[] blocked = new boolean[n];
            for (int i = 0; i < n; i++) blocked[i] = buf.readBoolean();
            return new TreeShape(tree, seed, base, offsets, states, blocked);
        }

        /**
         * Builds parallel arrays: index i of offsets, states and blocked describes the same block,
         * with states[i] the registry id of its block state. A null blocked becomes an all-false
         * array of the same length.
         */
        static TreeShape of(ResourceLocation tree, long seed, BlockPos base, TreeShapes.Shape shape, boolean[] blocked)
        {
            int n = shape.offsets().size();
            int[] offsets = new int[n];
            int[] states = new int[n];
            for (int i = 0; i < n; i++)
            {
                offsets[i] = pack(shape.offsets().get(i));
                states[i] = Block.m_49956_(shape.states().get(i));
            }
            return new TreeShape(tree, seed, base, offsets, states, blocked == null ? new boolean[n] : blocked);
        }

        // 10 bits per coordinate, each shifted by 512.
        static int pack(BlockPos p)
        {
            // Each coordinate must lie in -512..511 to fit its 10 bits: (1, 2, -3) packs as
            // 513<<20 | 514<<10 | 509. Values outside that range do not round-trip through unpack.
            return ((p.m_123341_() + 512) << 20) | ((p.m_123342_() + 512) << 10) | (p.m_123343_() + 512);
        }

        public static BlockPos unpack(int v)
        {
            // Masks each 10-bit field with 1023 and subtracts 512, so 513 becomes 1 and 509
            // becomes -3; bits above the third field are ignored.
            return new BlockPos(((v >> 20) & 1023) - 512, ((v >> 10) & 1023) - 512, (v & 1023) - 512);
        }

        public static void handle(TreeShape msg, Supplier<NetworkEvent.Context> ctx)
        {
            onClient(ctx, () -> TreeBlueprintClient.shape(msg));
        }
    }

    // --- Client to server: the viewer chose a tree, seed and turn ---

    public record Choose(ResourceLocation tree, long seed, int turn)
    {
        public static void encode(Choose m, FriendlyByteBuf buf)
        {
            buf.m_130085_(m.tree);
            buf.writeLong(m.seed);
            buf.m_130130_(m.turn);
        }

        public static Choose decode(FriendlyByteBuf buf)
        {
            // The turn is masked to 0..3 on arrival; the seed passes through and is clamped to
            // zero or more by TreeBlueprintItem.choose.
            return new Choose(buf.m_130281_(), buf.readLong(), buf.m_130242_() & 3);
        }

        public static void handle(Choose msg, Supplier<NetworkEvent.Context> ctx)
        {
            // A missing sender is skipped, but the packet is still marked handled.
            ServerPlayer player = ctx.get().getSender();
            if (player != null) TreeBlueprintItem.choose(player, msg.tree, msg.seed, msg.turn);
            ctx.get().setPacketHandled(true);
        }
    }

    // --- Client to server: grow the chosen tree ---

    public record Grow()
    {
        /**
         * Grow carries no fields; the server acts only on the blueprint the sender holds and its
         * stored choice.
         */
        public static void encode(Grow m, FriendlyByteBuf buf)
        {
        }

        public static Grow decode(FriendlyByteBuf buf)
        {
            return new Grow();
        }

        public static void handle(Grow msg, Supplier<NetworkEvent.Context> ctx)
        {
            ServerPlayer player = ctx.get().getSender();
            // All checks, payment and planting happen in TreeBlueprintItem.grow, which gives up
            // quietly when no blueprint is held or no sapling is remembered.
            if (player != null) TreeBlueprintItem.grow(player);
            ctx.get().setPacketHandled(true);
        }
    }
}
