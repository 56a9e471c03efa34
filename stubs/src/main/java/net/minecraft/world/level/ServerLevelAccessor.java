// Stand-in for Minecraft's ServerLevelAccessor (not available here): a level on the server side.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();

    default ServerLevel m_6018_() { return getLevel(); }
}
