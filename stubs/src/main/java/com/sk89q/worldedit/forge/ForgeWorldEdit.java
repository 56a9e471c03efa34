// Stand-in for WorldEdit's Forge mod class (not available here): WorldEdit as a loaded mod.
package com.sk89q.worldedit.forge;

import net.minecraftforge.fml.common.Mod;

@Mod("worldedit")
public class ForgeWorldEdit {
}
