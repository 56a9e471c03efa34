/*
 * Sets up the mod's custom packets on a fresh PayloadRegistrar when init is called. The trait
 * editor, zoo and tree domains register their own payloads first, and then the one serverbound
 * Wave-Caster settings payload is added here. That payload is a record whose codec sends six
 * fields. On the server, its handler finds the water shaper in the chosen hand and stores the new
 * settings on that stack.
 */
package com.torlevik.natureworkshop.net;

import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.natureworkshop.traiteditor.TraitEditorPackets;
import com.torlevik.natureworkshop.tree.TreePackets;
import com.torlevik.natureworkshop.wavecaster.WaterShaperItem;
import com.torlevik.natureworkshop.zoo.ZooPackets;
import com.torlevik.terrariums.platform.IPayloadContext;
import com.torlevik.terrariums.platform.PayloadRegistrar;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * Registers the mod's network payloads on a {@link PayloadRegistrar}. Every
 * domain registers its own payloads through {@code register}.
 */
public final class NWNetwork {
    private static final String VERSION = "1";

    private NWNetwork() {}

    /**
     * Each call builds its own registrar and runs every registration through it.
     */
    public static void init() {
        register(new PayloadRegistrar());
    }

    private static void register(PayloadRegistrar r) {
        TraitEditorPackets.register(r);
        ZooPackets.register(r);
        TreePackets.register(r);

        // ---- serverbound: Wave-Caster shaper settings ------------------------------

        r.playToServer(SetShaperSettings.TYPE, SetShaperSettings.STREAM_CODEC,
                (pl, ctx) -> SetShaperSettings.handle(pl, ctx));
    }

    // ---- payload records --------------------------------------------------------

    /** Client request to update the settings of the water shaper held in the given hand. */
    public record SetShaperSettings(int hand, int depth, int look, int brush, boolean reset, int speed)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SetShaperSettings> TYPE =
                new CustomPacketPayload.Type<>(NatureWorkshop.id("set_shaper"));

        /**
         * The reader must consume the fields in the same order the writer emits them: hand, depth,
         * look, brush, reset, speed.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SetShaperSettings> STREAM_CODEC =
                StreamCodec.of(
                        (buf, msg) -> {
                            // look and speed are shifted by one so a value of -1
                            // still writes as a non-negative varint.
                            buf.writeVarInt(msg.hand);
                            buf.writeVarInt(msg.depth);
                            // Example: a look of -1 is sent as 0 and read back as 0 - 1 = -1.
                            // Speed gets the same treatment at the end.
                            buf.writeVarInt(msg.look + 1);
                            buf.writeVarInt(msg.brush);
                            buf.writeBoolean(msg.reset);
                            buf.writeVarInt(msg.speed + 1);
                        },
                        buf ->
                                new SetShaperSettings(
                                        buf.readVarInt(),
                                        buf.readVarInt(),
                                        buf.readVarInt() - 1,
                                        buf.readVarInt(),
                                        buf.readBoolean(),
                                        buf.readVarInt() - 1));

        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(SetShaperSettings msg, IPayloadContext ctx) {
            // A packet whose context carries no ServerPlayer is dropped.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // Only a hand value of 1 selects the off hand; 0 or any other number falls back to the
            // main hand.
            ItemStack stack = player.getItemInHand(
                    msg.hand == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
            // If the held item is no longer a water shaper, for example after the player switches
            // slots, the request is ignored.
            if (!(stack.getItem() instanceof WaterShaperItem)) return;
            // The settings are written onto the held stack itself, using the values exactly as
            // decoded, with no range check in this handler.
            WaterShaperItem.write(stack, new WaterShaperItem.Settings(
                    msg.depth, msg.look, msg.brush,
                    msg.reset,
                    msg.speed));
        }
    }
}
