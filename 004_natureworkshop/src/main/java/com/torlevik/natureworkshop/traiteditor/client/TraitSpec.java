package com.torlevik.natureworkshop.traiteditor.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.torlevik.natureworkshop.traiteditor.TraitRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** One editable field of a trait. */
final class TraitSpec {

    enum Kind {
        /** Addressed by a synced data id. */
        SYNCHED,
        /** Addressed by a key. */
        SAVED,
        /** Addressed by a key. */
        IDENTITY
    }

    /** How a value is encoded in JSON. */
    enum Type {
        INT, BYTE, BOOL, FLOAT,
        /** A registry reference, by resource id. */
        HOLDER,
        /** A built-in registry entry, by resource id. */
        OBJECT,
        STRING,
        /** A value serialized as SNBT. */
        TAG
    }

    final String label;
    final Kind kind;
    /** Synced data id, or -1 when the kind is not SYNCHED. */
    final int dataId;
    /** Key for SAVED / IDENTITY, null for SYNCHED. */
    final String key;
    /** Lane the value sits in, or {@code -1} for none. */
    final int lane;
    final Type type;
    /** Registry resource id for HOLDER/OBJECT values. */
    final String registry;
    /** Size of the registry when this spec was built; {@link #current()} compares against it. */
    final int registrySize;
    /** Values offered, as JSON. */
    final List<JsonElement> values;
    /** Display names, parallel to {@link #values}. */
    final List<String> names;
    /** A continuous min-max range instead of a list of values. */
    final boolean slider;
    final double min;
    final double max;

    /** Synced id this spec depends on, and the value it waits for (decoded with {@link #requiresType}
     *  in {@link #requiresRegistry}). */
    int requiresId = -1;
    JsonElement requiresValue;
    Type requiresType;
    String requiresRegistry;

    TraitSpec requiring(int requiredId, JsonElement requiredValue, TraitSpec.Type requiredType, String requiredRegistry) {
        requiresId = requiredId;
        requiresValue = requiredValue;
        requiresType = requiredType;
        requiresRegistry = requiredRegistry;
        return this;
    }

    /** The required value, decoded with the required type and registry. */
    Object requiredValue() {
        if (requiresId < 0 || requiresValue == null) return null;
        TraitSpec parent = new TraitSpec("", Kind.SYNCHED, requiresId, null, -1, requiresType, requiresRegistry, 0,
                List.of(), List.of(), false, 0, 0);
        return parent.decode(requiresValue);
    }

    /** Id of a twin spec, or -1. */
    int twinId = -1;

    TraitSpec(String label, Kind kind, int dataId, String key, int lane, Type type, String registry,
              int registrySize, List<JsonElement> values, List<String> names,
              boolean slider, double min, double max) {
        this.label = label;
        this.kind = kind;
        this.dataId = dataId;
        this.key = key;
        this.lane = lane;
        this.type = type;
        this.registry = registry;
        this.registrySize = registrySize;
        this.values = values;
        this.names = names;
        this.slider = slider;
        this.min = min;
        this.max = max;
    }

    /** A renamed copy that keeps the dependency and twin fields. */
    TraitSpec relabel(String newLabel) {
        TraitSpec copy = new TraitSpec(newLabel, kind, dataId, key, lane, type, registry,
                registrySize, values, names, slider, min, max);
        copy.requiresId = requiresId;
        copy.twinId = twinId;
        copy.requiresValue = requiresValue;
        copy.requiresType = requiresType;
        copy.requiresRegistry = requiresRegistry;
        return copy;
    }

    static Type typeOf(Object value) {
        if (value instanceof Tag) return Type.TAG;
        if (value instanceof Integer) return Type.INT;
        if (value instanceof Byte) return Type.BYTE;
        if (value instanceof Boolean) return Type.BOOL;
        if (value instanceof Float) return Type.FLOAT;
        if (value instanceof Holder<?>) return Type.HOLDER;
        if (value instanceof String) return Type.STRING;
        return Type.OBJECT;
    }

    /** The id of the registry a value belongs to, or null if none is known. */
    static String registryOf(Object value) {
        if (value instanceof Holder<?> holder) {
            return holder.m_203543_()
                    .map(key -> key.m_211136_().toString())
                    .orElse(null);
        }
        Registry<Object> builtin = TraitRules.builtinRegistryOf(value);
        if (builtin == null) return null;
        ResourceLocation id = registryKey(builtin);
        return id == null ? null : id.toString();
    }

    /** The id a registry has in the root registry. */
    private static ResourceLocation registryKey(Registry<?> registry) {
        return ((Registry) BuiltInRegistries.f_257047_).m_7981_(registry);
    }

    static JsonElement encode(Object value) {
        if (value instanceof Tag tag) return new JsonPrimitive(tag.toString());
        if (value instanceof Boolean b) return new JsonPrimitive(b);
        if (value instanceof Number n) return new JsonPrimitive(n);
        if (value instanceof String s) return new JsonPrimitive(s);
        if (value instanceof Holder<?> holder) {
            return holder.m_203543_()
                    .map(key -> (JsonElement) new JsonPrimitive(key.m_135782_().toString()))
                    .orElse(null);
        }
        // Built-in registry entries encode as their id.
        Registry<Object> builtin = TraitRules.builtinRegistryOf(value);
        ResourceLocation id = builtin == null ? null : builtin.m_7981_(value);
        return id == null ? null : new JsonPrimitive(id.toString());
    }

    Object decode(JsonElement wire) {
        try {
            return switch (type) {
                case INT -> wire.getAsInt();
                case BYTE -> (byte) wire.getAsInt();
                case BOOL -> wire.getAsBoolean();
                case FLOAT -> wire.getAsFloat();
                case STRING -> wire.getAsString();
                case TAG -> TagParser.m_129359_("{v:" + wire.getAsString() + "}").m_128423_("v");
                case HOLDER -> {
                    Registry reg = liveRegistry();
                    ResourceLocation id = ResourceLocation.m_135820_(wire.getAsString());
                    if (reg == null || id == null) yield null;
                    yield reg.m_203636_(ResourceKey.m_135785_(reg.m_123023_(), id)).orElse(null);
                }
                case OBJECT -> {
                    Registry<?> reg = liveRegistry();
                    ResourceLocation id = ResourceLocation.m_135820_(wire.getAsString());
                    yield reg == null || id == null ? null : reg.m_7745_(id);
                }
            };
        } catch (Exception ignored) {
            // Values that cannot be read decode to null.
            return null;
        }
    }

    /**
     * The registry values of this spec resolve against: the built-in one for
     * OBJECT, otherwise the one of the client's current level (null without a level).
     */
    Registry<?> liveRegistry() {
        if (registry == null) return null;
        ResourceLocation id = ResourceLocation.m_135820_(registry);
        if (id == null) return null;
        if (type == Type.OBJECT) {
            return (Registry) BuiltInRegistries.f_257047_.m_7745_(id);
        }
        if (Minecraft.m_91087_().f_91073_ == null) return null;
        return (Registry) Minecraft.m_91087_().f_91073_.m_9598_()
                .m_6632_(ResourceKey.m_135788_(id))
                .orElse(null);
    }

    /** Whether a HOLDER spec still matches the live registry's size; other types always do. */
    boolean current() {
        if (type != Type.HOLDER) return true;
        Registry<?> reg = liveRegistry();
        return reg != null && reg.m_13562_() == registrySize;
    }

    // --- JSON. -------------------------------------------------------------

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("kind", kind.name());
        if (kind == Kind.SYNCHED) o.addProperty("id", dataId);
        else o.addProperty("key", key);
        if (lane >= 0) o.addProperty("lane", lane);
        o.addProperty("type", type.name());
        if (registry != null) {
            o.addProperty("registry", registry);
            o.addProperty("registrySize", registrySize);
        }
        if (requiresId >= 0 && requiresValue != null) {
            o.addProperty("requires", requiresId);
            o.add("requiresValue", requiresValue);
            o.addProperty("requiresType", requiresType.name());
            if (requiresRegistry != null) o.addProperty("requiresRegistry", requiresRegistry);
        }
        if (twinId >= 0) o.addProperty("twin", twinId);
        if (slider) {
            o.addProperty("min", min);
            o.addProperty("max", max);
        } else {
            JsonArray vs = new JsonArray();
            values.forEach(vs::add);
            o.add("values", vs);
            JsonArray ns = new JsonArray();
            names.forEach(ns::add);
            o.add("names", ns);
        }
        return o;
    }

    static TraitSpec fromJson(JsonObject o) {
        Kind kind = Kind.valueOf(o.get("kind").getAsString());
        boolean slider = o.has("min");
        List<JsonElement> values = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (!slider) {
            o.getAsJsonArray("values").forEach(values::add);
            o.getAsJsonArray("names").forEach(n -> names.add(n.getAsString()));
        }
        return new TraitSpec(
                o.get("label").getAsString(),
                kind,
                kind == Kind.SYNCHED ? o.get("id").getAsInt() : -1,
                kind != Kind.SYNCHED ? o.get("key").getAsString() : null,
                o.has("lane") ? o.get("lane").getAsInt() : -1,
                Type.valueOf(o.get("type").getAsString()),
                o.has("registry") ? o.get("registry").getAsString() : null,
                o.has("registrySize") ? o.get("registrySize").getAsInt() : 0,
                values, names, slider,
                slider ? o.get("min").getAsDouble() : 0,
                slider ? o.get("max").getAsDouble() : 0)
                .requiringFrom(o);
    }

    private TraitSpec requiringFrom(JsonObject o) {
        if (o.has("twin")) twinId = o.get("twin").getAsInt();
        if (o.has("requires")) {
            requiring(o.get("requires").getAsInt(), o.get("requiresValue"),
                    Type.valueOf(o.get("requiresType").getAsString()),
                    o.has("requiresRegistry") ? o.get("requiresRegistry").getAsString() : null);
        }
        return this;
    }
}
