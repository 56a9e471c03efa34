package com.torlevik.zoosigns;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

/**
 * Photos, server-held: the server writes every PNG to {@code <world>/zoosigns_photos/<uuid>.png}
 * and items and signs only ever hold the id. Uploads arrive from players in chunks.
 */
public final class Photos {
    private Photos() {
    }

    /** Photo size in pixels. */
    public static final int PHOTO_W = 384;

    public static final int PHOTO_H = 256;
    /** Portrait size: a square shot at this size. */
    public static final int PORTRAIT = 256;

    public static final int MAX_BYTES = 600_000;
    /** Largest chunk of an upload, in bytes. */
    public static final int CHUNK = 30_000;

    /** Photo kinds: a plain photo, or a portrait of an animal. */
    public static final int PHOTO = 0;
    public static final int PORTRAIT_KIND = 1;

    /** Whether a string is one of ours (a 36-char UUID — also keeps file names safe). */
    private static final Pattern ID = Pattern.compile(
        "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"
    );

    public static boolean validId(String id) {
        return id != null && ID.matcher(id).matches();
    }

    private static Path dir(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("zoosigns_photos");
    }

    /** The older photo directory, only ever read from. */
    private static Path oldDir(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("terrariums_photos");
    }

    /**
     * The PNG behind an id, or null — checking the server's own directory first, then the
     * older one. New saves always land in ours.
     */
    @Nullable
    public static byte[] read(MinecraftServer server, String id) {
        if (!validId(id)) return null;
        try {
            Path file = dir(server).resolve(id + ".png");
            if (!Files.exists(file)) file = oldDir(server).resolve(id + ".png");
            return Files.exists(file) ? Files.readAllBytes(file) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores a PNG and returns its new id, or null if it is empty, too big, or not a readable image. */
    @Nullable
    public static String store(MinecraftServer server, byte[] png) {
        int[] size = size(png);
        if (size == null) return null;
        String id = UUID.randomUUID().toString();
        try {
            Files.createDirectories(dir(server));
            Files.write(dir(server).resolve(id + ".png"), png);
            return id;
        } catch (Exception e) {
            return null; // an unwritable world dir costs the photo, not the server
        }
    }

    /** The size {w,h} of a PNG we will carry: non-empty, under the limit, readable by ImageIO, 8 to 1024 pixels each way; otherwise null. */
    @Nullable
    public static int[] size(byte[] png) {
        if (png == null || png.length == 0 || png.length > MAX_BYTES) return null;
        try {
            var image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(png));
            if (image == null || image.getWidth() < 8 || image.getHeight() < 8
                || image.getWidth() > 1024 || image.getHeight() > 1024) return null;
            return new int[] {image.getWidth(), image.getHeight()};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One player's upload in progress: its chunks by index. When the last one lands the photo
     * is stored and printed, if the player still has paper.
     */
    private static final class Upload {
        final int id;
        final int kind;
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

    private static final java.util.Map<java.util.UUID, Upload> UPLOADS = new java.util.HashMap<>();

    public static void receive(
        ServerPlayer player, int upload, int index, int count, int kind, @Nullable String mob, byte[] data
    ) {
        if (count <= 0 || count > (MAX_BYTES / CHUNK) + 1 || index < 0 || index >= count
            || data.length > CHUNK) {
            return;
        }
        Upload u = UPLOADS.get(player.m_20148_());
        if (u == null || u.id != upload) {
            u = new Upload(upload, count, kind == PORTRAIT_KIND ? PORTRAIT_KIND : PHOTO, mob == null ? "" : mob);
            UPLOADS.put(player.m_20148_(), u); // a new upload supersedes any abandoned one
        }
        if (u.parts.length != count || u.parts[index] != null) return;
        u.parts[index] = data;
        if (++u.arrived < count) return;
        UPLOADS.remove(player.m_20148_());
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

    private static void print(ServerPlayer player, byte[] png, int kind, String mob) {
        int[] size = size(png);
        if (size == null) return;
        boolean creative = player.m_150110_().f_35937_;
        if (!creative && player.m_150109_().m_18947_(Items.f_42516_) <= 0) {
            // each print costs a sheet of paper
            Notices.tell(player, Component.m_237115_("message.zoosigns.camera.no_paper"), true);
            return;
        }
        String id = store(player.f_8924_, png);
        if (id == null) return; // not stored, so no paper is taken
        if (!creative) {
            player.m_150109_().m_36022_(s -> s.m_150930_(Items.f_42516_), 1, player.f_36095_.m_39730_());
        }
        ItemStack item = photo(id, kind, size[0], size[1], mob, player.m_36316_().getName());
        if (!player.m_150109_().m_36054_(item)) player.m_36176_(item, false);
    }

    /** A photo item stack carrying the shot's id, kind, size, animal and maker. */
    public static ItemStack photo(String id, int kind, int w, int h, @Nullable String mob, @Nullable String by) {
        ItemStack stack = new ItemStack(Zoo.PHOTO.get());
        CompoundTag data = new CompoundTag();
        data.m_128359_("Photo", id);
        data.m_128405_("Kind", kind);
        data.m_128405_("W", w);
        data.m_128405_("H", h);
        if (mob != null && !mob.isEmpty()) data.m_128359_("Mob", mob);
        if (by != null) data.m_128359_("By", by);
        Zoo.setData(stack, data);
        return stack;
    }
}
