package com.torlevik.natureworkshop.client;

import com.torlevik.natureworkshop.NatureWorkshop;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Assigns render layers to the mod's blocks that need one, skipping any block that isn't registered.
 */
public final class RenderLayers {

    private RenderLayers() {}

    public static void register() {
        put("bat_crevice", class_1921.method_23579());
        put("bird_perch", class_1921.method_23579());
    }

    private static void put(String block, class_1921 layer) {
        class_2960 id = class_2960.method_60655(NatureWorkshop.MODID, block);
        class_7923.field_41175.method_17966(id).ifPresent(b -> BlockRenderLayerMap.INSTANCE.putBlock(b, layer));
    }
}
