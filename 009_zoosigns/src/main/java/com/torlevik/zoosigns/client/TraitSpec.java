package com.torlevik.zoosigns.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.torlevik.zoosigns.TraitRules;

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

/** One editable trait as recorded on the client, with its JSON form and value encoding/decoding. */
final class TraitSpec {

    /** SYNCHED traits are identified by their entity data id; the other kinds are identified by a key. */
    enum Kind { SYNCHED, SAVED, IDENTITY }
    /** HOLDER traits are registry references resolved in the level's registries; OBJECT values are resolved by id
     *  through the built-in registries; TAG is an NBT tag; the rest are primitives. Drives value decoding. */
    enum Type { INT, BYTE, BOOL, FLOAT, HOLDER, OBJECT, STRING, TAG }

    final String label;
    final Kind kind;
    /** Entity data-id for SYNCHED traits; -1 otherwise. */
    final int dataId;
    /** Key for non-synched traits; null for synched ones. */
    final String key;
    /** Sort lane; -1 when unset. */
    final int lane;
    final Type type;
    /** The id of the registry the trait's values come from, or null for non-registry traits, plus that registry's
     *  size when recorded. A size change marks the recorded values as possibly stale. */
    final String registry;
    final int registrySize;
    /** Encoded alternatives, in on-screen order. */
    final List<JsonElement> values;
    final List<String> names;
    /** Continuous number shown as a slider instead of a list of values. */
    final boolean slider;
    final double min;
    final double max;

    /** Data id of the trait this one is gated on; -1 = always shown. */
    int requiresId = -1;
    /** Data id of a twin trait; -1 = none. */
    int twinId = -1;
    JsonElement requiresValue;
    Type requiresType;
    /** The registry the gate's value lives in, for HOLDER/OBJECT gates; null otherwise. */
    String requiresRegistry;

    /** Marks this trait as gated on another trait holding the given encoded value. Returns itself. */
    TraitSpec requiring(int id, JsonElement value, Type type, String registry) {
        this.requiresId = id;
        this.requiresValue = value;
        this.requiresType = type;
        this.requiresRegistry = registry;
        return this;
    }

    /** The Object form of the value the gate trait must hold for this one to apply, or null if ungated/unresolvable. */
    Object requiredValue() {
        if (requiresId < 0 || requiresValue == null) return null;
        // A probe sharing only the gate's value type and registry, to reuse decode().
        TraitSpec probe = new TraitSpec("", Kind.SYNCHED, requiresId, null, -1, requiresType, requiresRegistry, 0, List.of(), List.of(), false, 0, 0);
        return probe.decode(requiresValue);
    }

    TraitSpec(String label, Kind kind, int dataId, String key, int lane, Type type,
              String registry, int registrySize,
              List<JsonElement> values, List<String> names, boolean slider, double min, double max) {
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

    /** A copy of this spec under a different label. */
    TraitSpec relabel(String newLabel) {
        TraitSpec out = new TraitSpec(newLabel, kind, dataId, key, lane, type, registry, registrySize,
                values, names, slider, min, max);
        out.requiresId = requiresId;
        out.twinId = twinId;
        out.requiresValue = requiresValue;
        out.requiresType = requiresType;
        out.requiresRegistry = requiresRegistry;
        return out;
    }

    static Type typeOf(Object value) {
        if (value instanceof Tag) return Type.TAG;
        if (value instanceof Integer) return Type.INT;
        if (value instanceof Byte) return Type.BYTE;
        if (value instanceof Boolean) return Type.BOOL;
        if (value instanceof Float) return Type.FLOAT;
        if (value instanceof Holder) return Type.HOLDER;
        if (value instanceof String) return Type.STRING;
        return Type.OBJECT;
    }

    static String registryOf(Object value) {
        if (value instanceof Holder<?> holder) {
            return holder.m_203543_().map(key -> key.m_211136_().toString()).orElse(null);
        }
        Registry<Object> builtin = TraitRules.builtinRegistryOf(value);
        if (builtin == null) {
            return null;
        }
        ResourceLocation id = registryKey(builtin);
        return id == null ? null : id.toString();
    }

    private static ResourceLocation registryKey(Registry<?> registry) {
        return ((Registry) BuiltInRegistries.f_257047_).m_7981_(registry);
    }

    static JsonElement encode(Object value) {
        if (value instanceof Tag tag) return new JsonPrimitive(tag.toString());
        if (value instanceof Boolean b) return new JsonPrimitive(b);
        if (value instanceof Number n) return new JsonPrimitive(n);
        if (value instanceof String s) return new JsonPrimitive(s);
        if (value instanceof Holder<?> h) {
            return h.m_203543_().map(k -> (JsonElement) new JsonPrimitive(k.m_135782_().toString())).orElse(null);
        }
        // Other objects are encoded by their id in their built-in registry.
        Registry<Object> builtin = TraitRules.builtinRegistryOf(value);
        ResourceLocation id = builtin == null ? null : builtin.m_7981_(value);
        return id == null ? null : new JsonPrimitive(id.toString());
    }

    Object decode(JsonElement e) {
        try {
            return switch (type) {
                case INT -> e.getAsInt();
                case BYTE -> (byte) e.getAsInt();
                case BOOL -> e.getAsBoolean();
                case FLOAT -> e.getAsFloat();
                case STRING -> e.getAsString();
                case TAG -> TagParser.m_129359_("{v:" + e.getAsString() + "}").m_128423_("v");
                case HOLDER -> {
                    Registry reg = liveRegistry();
                    ResourceLocation id = ResourceLocation.m_135820_(e.getAsString());
                    yield reg == null || id == null
                            ? null
                            : reg.m_203636_(ResourceKey.m_135785_(reg.m_123023_(), id)).orElse(null);
                }
                case OBJECT -> {
                    Registry<?> reg = liveRegistry();
                    ResourceLocation id = ResourceLocation.m_135820_(e.getAsString());
                    yield reg == null || id == null ? null : reg.m_7745_(id);
                }
            };
        } catch (Exception broken) {
            return null;
        }
    }

    Registry<?> liveRegistry() {
        if (registry == null) {
            return null;
        }
        ResourceLocation id = ResourceLocation.m_135820_(registry);
        if (id == null) {
            return null;
        }
        if (type == Type.OBJECT) {
            return BuiltInRegistries.f_257047_.m_7745_(id);
        }
        if (Minecraft.m_91087_().f_91073_ == null) {
            return null;
        }
        return Minecraft.m_91087_().f_91073_.m_9598_().m_6632_(ResourceKey.m_135788_(id)).orElse(null);
    }

    /** False for a HOLDER trait whose live registry is missing or no longer has the recorded size. */
    boolean current() {
        if (type != Type.HOLDER) {
            return true;
        }
        Registry<?> reg = liveRegistry();
        return reg != null && reg.m_13562_() == registrySize;
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("kind", kind.name());
        if (kind == Kind.SYNCHED) {
            o.addProperty("id", dataId);
        } else {
            o.addProperty("key", key);
        }
        if (lane >= 0) {
            o.addProperty("lane", lane);
        }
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
            JsonArray v = new JsonArray();
            values.forEach(v::add);
            o.add("values", v);
            JsonArray n = new JsonArray();
            names.forEach(n::add);
            o.add("names", n);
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
        return new TraitSpec(o.get("label").getAsString(), kind,
                kind == Kind.SYNCHED ? o.get("id").getAsInt() : -1,
                kind == Kind.SYNCHED ? null : o.get("key").getAsString(),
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
        if (o.has("requires")) requiring(o.get("requires").getAsInt(), o.get("requiresValue"), Type.valueOf(o.get("requiresType").getAsString()),
                o.has("requiresRegistry") ? o.get("requiresRegistry").getAsString() : null);
        return this;
    }
}
