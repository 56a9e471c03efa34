// Stand-in for Minecraft's ResourceManagerReloadListener (not available here).
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
