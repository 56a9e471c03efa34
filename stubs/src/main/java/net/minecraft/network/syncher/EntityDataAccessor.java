// Stand-in for Minecraft's EntityDataAccessor (not available here).
package net.minecraft.network.syncher;

/** The id of one synched value of an entity class. */
public class EntityDataAccessor<T> {
    /**
     * Holds only the id, whereas Minecraft's accessor also carries the serializer of its value.
     */
    private final int id;

    public EntityDataAccessor(int id) { this.id = id; }

    public int getId() { return id; }

    public int m_135015_() { return getId(); }

    @Override public String toString() { return "<entity data: " + id + ">"; }
}
