// Stand-in for Forge's FMLEnvironment (not available here).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The physical side: the stand-in is a client with an integrated server. */
    public static Dist dist = Dist.CLIENT;
}
