// Stand-in for Forge's MinecraftForge (not available here).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    private MinecraftForge() {}

    /** The game event bus. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
