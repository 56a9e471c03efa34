// Stand-in for WorldEdit's EditSession (not available here).
package com.sk89q.worldedit;

import com.sk89q.worldedit.event.extent.EditSessionEvent;
import com.sk89q.worldedit.extent.AbstractDelegateExtent;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.util.eventbus.EventBus;
import com.sk89q.worldedit.world.World;

/**
 * Reads and writes a world through a chain of extents: while it is built, an
 * {@link EditSessionEvent} for the BEFORE_CHANGE stage lets listeners wrap the world.
 */
public class EditSession extends AbstractDelegateExtent {
    public enum Stage { BEFORE_CHANGE }

    private final World world;

    EditSession(EventBus eventBus, World world) {
        super(chain(eventBus, world));
        this.world = world;
    }

    private static Extent chain(EventBus eventBus, World world) {
        EditSessionEvent event = new EditSessionEvent(world, world, Stage.BEFORE_CHANGE);
        eventBus.post(event);
        return event.getExtent();
    }

    public World getWorld() { return world; }
}
