// Stand-in for Minecraft's LootContext (not available here).
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

import org.jetbrains.annotations.Nullable;

public class LootContext {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params = new HashMap<>();

    public LootContext(ServerLevel level, ResourceLocation lootTableId) {
        this.level = level;
    }

    public <T> LootContext withParameter(LootContextParam<T> param, @Nullable T value) {
        if (value != null) params.put(param, value);
        return this;
    }

    @Nullable @SuppressWarnings("unchecked")
    public <T> T getParamOrNull(LootContextParam<T> param) { return (T) params.get(param); }

    public ServerLevel getLevel() { return level; }

    @Nullable public <T> T m_78953_(LootContextParam<T> param) { return getParamOrNull(param); }
    public ServerLevel m_78952_() { return getLevel(); }
}
