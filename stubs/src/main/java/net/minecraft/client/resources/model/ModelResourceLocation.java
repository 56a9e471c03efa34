// Stand-in for Minecraft's ModelResourceLocation (not available here): an id with a variant.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(String namespace, String path, String variant) {
        super(namespace, path);
        // The variant is kept as given; the game's ModelResourceLocation lowercases it, so
        // variants differing in case stay unequal here.
        this.variant = variant;
    }

    public ModelResourceLocation(ResourceLocation location, String variant) {
        this(location.getNamespace(), location.getPath(), variant);
    }

    public String getVariant() { return variant; }

    public String m_119448_() { return getVariant(); }

    @Override public String toString() { return super.toString() + "#" + variant; }
    @Override public boolean equals(Object o) {
        return o instanceof ModelResourceLocation m && super.equals(m) && m.variant.equals(variant);
    }
    @Override public int hashCode() { return 31 * super.hashCode() + variant.hashCode(); }
}
