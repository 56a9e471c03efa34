/*
 * Creates the mod's single SimpleChannel and registers its packets with ids counted from zero:
 * SetShaperSettings takes id 0, then TraitEditorPackets, ZooPackets and TreePackets each start at
 * the next free id. Because ids follow this order, both ends must run init with the same sequence.
 * SetShaperSettings carries water shaper settings from client to server, where the handler writes
 * them onto the WaterShaperItem held in the chosen hand.
 */
package com.torlevik.natureworkshop.net;

import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.natureworkshop.traiteditor.TraitEditorPackets;
import com.torlevik.natureworkshop.tree.TreePackets;
import com.torlevik.natureworkshop.wavecaster.WaterShaperItem;
import com.torlevik.natureworkshop.zoo.ZooPackets;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's network channel and packet registration. */
public final class NWNetwork {
    private NWNetwork() {}

    private static final String VERSION = "1";
    /**
     * Both the client and the server check accept only the exact version string "1"; any other
     * value is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            NatureWorkshop.id("main"), () -> VERSION,
            v -> VERSION.equals(v), v -> VERSION.equals(v));

    public static void init() {
        int i = 0;
        // packet ids are handed out in order
        CHANNEL.messageBuilder(SetShaperSettings.class, i++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetShaperSettings::encode)
                .decoder(SetShaperSettings::decode)
                .consumerMainThread(SetShaperSettings::handle)
                .add();
        // Each register call starts at the id it is given and returns the next unused one, which
        // is passed along.
        i = TraitEditorPackets.register(i);
        i = ZooPackets.register(i);
        TreePackets.register(i);
    }

    /**
     * Client-to-server settings for the water shaper held in the given hand. {@code look}
     * and {@code speed} are sent shifted by one so that -1 fits a var-int.
     */
    public record SetShaperSettings(int hand, int depth, int look, int brush,
                                    boolean reset, int speed) {
        public static void encode(SetShaperSettings m, FriendlyByteBuf buf) {
            buf.m_130130_(m.hand);
            buf.m_130130_(m.depth);
            // Written plus one and read back minus one: a look of -1 goes out as 0 and comes back
            // as -1.
            buf.m_130130_(m.look + 1);
            buf.m_130130_(m.brush);
            buf.writeBoolean(m.reset);
            buf.m_130130_(m.speed + 1);
        }

        public static SetShaperSettings decode(FriendlyByteBuf buf) {
            // Java evaluates these arguments left to right, so the reads follow the order in which
            // encode wrote the fields; reordering either side shifts every later value.
            return new SetShaperSettings(buf.m_130242_(), buf.m_130242_(), buf.m_130242_() - 1,
                    buf.m_130242_(), buf.readBoolean(), buf.m_130242_() - 1);
        }

        public static void handle(SetShaperSettings msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender == null) return;

                // Only 1 selects the off hand; any other number, out of range included, falls back
                // to the main hand.
                InteractionHand hand = msg.hand == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
                ItemStack stack = sender.m_21120_(hand);
                // Settings are dropped when the stack in that hand is no longer a water shaper by
                // the time the work runs.
                if (!(stack.m_41720_() instanceof WaterShaperItem)) return;

                WaterShaperItem.Settings settings = new WaterShaperItem.Settings(msg.depth, msg.look, msg.brush, msg.reset, msg.speed);
                WaterShaperItem.write(stack, settings);
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
