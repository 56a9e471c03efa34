// Stand-in for Forge's ModContainer (not available here).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.forgespi.language.IModInfo;

/**
 * Concrete in this stub; Forge's ModContainer is abstract, with FMLModContainer holding the mod's
 * event bus.
 */
public class ModContainer {
    private final IModInfo info;
    private final IEventBus modBus = new EventBus();
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(IModInfo info) { this.info = info; }

    public String getModId() { return info.getModId(); }
    public IModInfo getModInfo() { return info; }
    public IEventBus getEventBus() { return modBus; }
    public List<ModConfig> getConfigs() { return configs; }

    public void addConfig(ModConfig config) { configs.add(config); }

    private final java.util.Map<Class<?>, java.util.function.Supplier<?>> extensionPoints = new java.util.HashMap<>();

    /** What the mod hands the loader, such as its settings screen. */
    public <T> void registerExtensionPoint(Class<T> point, java.util.function.Supplier<T> extension) { extensionPoints.put(point, extension); }

    @SuppressWarnings("unchecked")
    public <T> java.util.Optional<T> getCustomExtension(Class<T> point) {
        return java.util.Optional.ofNullable((java.util.function.Supplier<T>) extensionPoints.get(point)).map(java.util.function.Supplier::get);
    }
}
