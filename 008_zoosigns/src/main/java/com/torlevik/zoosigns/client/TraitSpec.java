package com.torlevik.zoosigns.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.torlevik.zoosigns.TraitRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2378;
import net.minecraft.class_2520;
import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * One field of one species, as the client presents it.
 */
final class TraitSpec {

    /** How a value is encoded and decoded. */
    enum Type { INT, BYTE, BOOL, FLOAT, HOLDER, OBJECT, STRING, TAG }

    /** Where the field lives on the entity. */
    enum Kind { SYNCHED, SAVED, IDENTITY }

    /** What the editor shows. */
    final String label;
    final Kind kind;
    /** SYNCHED: the synched-data id. */
    final int dataId;
    /** Non-SYNCHED kinds: the field's key. */
    final String key;
    /** The field's wire slot, or -1 when it has none. */
    final int lane;
    final Type type;
    /** For HOLDER/OBJECT values: the registry id, to find a value in-game. */
    final String registry;
    /** For HOLDER: how many entries the registry had when the value was taken. */
    final int registrySize;
    /** The selectable values and their display names. */
    final List<JsonElement> values;
    final List<String> names;
    /** Numeric fields — no value list, a slider over [min, max]. */
    final boolean slider;
    final double min, max;
    /** Id of a paired field, or -1. */
    int twinId = -1;

    /**
     * This field applies only while another field holds a given value.
     */
    int requiresId = -1;
    JsonElement requiresValue;
    Type requiresType;
    /** For HOLDER/OBJECT conditions: the registry the required value lives in. */
    String requiresRegistry;
    /** The required value, decoded; null when there is no condition. */
    Object requiredValue() {
        if (requiresId < 0 || requiresValue == null) return null;
        return new TraitSpec("", Kind.SYNCHED, requiresId, null, -1, requiresType, requiresRegistry, 0,
                List.of(), List.of(), false, 0, 0).decode(requiresValue);
    }
    TraitSpec requiring(int id, JsonElement value, Type type, String registry) {
        this.requiresId = id;
        this.requiresValue = value;
        this.requiresType = type;
        this.requiresRegistry = registry;
        return this;
    }

    TraitSpec(String label, Kind kind, int dataId, String key, int lane, Type type,
            String registry, int registrySize, List<JsonElement> values, List<String> names,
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

    /** Same field, new label. */
    TraitSpec relabel(String newLabel) {
        TraitSpec out = new TraitSpec(newLabel, kind, dataId, key, lane, type, registry,
                registrySize, values, names, slider, min, max);
        out.requiresId = requiresId;
        out.twinId = twinId;
        out.requiresValue = requiresValue;
        out.requiresType = requiresType;
        out.requiresRegistry = requiresRegistry;
        return out;
    }

    /** The encoding type for a value taken from an entity. */
    static Type typeOf(Object value) {
        if (value instanceof class_2520) return Type.TAG;
        if (value instanceof Integer) return Type.INT;
        if (value instanceof Byte) return Type.BYTE;
        if (value instanceof Boolean) return Type.BOOL;
        if (value instanceof Float) return Type.FLOAT;
        if (value instanceof class_6880) return Type.HOLDER;
        if (value instanceof String) return Type.STRING;
        return Type.OBJECT;
    }

    /**
     * The id of the registry a value lives in, or null if it lives in none.
     */
    static String registryOf(Object value) {
        if (value instanceof class_6880<?> h) {
            return h.method_40230().map(k -> k.method_41185().toString()).orElse(null);
        }
        class_2378<Object> reg = TraitRules.builtinRegistryOf(value);
        if (reg == null) return null;
        var id = registryKey(reg);
        return id == null ? null : id.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_2960 registryKey(class_2378<?> reg) {
        return ((class_2378) class_7923.field_41167).method_10221(reg);
    }

    static JsonElement encode(Object value) {
        if (value instanceof class_2520 t) return new JsonPrimitive(t.toString());
        if (value instanceof Boolean b) return new JsonPrimitive(b);
        if (value instanceof Number n) return new JsonPrimitive(n);
        if (value instanceof String s) return new JsonPrimitive(s);
        if (value instanceof class_6880<?> h) {
            return h.method_40230().map(k -> new JsonPrimitive(k.method_29177().toString())).orElse(null);
        }
        // Registry entries serialize by their registry id.
        class_2378<Object> reg = TraitRules.builtinRegistryOf(value);
        var id = reg == null ? null : reg.method_10221(value);
        return id == null ? null : new JsonPrimitive(id.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    Object decode(JsonElement e) {
        try {
            return switch (type) {
                case INT -> e.getAsInt();
                case BYTE -> (byte) e.getAsInt();
                case BOOL -> e.getAsBoolean();
                case FLOAT -> e.getAsFloat();
                case HOLDER -> {
                    class_2378 reg = liveRegistry();
                    class_2960 id = class_2960.method_12829(e.getAsString());
                    yield reg == null || id == null ? null
                            : reg.method_40264(class_5321.method_29179(
                                    reg.method_30517(), id)).orElse(null);
                }
                case OBJECT -> {
                    class_2378 reg = liveRegistry();
                    class_2960 id = class_2960.method_12829(e.getAsString());
                    yield reg == null || id == null ? null : reg.method_10223(id);
                }
                case STRING -> e.getAsString();
                case TAG -> class_2522.method_10718("{v:" + e.getAsString() + "}").method_10580("v");
            };
        } catch (Exception broken) {
            return null; // values that cannot be read decode to nothing
        }
    }

    /** OBJECT values come from the built-in registries, all others from the current
     *  level's registries. */
    @SuppressWarnings("rawtypes")
    class_2378<?> liveRegistry() {
        if (registry == null) return null;
        var id = class_2960.method_12829(registry);
        if (id == null) return null;
        if (type == Type.OBJECT) {
            return (class_2378) class_7923.field_41167.method_10223(id);
        }
        if (class_310.method_1551().field_1687 == null) return null;
        return (class_2378) class_310.method_1551().field_1687
                .method_30349().method_33310(class_5321.method_29180(id)).orElse(null);
    }

    /**
     * A HOLDER value counts as current only while its live registry still has the
     * size recorded with it. Values that are not holders are always current.
     */
    boolean current() {
        if (type != Type.HOLDER) return true;
        var reg = liveRegistry();
        return reg != null && reg.method_10204() == registrySize;
    }

    // --- JSON -------------------------------------------------------------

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
                kind != Kind.SYNCHED ? o.get("key").getAsString() : null,
                o.has("lane") ? o.get("lane").getAsInt() : -1,
                Type.valueOf(o.get("type").getAsString()),
                o.has("registry") ? o.get("registry").getAsString() : null,
                o.has("registrySize") ? o.get("registrySize").getAsInt() : 0,
                values, names,
                slider, slider ? o.get("min").getAsDouble() : 0,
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
