// Stand-in for Forge's ModList (not available here).
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }

    /**
     * Forge's ModList has no add; here each container is added by hand.
     */
    public void add(ModContainer container) { mods.put(container.getModId(), container); }

    public java.util.List<net.minecraftforge.forgespi.language.IModInfo> getMods() { return mods.values().stream().map(ModContainer::getModInfo).toList(); }
}
