// Stand-in for Minecraft's SpawnEggItem (not available here).
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/** An egg of an entity type; an "EntityTag" with an "id" in the stack's tag names another type. */
public class SpawnEggItem extends Item {
    private final EntityType<?> defaultType;

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        this.defaultType = type;
    }

    public EntityType<?> getType(@Nullable CompoundTag tag) {
        if (tag != null && tag.contains("EntityTag")) {
            var named = EntityType.byString(tag.getCompound("EntityTag").getString("id"));
            if (named.isPresent()) return named.get();
        }
        return defaultType;
    }

    public EntityType<?> m_43228_(@Nullable CompoundTag tag) { return getType(tag); }
}
