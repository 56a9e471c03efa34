package com.torlevik.zoosigns;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Stores photos as PNG files in the world save. The item carries only the
 * file's id.
 */
public final class Photos {
	private Photos() {}

	/** Photo size in pixels, 3:2. */
	public static final int PHOTO_W = 384, PHOTO_H = 256;
	/** Portrait side in pixels. */
	public static final int PORTRAIT = 256;
	public static final int MAX_BYTES = 600_000;
	public static final int CHUNK = 30_000;

	public static final int PHOTO = 0;
	public static final int PORTRAIT_KIND = 1;

	private static final Pattern ID = Pattern.compile(
			"[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");

	public static boolean validId(String id) {
		return id != null && ID.matcher(id).matches();
	}

	private static Path dir(MinecraftServer server) {
		return server.method_27050(class_5218.field_24188).resolve("zoosigns_photos");
	}

	/** An older folder, still read but never written. */
	private static Path oldDir(MinecraftServer server) {
		return server.method_27050(class_5218.field_24188).resolve("terrariums_photos");
	}

	/** Stored photo bytes, or null for a missing or malformed id. */
	@Nullable
	public static byte[] read(MinecraftServer server, String id) {
		if (!validId(id)) return null;
		try {
			Path file = dir(server).resolve(id + ".png");
			if (!Files.exists(file)) file = oldDir(server).resolve(id + ".png");
			return Files.exists(file) ? Files.readAllBytes(file) : null;
		} catch (Exception unreadable) {
			return null;
		}
	}

	/** Stores PNG bytes under a fresh id; null when they are not a sane image. */
	@Nullable
	public static String store(MinecraftServer server, byte[] png) {
		int[] size = size(png);
		if (size == null) return null;
		String id = UUID.randomUUID().toString();
		try {
			Files.createDirectories(dir(server));
			Files.write(dir(server).resolve(id + ".png"), png);
			return id;
		} catch (Exception unwritable) {
			return null;
		}
	}

	/** Image dimensions for sane PNG bytes, which the item needs for aspect. */
	@Nullable
	public static int[] size(byte[] png) {
		if (png == null || png.length == 0 || png.length > MAX_BYTES) return null;
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
			if (image == null || image.getWidth() < 8 || image.getHeight() < 8
					|| image.getWidth() > 1024 || image.getHeight() > 1024) return null;
			return new int[]{image.getWidth(), image.getHeight()};
		} catch (Exception notAPicture) {
			return null;
		}
	}

	// --- Uploads: a photo's PNG arrives in chunks ---

	private static final class Upload {
		final int id, kind;
		final String mob;
		final byte[][] parts;
		int arrived;

		Upload(int id, int count, int kind, String mob) {
			this.id = id;
			this.kind = kind;
			this.mob = mob;
			this.parts = new byte[count][];
		}
	}

	private static final Map<UUID, Upload> UPLOADS = new HashMap<>();

	/** Collects one chunk; prints the photo once every part has arrived. */
	public static void receive(class_3222 player, int upload, int index, int count,
			int kind, String mob, byte[] data) {
		if (count <= 0 || count > MAX_BYTES / CHUNK + 1 || index < 0 || index >= count
				|| data.length > CHUNK) return;
		Upload u = UPLOADS.get(player.method_5667());
		if (u == null || u.id != upload) {
			u = new Upload(upload, count, kind == PORTRAIT_KIND ? PORTRAIT_KIND : PHOTO,
					mob == null ? "" : mob);
			UPLOADS.put(player.method_5667(), u);
		}
		if (u.parts.length != count || u.parts[index] != null) return;
		u.parts[index] = data;
		if (++u.arrived < count) return;
		UPLOADS.remove(player.method_5667());
		int total = 0;
		for (byte[] part : u.parts) total += part.length;
		byte[] png = new byte[total];
		int at = 0;
		for (byte[] part : u.parts) {
			System.arraycopy(part, 0, png, at, part.length);
			at += part.length;
		}
		print(player, png, u.kind, u.mob);
	}

	/** Printing uses up one paper, except in creative. Success hands over an
	 *  item carrying the stored file's id. */
	private static void print(class_3222 player, byte[] png, int kind, String mob) {
		int[] size = Photos.size(png);
		if (size == null) return;
		boolean free = player.method_31549().field_7477;
		if (!free && player.method_31548().method_18861(class_1802.field_8407) <= 0) {
			Notices.tell(player, class_2561.method_43471("message.zoosigns.camera.no_paper"), true);
			return;
		}
		String id = Photos.store(player.field_13995, png);
		if (id == null) return;
		if (!free) player.method_31548().method_29280(
				stack -> stack.method_31574(class_1802.field_8407), 1, player.field_7498.method_29281());
		class_1799 photo = photo(id, kind, size[0], size[1], mob, player.method_7334().getName());
		if (!player.method_31548().method_7394(photo)) player.method_7328(photo, false);
	}

	/** Builds a photo item from its file. */
	public static class_1799 photo(String id, int kind, int w, int h, String mob, String by) {
		class_1799 stack = new class_1799(Zoo.PHOTO.get());
		class_2487 data = new class_2487();
		data.method_10582("Photo", id);
		data.method_10569("Kind", kind);
		data.method_10569("W", w);
		data.method_10569("H", h);
		if (mob != null && !mob.isEmpty()) data.method_10582("Mob", mob);
		if (by != null) data.method_10582("By", by);
		Zoo.setData(stack, data);
		return stack;
	}
}
