// Stand-in for Minecraft's HolderLookup (not available here).
package net.minecraft.core;

public interface HolderLookup {
    /** Lookups of registries, as saving and loading need them. */
    interface Provider {
    }
}
