// Stand-in for WorldEdit's WorldEdit (not available here).
package com.sk89q.worldedit;

import com.sk89q.worldedit.extension.factory.BlockFactory;
import com.sk89q.worldedit.extension.factory.MaskFactory;
import com.sk89q.worldedit.extension.factory.PatternFactory;
import com.sk89q.worldedit.util.eventbus.EventBus;
import com.sk89q.worldedit.world.World;

public final class WorldEdit {
    private static final WorldEdit INSTANCE = new WorldEdit();

    private final EventBus eventBus = new EventBus();
    private final BlockFactory blockFactory = new BlockFactory(this);
    private final PatternFactory patternFactory = new PatternFactory(this);
    private final MaskFactory maskFactory = new MaskFactory(this);

    private WorldEdit() {}

    public static WorldEdit getInstance() { return INSTANCE; }

    public EventBus getEventBus() { return eventBus; }

    public BlockFactory getBlockFactory() { return blockFactory; }

    public PatternFactory getPatternFactory() { return patternFactory; }

    public MaskFactory getMaskFactory() { return maskFactory; }

    /** A new edit session over this world, built through the event bus. */
    public EditSession newEditSession(World world) { return new EditSession(eventBus, world); }
}
