// Stand-in for WorldEdit's EditSession (not available here).
package com.sk89q.worldedit;

import com.sk89q.worldedit.event.extent.EditSessionEvent;
import com.sk89q.worldedit.extension.platform.Actor;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.util.eventbus.EventBus;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockStateHolder;

import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes a world through a chain of extents. While it is built, an
 * {@link EditSessionEvent} is posted for each stage, innermost (next to the
 * world) first: BEFORE_CHANGE, BEFORE_REORDER, BEFORE_HISTORY.
 */
public class EditSession implements Extent {
    public enum Stage {
        BEFORE_HISTORY,
        BEFORE_CHANGE,
        BEFORE_REORDER
    }

    private final World world;
    @Nullable private final Actor actor;
    private final Extent extent;

    EditSession(EventBus eventBus, World world, @Nullable Actor actor) {
        this.world = world;
        this.actor = actor;
        Extent chain = world;
        for (Stage stage : new Stage[] {Stage.BEFORE_CHANGE, Stage.BEFORE_REORDER, Stage.BEFORE_HISTORY}) {
            EditSessionEvent event = new EditSessionEvent(world, actor, chain, stage);
            eventBus.post(event);
            chain = event.getExtent();
        }
        this.extent = chain;
    }

    public World getWorld() { return world; }

    @Nullable public Actor getActor() { return actor; }

    @Override
    public BaseBlock getFullBlock(BlockVector3 position) {
        return extent.getFullBlock(position);
    }

    @Override
    public <T extends BlockStateHolder<T>> boolean setBlock(BlockVector3 position, T block) throws WorldEditException {
        return extent.setBlock(position, block);
    }
}
