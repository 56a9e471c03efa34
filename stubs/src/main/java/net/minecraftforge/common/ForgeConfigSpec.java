// Stand-in for Forge's ForgeConfigSpec (not available here): a TOML config file of typed,
// checked values, read with night-config; missing or invalid values are reset to their defaults.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<Pair<List<String>, String>> sectionComments;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, List<Pair<List<String>, String>> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /** Reads the file (writing it with defaults where missing or invalid) and binds the values to it. */
    public void load(Path file) {
        this.file = file;
        Config read = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(reader);
            } catch (IOException | RuntimeException e) {
                read = null;
            }
        }
        boolean rewrite = read == null;
        for (ConfigValue<?> value : values) {
            Object raw = read == null ? null : read.get(value.path);
            rewrite |= !value.accept(raw);
        }
        if (rewrite) save();
    }

    /** Whether the config has been read from its file. */
    public boolean isLoaded() { return file != null; }

    /** The values by their dotted paths, as the file holds them. */
    public String describe() {
        StringBuilder out = new StringBuilder("{");
        for (ConfigValue<?> value : values) out.append(out.length() > 1 ? ", " : "").append(String.join(".", value.path)).append('=').append(value.value);
        return out.append('}').toString();
    }

    /** Writes every value, with its comment, to the bound file. */
    public void save() {
        // An unbound spec returns silently here, while Forge's save needs a loaded config and
        // throws without one.
        if (file == null) return;
        CommentedConfig out = TomlFormat.newConfig();
        for (Pair<List<String>, String> section : sectionComments) {
            if (out.get(section.getLeft()) == null) out.set(section.getLeft(), TomlFormat.newConfig());
            out.setComment(section.getLeft(), section.getRight());
        }
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.value);
            if (value.comment != null) out.setComment(value.path, value.comment);
        }
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write(out, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<Pair<List<String>, String>> sectionComments = new ArrayList<>();
        private String comment;

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T built = consumer.apply(this);
            return Pair.of(built, new ForgeConfigSpec(values, sectionComments));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values, sectionComments); }

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) sectionComments.add(Pair.of(new ArrayList<>(path), comment));
            comment = null;
            return this;
        }

        public Builder pop() {
            // Popping with an empty path throws IndexOutOfBoundsException here, while Forge's
            // builder throws IllegalArgumentException.
            path.remove(path.size() - 1);
            return this;
        }

        private <V, C extends ConfigValue<V>> C add(C value) {
            values.add(value);
            comment = null;
            return value;
        }

        private List<String> at(String name) {
            List<String> full = new ArrayList<>(path);
            full.addAll(Arrays.asList(name.split("\\.")));
            return full;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(at(name), comment, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(at(name), comment, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(at(name), comment, defaultValue,
                    v -> v instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final String comment;
        private final T defaultValue;
        private final Predicate<Object> validator;
        T value;

        ConfigValue(List<String> path, String comment, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        /** Takes a value read from the file; false (and the default) when it is missing or invalid. */
        @SuppressWarnings("unchecked")
        boolean accept(Object raw) {
            if (raw != null && validator.test(raw)) {
                value = (T) convert(raw);
                return true;
            }
            value = defaultValue;
            return false;
        }

        Object convert(Object raw) { return raw; }

        /**
         * Before load this returns the default here, while Forge throws IllegalStateException when
         * a value is read before its config is loaded.
         */
        @Override public T get() { return value; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, v -> v instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment == null ? "Range: " + min + " ~ " + max : comment + "\nRange: " + min + " ~ " + max, defaultValue,
                    v -> v instanceof Number n && n.longValue() == n.doubleValue() && n.longValue() >= min && n.longValue() <= max);
        }

        @Override Object convert(Object raw) { return ((Number) raw).intValue(); }
    }
}
