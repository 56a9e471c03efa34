package com.torlevik.biomepalette.tint;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Display names of biomes, as the game's language files name them. */
public final class BiomeNames {

    private BiomeNames() {}

    /**
     * The display name of a biome, e.g. "Swamp" for {@code minecraft:swamp}.
     *
     * @param biomeId the biome's resource location
     * @return the translatable name under the game's biome key
     */
    public static Component display(ResourceLocation biomeId) {
        return Component.m_237115_("biome." + biomeId.m_135827_() + "." + biomeId.m_135815_());
    }
}
