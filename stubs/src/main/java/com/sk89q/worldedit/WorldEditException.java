// Stand-in for WorldEdit's WorldEditException (not available here).
package com.sk89q.worldedit;

public class WorldEditException extends Exception {
    public WorldEditException(String message) { super(message); }
}
