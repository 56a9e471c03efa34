// Stand-in for Minecraft's DefaultAttributes (not available here).
package net.minecraft.world.entity.ai.attributes;

import java.util.Set;

import net.minecraft.world.entity.EntityType;

/** Which entity types are living ones, with attributes of their own. */
public final class DefaultAttributes {
    private DefaultAttributes() {}

    private static final Set<EntityType<?>> LIVING = Set.of(EntityType.PLAYER, EntityType.ARMOR_STAND, EntityType.PIG, EntityType.SHEEP);

    public static boolean hasSupplier(EntityType<?> type) { return LIVING.contains(type); }

    public static boolean m_22301_(EntityType<?> type) { return hasSupplier(type); }
}
