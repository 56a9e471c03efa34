// Stand-in for Minecraft's DimensionDataStorage (not available here).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

/** Named saved data of one level, kept in {@code <folder>/<name>.dat} under {@code data}. */
public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, Codec<? extends SavedData>> codecs = new HashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = folder.resolve(name + ".dat");
            if (Files.exists(file)) {
                try {
                    data = load.apply(NbtIo.readCompressed(file).getCompound("data"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                data = create.get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** The data of a type, loaded from its file on first use; null when there is none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        String name = name(type);
        SavedData data = cache.get(name);
        if (data == null && Files.exists(folder.resolve(name + ".dat"))) {
            try {
                data = type.codec().fromTag(readTagFromDisk(folder.resolve(name + ".dat"), null, 0).getCompound("data"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            set(type, (T) data);
        }
        return (T) data;
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) set(type, data = type.constructor().get());
        return data;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(name(type), data);
        codecs.put(name(type), type.codec());
        data.setDirty();
    }

    /**
     * The fix type and version are ignored and the tag is returned as read, while Minecraft runs
     * old data through its data fixer.
     */
    public CompoundTag readTagFromDisk(Path file, @Nullable Object fixType, int version) throws IOException { return NbtIo.readCompressed(file); }

    private static String name(SavedDataType<?> type) { return type.id().getNamespace() + "/" + type.id().getPath(); }

    /** Writes every dirty entry to its file. */
    @SuppressWarnings("unchecked")
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            // Only the data tag goes into the root here, while Minecraft also writes the current
            // data version beside it.
            CompoundTag root = new CompoundTag();
            Codec<SavedData> codec = (Codec<SavedData>) codecs.get(name);
            root.put("data", codec != null ? codec.toTag(data) : data.m_7176_(new CompoundTag()));
            try {
                NbtIo.writeCompressed(root, folder.resolve(name + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { return computeIfAbsent(load, create, name); }
}
