package com.torlevik.terrariums.world;

import com.mojang.logging.LogUtils;
import com.torlevik.terrariums.TerrariumsMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

/**
 * Saved data that can also be adopted from an older {@code data/<name>.dat} file: if the data is absent,
 * the first legacy file found is read once and stored; the old file stays untouched.
 */
public final class LegacySavedData {

  private static final Logger LOGGER = LogUtils.getLogger();

  /** The registry key/codec pair for one saved-data class. */
  public static <T extends SavedData> SavedDataType<T> type(String name, Supplier<T> fresh,
                                                            BiFunction<CompoundTag, HolderLookup.Provider, T> load,
                                                            BiFunction<T, HolderLookup.Provider, CompoundTag> save) {
    return new SavedDataType<>(TerrariumsMod.id(name), fresh,
        CompoundTag.CODEC.xmap(tag -> load.apply(tag, registries()), t -> save.apply(t, registries())), null);
  }

  /** Registry access of the running server, used by the codecs; null while no server runs. */
  private static volatile HolderLookup.Provider registries;

  private static HolderLookup.Provider registries() {
    HolderLookup.Provider r = registries;
    return r != null ? r : net.minecraft.core.RegistryAccess.EMPTY;
  }

  public static void register() {
    net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STARTING.register(
        server -> registries = server.registryAccess());
    net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STOPPED.register(
        server -> registries = null);
  }

  /** The data for {@code type}; if absent, adopts the first legacy file found, else a fresh instance. */
  public static <T extends SavedData> T get(ServerLevel level, SavedDataType<T> type, String legacyName,
                                            BiFunction<CompoundTag, HolderLookup.Provider, T> load) {
    var storage = level.getDataStorage();
    T data = storage.get(type);
    if (data != null) return data;
    for (Path file : legacyFiles(level, legacyName)) {
      if (Files.isRegularFile(file)) {
        try {
          // Go through the storage so the data is saved under the new type; the old file is left untouched.
          CompoundTag whole = storage.readTagFromDisk(file, null, 0);
          data = load.apply(whole.getCompoundOrEmpty("data"), level.registryAccess());
          storage.set(type, data);
          LOGGER.info("Moved {} to {}", file, type.id());
          return data;
        } catch (IOException | RuntimeException e) {
          LOGGER.error("Couldn't read {}", file, e);
        }
      }
    }
    return storage.computeIfAbsent(type);
  }

  /** The legacy file locations: the vanilla dimension's folder first, then the dimension's storage folder. */
  private static List<Path> legacyFiles(ServerLevel level, String legacyName) {
    Path root = level.getServer().getWorldPath(LevelResource.ROOT);
    String file = legacyName + ".dat";
    List<Path> out = new ArrayList<>();
    ResourceKey<Level> dim = level.dimension();
    if (dim == Level.OVERWORLD) out.add(root.resolve("data").resolve(file));
    else if (dim == Level.NETHER) out.add(root.resolve("DIM-1").resolve("data").resolve(file));
    else if (dim == Level.END) out.add(root.resolve("DIM1").resolve("data").resolve(file));
    out.add(DimensionType.getStorageFolder(dim, root).resolve("data").resolve(file));
    return out;
  }

  private LegacySavedData() {}
}
