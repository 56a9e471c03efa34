// Stand-in for Forge's IModInfo (not available here).
package net.minecraftforge.forgespi.language;

import java.util.List;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    String getVersion();

    List<? extends ModVersion> getDependencies();

    interface ModVersion {
        String getModId();

        boolean isMandatory();
    }
}
