// Stand-in for Fabric Loader's ClientModInitializer (not available here).
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
