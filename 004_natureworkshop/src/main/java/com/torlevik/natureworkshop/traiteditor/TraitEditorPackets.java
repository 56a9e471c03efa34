package com.torlevik.natureworkshop.traiteditor;

import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.traiteditor.client.TraitEditorClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packets for the trait editor:
 *   - Open: server to client, hand over the entity's live state
 *   - Apply: client to server, one batch of edits
 *   - Close: client to server, release it
 */
public final class TraitEditorPackets {

	private TraitEditorPackets() {}

	/**
	 * One edit: the synched data slot, the kind of change, and its number, key and text value.
	 */
	public record Change(int dataId, int kind, double number, String key, String value) {
		/** Special {@code kind} value. */
		public static final int SAVED = 6;
		/** Special {@code kind} value. */
		public static final int IDENTITY = 7;

		public Change(int dataId, int kind, double number, String key) {
			this(dataId, kind, number, key, "");
		}
	}

	/** Allocates this module's packet ids starting at {@code first}. Returns the next free id. */
	public static int register(int first) {
		int i = first;
		NWNetwork.CHANNEL.messageBuilder(Open.class, i++, NetworkDirection.PLAY_TO_CLIENT)
				.encoder(Open::encode).decoder(Open::decode).consumerMainThread(Open::handle).add();
		NWNetwork.CHANNEL.messageBuilder(Apply.class, i++, NetworkDirection.PLAY_TO_SERVER)
				.encoder(Apply::encode).decoder(Apply::decode).consumerMainThread(Apply::handle).add();
		NWNetwork.CHANNEL.messageBuilder(Close.class, i++, NetworkDirection.PLAY_TO_SERVER)
				.encoder(Close::encode).decoder(Close::decode).consumerMainThread(Close::handle).add();

		return i;
	}

	/** Server to client: open the editor on this entity with its live state. */
	public record Open(int entityId, CompoundTag nbt) {
		public static void encode(Open m, FriendlyByteBuf buf) {
			buf.m_130130_(m.entityId);
			buf.m_130079_(m.nbt);
		}
		public static Open decode(FriendlyByteBuf buf) {
			return new Open(buf.m_130242_(), buf.m_130260_());
		}
		public static void handle(Open msg, Supplier<NetworkEvent.Context> ctx) {
			ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> TraitEditorClient.open(msg.entityId, msg.nbt)));
			ctx.get().setPacketHandled(true);
		}
	}

	/** Client to server: apply this batch of changes. */
	public record Apply(int entityId, List<Change> changes) {
		public static void encode(Apply m, FriendlyByteBuf buf) {
			buf.m_130130_(m.entityId);
			buf.m_130130_(m.changes.size());
			for (Change c : m.changes) {
				buf.m_130130_(c.dataId);
				buf.m_130130_(c.kind);
				buf.writeDouble(c.number);
				buf.m_130070_(c.key);
				buf.m_130070_(c.value);
			}
		}
		public static Apply decode(FriendlyByteBuf buf) {
			int id = buf.m_130242_();
			int n = Math.min(buf.m_130242_(), 256);
			List<Change> changes = new ArrayList<>(n);
			for (int i = 0; i < n; i++) {
				changes.add(new Change(buf.m_130242_(), buf.m_130242_(), buf.readDouble(),
						buf.m_130136_(1024), buf.m_130136_(1024)));
			}
			return new Apply(id, changes);
		}
		public static void handle(Apply msg, Supplier<NetworkEvent.Context> ctx) {
			ctx.get().enqueueWork(() -> {
				ServerPlayer player = ctx.get().getSender();
				if (player != null) TraitEditorServer.apply(player, msg);
			});
			ctx.get().setPacketHandled(true);
		}
	}

	/** Client to server: the editor closed; thaw the entity. */
	public record Close(int entityId) {
		public static void encode(Close m, FriendlyByteBuf buf) {
			buf.m_130130_(m.entityId);
		}
		public static Close decode(FriendlyByteBuf buf) {
			return new Close(buf.m_130242_());
		}
		public static void handle(Close msg, Supplier<NetworkEvent.Context> ctx) {
			ctx.get().enqueueWork(() -> {
				ServerPlayer player = ctx.get().getSender();
				if (player != null) {
					TraitEditorServer.thaw(player.m_284548_(), msg.entityId);
				}
			});
			ctx.get().setPacketHandled(true);
		}
	}
}
