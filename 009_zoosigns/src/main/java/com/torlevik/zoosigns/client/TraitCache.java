package com.torlevik.zoosigns.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.torlevik.zoosigns.SynchedData;
import com.torlevik.zoosigns.TraitRules;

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
 * What the Trait Editor has learned about animals. An animal whose traits were stored is
 * remembered, so a later visit shows its traits at once instead of probing again.
 *
 * <p>Knowledge lives in two places. The mod can ship a preload (keyed by the animal's
 * resource location); whatever is learned on this machine is kept too, in a file under the game
 * directory, and is checked before the preload. A cached answer is used whenever it still
 * fits: the same animal, in the same version of the same mods, with the same data structure it was
 * probed with. Anything else reads as stale, and the animal is probed again, which refreshes the entry.
 */
final class TraitCache {

    /**
     * Version of the detection method. Entries stored with a different value are not used.
     */
    static final int DETECTOR = 14;

    private static JsonObject local;
    private static JsonObject preload;
    private static String modsHash;

    private TraitCache() {
    }

    private static Path file() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("zoosigns").resolve("trait_editor_cache.json");
    }

    /** The remembered traits for this animal, if they still fit it, otherwise {@code null}. */
    static List<TraitSpec> find(LivingEntity mob, CompoundTag saved) {
        final String type = typeId(mob);
        final String structure = structure(mob, saved);
        final String owner = owner(mob);
        // Learned here comes before preloaded. Each is kept only when it still fits this
        // animal and no mod it involves has changed version since it was learned.
        final JsonObject mine = local().has(type) ? local().getAsJsonObject(type) : null;
        if (mine != null && matches(mine, structure, owner) && involvedUnchanged(mine)) {
            final List<TraitSpec> specs = specs(mine);
            if (specs != null) return specs;
        }
        final JsonObject given = preload().has(type) ? preload().getAsJsonObject(type) : null;
        if (given != null && matches(given, structure, owner) && involvedUnchanged(given)) return specs(given);
        return null;
    }

    /** Remember what this animal yielded, so the next opening needs no scan. */
    static void store(LivingEntity mob, CompoundTag saved, List<TraitSpec> specs) {
        final JsonObject entry = new JsonObject();
        entry.addProperty("detector", DETECTOR);
        entry.addProperty("structure", structure(mob, saved));
        entry.addProperty("owner", owner(mob));
        entry.add("involved", involved(mob, specs));
        final JsonArray traits = new JsonArray();
        for (TraitSpec spec : specs) traits.add(spec.toJson());
        entry.add("traits", traits);
        local().add(typeId(mob), entry);

        try {
            final Path path = file();
            Files.createDirectories(path.getParent());
            final Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
            Files.writeString(tmp, local().toString(), StandardCharsets.UTF_8);
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception failed) {
            LogUtils.getLogger().warn("Trait Editor: could not save what it learned", failed);
        }
    }

    /** Whether this animal has an entry learned on this machine. */
    static boolean learned(String typeId) {
        return local().has(typeId);
    }

    /** Forget everything learned on this machine, so the next opening of any animal probes it afresh. */
    static void clear() {
        local = new JsonObject();
        try {
            Files.deleteIfExists(file());
        } catch (Exception ignored) {
            // best effort
        }
    }

    private static boolean matches(JsonObject entry, String structure, String owner) {
        return entry.has("detector") && entry.get("detector").getAsInt() == DETECTOR
                && structure.equals(text(entry, "structure")) && owner.equals(text(entry, "owner"));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static List<TraitSpec> specs(JsonObject entry) {
        try {
            final List<TraitSpec> out = new ArrayList<>();
            for (JsonElement e : entry.getAsJsonArray("traits")) {
                final TraitSpec spec = TraitSpec.fromJson(e.getAsJsonObject());
                if (!spec.current()) return null; // outdated trait entry — read it fresh
                out.add(spec);
            }
            return out;
        } catch (RuntimeException broken) {
            return null;
        }
    }

    private static JsonObject local() {
        if (local == null) {
            local = new JsonObject();
            try {
                final Path path = file();
                if (Files.exists(path)) {
                    local = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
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
            try (InputStream in = TraitCache.class.getResourceAsStream("/zoosigns/trait_editor_preload.json")) {
                if (in != null) {
                    preload = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            } catch (Exception unreadable) {
                preload = new JsonObject();
            }
        }
        return preload;
    }

    /** The animal's namespaced id, {@code minecraft:sheep} and the like. */
    static String typeId(LivingEntity mob) {
        return BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).toString();
    }

    /** The version of the mod that brought this animal. Knowledge expires when this changes. */
    static String owner(LivingEntity mob) {
        final ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_());
        return ModList.get().getModContainerById(id.m_135827_())
                .map(c -> id.m_135827_() + "@" + c.getModInfo().getVersion())
                .orElse(id.m_135827_());
    }

    /**
     * The mods this animal's traits involve: the animal's own mod, plus whatever namespace a trait's
     * registry or string values mention, each with its current version. A change to any of these
     * sends the animal back to be probed again.
     */
    private static JsonObject involved(LivingEntity mob, List<TraitSpec> specs) {
        final TreeSet<String> ids = new TreeSet<>();
        ids.add(BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).m_135827_());
        for (TraitSpec spec : specs) {
            for (JsonElement e : spec.values) {
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                    final String v = e.getAsString().replace("\"", "");
                    final int colon = v.indexOf(':');
                    if (colon > 0 && v.substring(0, colon).matches("[a-z0-9_.-]+")) ids.add(v.substring(0, colon));
                }
            }
            if (spec.registry != null) ids.add(spec.registry.substring(0, Math.max(0, spec.registry.indexOf(':'))));
        }
        final JsonObject out = new JsonObject();
        for (String id : ids) if (!id.isEmpty()) out.addProperty(id, version(id));
        return out;
    }

    private static boolean involvedUnchanged(JsonObject entry) {
        if (!entry.has("involved")) return false; // entries without it are treated as stale
        for (Map.Entry<String, JsonElement> e : entry.getAsJsonObject("involved").entrySet()) {
            if (!e.getValue().getAsString().equals(version(e.getKey()))) return false;
        }
        return true;
    }

    private static String version(String modId) {
        return ModList.get().getModContainerById(modId).map(c -> c.getModInfo().getVersion().toString()).orElse("absent");
    }

    /** The display name of the mod whose id this is, if it is installed. */
    static String modName(String modId) {
        return ModList.get().getModContainerById(modId).map(c -> c.getModInfo().getDisplayName()).orElse(modId);
    }

    /** A hash of every installed mod and its version. */
    static String mods() {
        if (modsHash == null) {
            final TreeSet<String> all = new TreeSet<>();
            ModList.get().getMods().forEach(m -> all.add(m.getModId() + "@" + m.getVersion()));
            modsHash = hash(String.join(",", all));
        }
        return modsHash;
    }

    /** The animal's shape: a hash of its synced data ids and value types, and its editable saved keys and values. */
    static String structure(LivingEntity mob, CompoundTag saved) {
        final StringBuilder out = new StringBuilder();
        final List<SynchedEntityData.DataItem<?>> items = new ArrayList<>(SynchedData.items(mob.m_20088_()));
        items.sort(Comparator.comparingInt(i -> i.m_135396_().m_135015_()));
        for (SynchedEntityData.DataItem<?> item : items) {
            final Object v = item.m_135403_();
            out.append(item.m_135396_().m_135015_()).append(':').append(v == null ? "null" : v.getClass().getName()).append(';');
        }
        out.append('|');
        if (saved != null) {
            for (String key : new TreeSet<>(saved.m_128431_())) {
                if (TraitRules.editableKey(key)) out.append(key).append(':').append(saved.m_128435_(key)).append(';');
            }
        }
        return hash(out.toString());
    }

    private static String hash(String text) {
        try {
            final byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d);
        } catch (Exception impossible) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
