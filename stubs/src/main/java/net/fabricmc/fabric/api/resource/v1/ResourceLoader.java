// Stand-in for Fabric API's ResourceLoader (not available here): the reload listeners of each
// pack type, run at every (re)load of its resources.
package net.fabricmc.fabric.api.resource.v1;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class ResourceLoader {
    private static final Map<PackType, ResourceLoader> LOADERS = new EnumMap<>(PackType.class);

    private final Map<Identifier, ResourceManagerReloadListener> listeners = new LinkedHashMap<>();

    private ResourceLoader() {}

    public static ResourceLoader get(PackType type) { return LOADERS.computeIfAbsent(type, t -> new ResourceLoader()); }

    public void registerReloadListener(Identifier id, ResourceManagerReloadListener listener) { listeners.put(id, listener); }

    public Map<Identifier, ResourceManagerReloadListener> listeners() { return listeners; }

    /** A (re)load of the resources: every listener runs. */
    public void reload(ResourceManager manager) { listeners.values().forEach(l -> l.onResourceManagerReload(manager)); }
}
