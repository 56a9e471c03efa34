// Stand-in for Minecraft's Sheets (not available here).
package net.minecraft.client.renderer;

import net.minecraft.world.inventory.InventoryMenu;

public final class Sheets {
    private Sheets() {}

    private static final RenderType CUTOUT_BLOCK_SHEET = RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS);

    public static RenderType cutoutBlockSheet() { return CUTOUT_BLOCK_SHEET; }

    public static RenderType m_110790_() { return cutoutBlockSheet(); }
}
