// Stand-in for Forge's ModLoadingContext (not available here).
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /**
     * A single shared field here; in Forge the active container is kept per thread.
     */
    private ModContainer active;

    public static ModLoadingContext get() { return INSTANCE; }

    public ModContainer getActiveContainer() { return active; }

    public void setActiveContainer(ModContainer container) { this.active = container; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        active.addConfig(new ModConfig(type, spec, active, fileName));
    }

    public <T> void registerExtensionPoint(Class<T> point, java.util.function.Supplier<T> extension) { active.registerExtensionPoint(point, extension); }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        registerConfig(type, spec, active.getModId() + "-" + type.name().toLowerCase(java.util.Locale.ROOT) + ".toml");
    }
}
