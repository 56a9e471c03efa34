// Stand-in for Minecraft's SpawnEggItem (not available here).
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/** An egg of an entity type; an "EntityTag" with an "id" in the stack's tag names another type. */
public class SpawnEggItem extends Item {
    private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(EntityType<?> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /** The egg's colour for a tint layer: its background (0) or its spots (1). */
    public int getColor(int layer) { return layer == 0 ? backgroundColor : highlightColor; }

    public int m_43211_(int layer) { return getColor(layer); }

    public EntityType<?> getType(@Nullable CompoundTag tag) {
        if (tag != null && tag.contains("EntityTag")) {
            var named = EntityType.byString(tag.getCompound("EntityTag").getString("id"));
            if (named.isPresent()) return named.get();
        }
        return defaultType;
    }

    public EntityType<?> m_43228_(@Nullable CompoundTag tag) { return getType(tag); }
}
