// Stand-in for Minecraft's SavedData (not available here).
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Data saved with a level; the stand-in calls save by its SRG name. */
public abstract class SavedData {
    private boolean dirty;

    /**
     * Saves nothing; Minecraft's is abstract.
     */
    public CompoundTag save(CompoundTag tag) { return tag; }

    public CompoundTag m_7176_(CompoundTag tag) { return save(tag); }

    public void setDirty() { setDirty(true); }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isDirty() { return dirty; }

    public void m_77762_() { setDirty(); }
}
