// Stand-in for Fabric API's TriState (not available here).
package net.fabricmc.fabric.api.util;

public enum TriState {
    FALSE, DEFAULT, TRUE
}
