// Stand-in for Mojang DataFixerUpper's RecordCodecBuilder (not available here): builds a codec
// that reads a JSON object's fields and hands them to a constructor.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    final Function<JsonObject, F> reader;

    RecordCodecBuilder(Function<JsonObject, F> reader) { this.reader = reader; }

    /** One field of the record, read by name. */
    public static <O, F> RecordCodecBuilder<O, F> field(String name, Function<JsonElement, F> read) {
        return new RecordCodecBuilder<>(json -> {
            JsonElement value = json.get(name);
            // A missing key throws here; DataFixerUpper returns an error result instead.
            if (value == null) throw new IllegalArgumentException("No key " + name + " in " + json);
            return read.apply(value);
        });
    }

    /** A builder over a whole-object reader. */
    public static <O, F> RecordCodecBuilder<O, F> field0(Function<JsonObject, F> reader) { return new RecordCodecBuilder<>(reader); }

    public F read(JsonObject json) { return reader.apply(json); }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> built = unbox(builder.apply(new Instance<>()));
        return json -> built.reader.apply(json.getAsJsonObject());
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return MapCodec.of(unbox(builder.apply(new Instance<>())).reader);
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    public static final class Mu<O> {}

    public static final class Instance<O> {
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) { return new Products.P1<>(t1); }

        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2) { return new Products.P2<>(t1, t2); }
    }
}
