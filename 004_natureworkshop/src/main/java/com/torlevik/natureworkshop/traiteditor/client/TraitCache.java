package com.torlevik.natureworkshop.traiteditor.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.torlevik.natureworkshop.traiteditor.SynchedData;
import com.torlevik.natureworkshop.traiteditor.TraitRules;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

/**
 * What has already been learned about a kind of animal.
 * <p>
 * Entries are keyed by the animal's type and the shape of its data, never by
 * the animal's own values, so one cached answer serves every animal of that
 * kind.
 */
final class TraitCache {

    // Version of the cache key; entries written with another value are ignored.
    static final int DETECTOR = 15;

    private static JsonObject local;
    private static JsonObject preload;
    private static String modsHash;

    private TraitCache() {
    }

    private static Path file() {
        return Minecraft.m_91087_().f_91069_.toPath()
                .resolve("terrariums").resolve("trait_editor_cache.json");
    }

    /** Null means nothing usable is cached. */
    static List<TraitSpec> find(LivingEntity mob, CompoundTag saved) {
        String type = typeId(mob);
        String structure = structure(mob, saved);
        String owner = owner(mob);
        // The player's own cache first, then the bundled preload.
        JsonObject entry = local().has(type) ? local().getAsJsonObject(type) : null;
        if (entry != null && matches(entry, structure, owner) && involvedUnchanged(entry)) {
            List<TraitSpec> specs = specs(entry);
            if (specs != null) return specs;
        }
        entry = preload().has(type) ? preload().getAsJsonObject(type) : null;
        if (entry != null && matches(entry, structure, owner) && involvedUnchanged(entry)) {
            return specs(entry);
        }
        return null;
    }

    private static boolean matches(JsonObject entry, String structure, String owner) {
        return entry.has("detector") && entry.get("detector").getAsInt() == DETECTOR
                && structure.equals(text(entry, "structure"))
                && owner.equals(text(entry, "owner"));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static List<TraitSpec> specs(JsonObject entry) {
        try {
            List<TraitSpec> out = new ArrayList<>();
            for (JsonElement e : entry.getAsJsonArray("traits")) {
                TraitSpec spec = TraitSpec.fromJson(e.getAsJsonObject());
                if (!spec.current()) return null;
                out.add(spec);
            }
            return out;
        } catch (RuntimeException broken) {
            return null;
        }
    }

    /**
     * Records what was learned about this animal's type and saves the cache.
     */
    static void store(LivingEntity mob, CompoundTag saved, List<TraitSpec> specs) {
        JsonObject entry = new JsonObject();
        entry.addProperty("detector", DETECTOR);
        entry.addProperty("structure", structure(mob, saved));
        entry.addProperty("owner", owner(mob));
        // The mods this entry depends on, each at its version, so a changed
        // mod invalidates only the entries that involve it.
        entry.add("involved", involved(mob, specs));
        JsonArray traits = new JsonArray();
        for (TraitSpec spec : specs) traits.add(spec.toJson());
        entry.add("traits", traits);
        local().add(typeId(mob), entry);

        try {
            // Written to a temporary file and moved into place atomically, so
            // a crash mid-write leaves the old file intact.
            Path path = file();
            Files.createDirectories(path.getParent());
            Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
            Files.writeString(tmp, local().toString(), StandardCharsets.UTF_8);
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception failed) {
            LogUtils.getLogger().warn("Trait Editor: could not save what it learned", failed);
        }
    }

    /** Whether an animal of this type has already been looked through. */
    static boolean learned(String typeId) {
        return local().has(typeId);
    }

    static void clear() {
        local = new JsonObject();
        try {
            Files.deleteIfExists(file());
        } catch (Exception ignored) {
        }
    }

    private static JsonObject local() {
        if (local == null) {
            local = new JsonObject();
            try {
                Path path = file();
                if (Files.exists(path)) {
                    local = JsonParser.parseString(
                            Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            } catch (Exception unreadable) {
                local = new JsonObject();
            }
        }
        return local;
    }

    private static JsonObject preload() {
        if (preload == null) {
            preload = new JsonObject();
            try (InputStream in = TraitCache.class
                    .getResourceAsStream("/terrariums/trait_editor_preload.json")) {
                if (in != null) {
                    preload = JsonParser.parseReader(
                            new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            } catch (Exception unreadable) {
                preload = new JsonObject();
            }
        }
        return preload;
    }

    static String typeId(LivingEntity mob) {
        return BuiltInRegistries.f_256780_
                .m_7981_(mob.m_6095_()).toString();
    }

    /**
     * The mod's display name, or its id if no such mod is loaded.
     */
    static String modName(String modId) {
        return ModList.get().getModContainerById(modId)
                .map(mod -> mod.getModInfo().getDisplayName())
                .orElse(modId);
    }

    /** Which mod owns this animal's type -- its id plus the version it was checked at. */
    static String owner(LivingEntity mob) {
        ResourceLocation id =
                BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_());
        return ModList.get().getModContainerById(id.m_135827_())
                .map(c -> id.m_135827_() + "@" + c.getModInfo().getVersion())
                .orElse(id.m_135827_());
    }

    /**
     * Which mods these traits involve, each at its version: the animal's own
     * mod, namespaces named in string values, and each trait's registry
     * namespace.
     */
    private static JsonObject involved(LivingEntity mob, List<TraitSpec> specs) {
        TreeSet<String> ids = new TreeSet<>();
        ids.add(BuiltInRegistries.f_256780_
                .m_7981_(mob.m_6095_()).m_135827_());
        for (TraitSpec spec : specs) {
            for (JsonElement e : spec.values) {
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                    String v = e.getAsString().replace("\"", "");
                    int colon = v.indexOf(':');
                    if (colon > 0 && v.substring(0, colon).matches("[a-z0-9_.-]+")) {
                        ids.add(v.substring(0, colon));
                    }
                }
            }
            if (spec.registry != null) {
                ids.add(spec.registry.substring(0, Math.max(0, spec.registry.indexOf(':'))));
            }
        }
        JsonObject out = new JsonObject();
        for (String id : ids) if (!id.isEmpty()) out.addProperty(id, version(id));
        return out;
    }

    /** Whether every mod a lesson involves is still at the version it was checked against. */
    private static boolean involvedUnchanged(JsonObject entry) {
        if (!entry.has("involved")) return false;
        for (Map.Entry<String, JsonElement> e : entry.getAsJsonObject("involved").entrySet()) {
            if (!e.getValue().getAsString().equals(version(e.getKey()))) return false;
        }
        return true;
    }

    private static String version(String modId) {
        return ModList.get().getModContainerById(modId)
                .map(c -> c.getModInfo().getVersion().toString())
                .orElse("absent");
    }

    /** A hash of every mod in the pack, at the version each is at. */
    static String mods() {
        if (modsHash == null) {
            TreeSet<String> all = new TreeSet<>();
            ModList.get().getMods().forEach(
                    m -> all.add(m.getModId() + "@" + m.getVersion()));
            modsHash = hash(String.join(",", all));
        }
        return modsHash;
    }

    /**
     * A hash of the animal's structure: each synched data id with the type of
     * its value, and each editable saved key with its tag type -- never the
     * values themselves.
     */
    static String structure(LivingEntity mob, CompoundTag saved) {
        StringBuilder out = new StringBuilder();
        // Sorted by id so the same structure always hashes the same way.
        // id:TYPE, never the value: a value holds the animal's own data.
        List<SynchedEntityData.DataItem<?>> items =
                new ArrayList<>(SynchedData.items(mob.m_20088_()));
        items.sort(Comparator.comparingInt(i -> i.m_135396_().m_135015_()));
        for (SynchedEntityData.DataItem<?> item : items) {
            Object v = item.m_135403_();
            out.append(item.m_135396_().m_135015_()).append(':')
               .append(v == null ? "null" : v.getClass().getName()).append(';');
        }
        // The shape of the saved data, never its content.
        out.append('|');
        if (saved != null) {
            for (String key : new TreeSet<>(saved.m_128431_())) {
                if (TraitRules.editableKey(key)) {
                    out.append(key).append(':').append(saved.m_128435_(key)).append(';');
                }
            }
        }
        return hash(out.toString());
    }

    private static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d);
        } catch (Exception impossible) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
