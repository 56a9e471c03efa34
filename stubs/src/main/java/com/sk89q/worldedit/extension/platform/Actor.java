// Stand-in for WorldEdit's Actor (not available here).
package com.sk89q.worldedit.extension.platform;

import java.util.UUID;

/** Whoever performs an edit. */
public interface Actor {
    UUID getUniqueId();
}
