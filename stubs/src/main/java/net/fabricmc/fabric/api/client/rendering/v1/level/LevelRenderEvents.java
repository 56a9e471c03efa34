// Stand-in for Fabric API's LevelRenderEvents (not available here).
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.phys.BlockHitResult;

public final class LevelRenderEvents {
    private LevelRenderEvents() {}

    /** While the frame's geometry is collected. */
    public static final Event<CollectSubmits> COLLECT_SUBMITS = EventFactory.createArrayBacked(CollectSubmits.class,
            listeners -> context -> { for (CollectSubmits l : listeners) l.collectSubmits(context); });

    /** Before the outline of the block looked at is drawn; a listener returning false leaves it out. */
    public static final Event<BeforeBlockOutline> BEFORE_BLOCK_OUTLINE = EventFactory.createArrayBacked(BeforeBlockOutline.class,
            listeners -> (context, hit) -> {
                for (BeforeBlockOutline l : listeners) if (!l.beforeBlockOutline(context, hit)) return false;
                return true;
            });

    @FunctionalInterface
    public interface BeforeBlockOutline { boolean beforeBlockOutline(LevelRenderContext context, BlockHitResult hit); }

    @FunctionalInterface
    public interface CollectSubmits { void collectSubmits(LevelRenderContext context); }
}
