// Stand-in for Minecraft's Sheets (not available here).
package net.minecraft.client.renderer;

import net.minecraft.world.inventory.InventoryMenu;

public final class Sheets {
    private Sheets() {}

    /**
     * Minecraft uses the culling entityCutout here; this stub uses the no-cull one.
     */
    private static final RenderType CUTOUT_BLOCK_SHEET = RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS);

    public static RenderType cutoutBlockSheet() { return CUTOUT_BLOCK_SHEET; }

    private static final RenderType TRANSLUCENT_CULL_BLOCK_SHEET = new RenderType("entity_translucent_cull[" + InventoryMenu.BLOCK_ATLAS + "]") {};

    public static RenderType translucentCullBlockSheet() { return TRANSLUCENT_CULL_BLOCK_SHEET; }

    public static RenderType m_110790_() { return cutoutBlockSheet(); }
    public static RenderType m_110792_() { return translucentCullBlockSheet(); }
}
