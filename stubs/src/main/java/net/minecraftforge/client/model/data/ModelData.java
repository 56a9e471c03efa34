// Stand-in for Forge's ModelData (not available here): what a block entity tells its model, by property.
package net.minecraftforge.client.model.data;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData(new IdentityHashMap<>());

    private final Map<ModelProperty<?>, Object> values;

    private ModelData(Map<ModelProperty<?>, Object> values) { this.values = values; }

    @Nullable @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) { return (T) values.get(property); }

    /** A builder starting from these values. */
    public Builder derive() { return new Builder(new IdentityHashMap<>(values)); }

    public static Builder builder() { return new Builder(new IdentityHashMap<>()); }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> values;

        private Builder(Map<ModelProperty<?>, Object> values) { this.values = values; }

        /**
         * Any value is stored here, while Forge's builder tests it against the property's
         * predicate and throws when it fails.
         */
        public <T> Builder with(ModelProperty<T> property, @Nullable T value) {
            values.put(property, value);
            return this;
        }

        public ModelData build() { return new ModelData(values); }
    }
}
