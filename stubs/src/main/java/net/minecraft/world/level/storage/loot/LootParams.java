// Stand-in for Minecraft's LootParams (not available here): what a loot table is rolled with.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

import org.jetbrains.annotations.Nullable;

public class LootParams {
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) { this.level = level; }

        public <T> Builder withParameter(LootContextParam<T> param, @Nullable T value) {
            if (value != null) params.put(param, value);
            return this;
        }

        @Nullable @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParam<T> param) { return (T) params.get(param); }

        /** The context a loot table of that id is rolled in, with these parameters. */
        @SuppressWarnings("unchecked")
        public LootContext context(net.minecraft.resources.ResourceLocation table) {
            LootContext context = new LootContext(level, table);
            params.forEach((param, value) -> context.withParameter((LootContextParam<Object>) param, value));
            return context;
        }

        @Nullable public <T> T m_287159_(LootContextParam<T> param) { return getOptionalParameter(param); }
    }
}
