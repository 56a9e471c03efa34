// Stand-in for Fabric API's ShadeMode (not available here).
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

public enum ShadeMode {
    VANILLA, ENHANCED
}
