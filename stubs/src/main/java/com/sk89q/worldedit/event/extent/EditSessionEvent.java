// Stand-in for WorldEdit's EditSessionEvent (not available here).
package com.sk89q.worldedit.event.extent;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.extension.platform.Actor;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.world.World;

import org.jetbrains.annotations.Nullable;

/** Posted while an edit session is built, once per stage; listeners may wrap the extent. */
public class EditSessionEvent {
    private final World world;
    @Nullable private final Actor actor;
    private final EditSession.Stage stage;
    private Extent extent;

    public EditSessionEvent(World world, @Nullable Actor actor, Extent extent, EditSession.Stage stage) {
        this.world = world;
        this.actor = actor;
        this.extent = extent;
        this.stage = stage;
    }

    public World getWorld() { return world; }

    @Nullable public Actor getActor() { return actor; }

    public EditSession.Stage getStage() { return stage; }

    public Extent getExtent() { return extent; }

    public void setExtent(Extent extent) {
        if (extent == null) throw new NullPointerException("extent");
        this.extent = extent;
    }
}
