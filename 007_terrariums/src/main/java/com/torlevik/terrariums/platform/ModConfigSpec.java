package com.torlevik.terrariums.platform;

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
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * NeoForge-style config on Fabric: values defined with a builder, kept in a TOML file in
 * the config folder. The file is written with its defaults and comments when absent, and
 * read again whenever it changes on disk, so an edit applies while the game runs.
 */
public final class ModConfigSpec {
    private final List<Value<?>> values;
    private final List<Section> sections;
    private Path file;
    /**
     * Null until the first load, which is how that load's defaults are told apart from later
     * reads.
     */
    private FileTime readAt;

    private ModConfigSpec(List<Value<?>> values, List<Section> sections) {
        this.values = values;
        this.sections = sections;
    }

    /** Binds the spec to its file in the config folder, writing the file if it is missing or wrong. */
    public void register(String fileName) {
        // Must run before any Value.get, which throws until the file is bound.
        file = FabricLoader.getInstance().getConfigDir().resolve(fileName);
        load();
    }

    private synchronized void load() {
        Config read = null;
        // With no file, every value takes its default and the file is written.
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(reader);
            } catch (IOException | RuntimeException unreadable) {
                // Keep the values in use and leave the file as the user wrote it; defaults only on first load.
                if (readAt == null) for (Value<?> value : values) value.accept(null);
                // The time is recorded, so a broken file is not parsed again on every get, only
                // after its next change.
                readAt = modified();
                return;
            }
        }
        // Any missing or invalid entry rewrites the whole file from current values, so that entry
        // shows its default on disk.
        boolean rewrite = read == null;
        for (Value<?> value : values) {
            rewrite |= !value.accept(read == null ? null : read.get(value.path));
        }
        if (rewrite) save();
        // Taken after the save, so the rewrite is not read back as a user edit.
        readAt = modified();
    }

    private FileTime modified() {
        try {
            return Files.getLastModifiedTime(file);
        } catch (IOException gone) {
            // A missing file gives null, and refresh then keeps the values in use.
            return null;
        }
    }

    /** Reads the file again when it changed since it was last read. */
    private void refresh() {
        FileTime now = modified();
        // Any difference in time, earlier or later, counts as a change.
        if (now != null && !now.equals(readAt)) load();
    }

    /** Writes every value, with its comments, to the file. */
    public synchronized void save() {
        CommentedConfig out = TomlFormat.newConfig();
        for (Section section : sections) {
            // Sections are set first, so their comments sit on their tables.
            out.set(section.path, TomlFormat.newConfig());
            if (section.comment != null) out.setComment(section.path, section.comment);
        }
        for (Value<?> value : values) {
            out.set(value.path, value.value);
            if (value.comment != null) out.setComment(value.path, value.comment);
        }
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write(out, writer);
            }
        } catch (IOException e) {
            // A failed write is thrown unchecked, to the caller of save or load.
            throw new UncheckedIOException(e);
        }
        readAt = modified();
    }

    private record Section(List<String> path, String comment) {}

    /** One option: its path, default, comment and current value. */
    public abstract static class Value<T> {
        private final List<String> path;
        private final String comment;
        protected final T defaultValue;
        private ModConfigSpec spec;
        private T value;

        Value(List<String> path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        /** The value; throws {@link IllegalStateException} before the file has been loaded. */
        public T get() {
            // Every read checks the file's modified time on disk, so an edit shows up on the next
            // get.
            if (spec == null || spec.file == null) throw new IllegalStateException("Config " + String.join(".", path) + " is not loaded yet");
            spec.refresh();
            return value;
        }

        /** Takes the file's value if it is valid, else the default; false when the default had to be used. */
        boolean accept(Object raw) {
            T read = convert(raw);
            value = read != null ? read : defaultValue;
            return read != null;
        }

        abstract T convert(Object raw);
    }

    public static final class BooleanValue extends Value<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }

        @Override
        Boolean convert(Object raw) {
            // Only a TOML boolean is accepted; a string such as "true" falls back to the default.
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static final class IntValue extends Value<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            // The range is checked on the long before narrowing. With a max of 100, 5000000000 is
            // rejected and not wrapped to 705032704. A fraction is truncated: 2.7 reads as 2.
            return raw instanceof Number n && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null;
        }
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<Value<?>> values = new ArrayList<>();
        private final List<Section> sections = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            // Held until the next push or define, which takes it and clears it.
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            // The path is copied, so later push and pop calls leave this section's path alone.
            sections.add(new Section(List.copyOf(path), take()));
            return this;
        }

        public Builder pop() {
            // Throws when there is no section left to pop.
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(at(key), take(), defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            String text = take();
            String range = "Range: " + min + " ~ " + max;
            // The range line is appended to any comment. For example, min 0 and max 10 give
            // "Range: 0 ~ 10".
            return add(new IntValue(at(key), text == null ? range : text + "\n" + range, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), List.copyOf(sections));
            // Each value needs its spec so that get can reload a changed file.
            for (Value<?> value : values) value.spec = spec;
            return spec;
        }

        private List<String> at(String key) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            return full;
        }

        private String take() {
            String taken = comment;
            comment = null;
            return taken;
        }

        private <V extends Value<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }
}
