// Stand-in for Minecraft's Attributes (not available here).
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

/**
 * The defaults match the game's, but these attributes carry no range, unlike the game's clamped
 * ones.
 */
public final class Attributes {
    private Attributes() {}

    public static final Attribute MAX_HEALTH = new Attribute(20);
    public static final Attribute MOVEMENT_SPEED = new Attribute(0.7);
    public static final Attribute ARMOR = new Attribute(0);
    public static final Attribute ATTACK_DAMAGE = new Attribute(2);
    /** Every attribute a living entity has. */
    public static final List<Attribute> ALL = List.of(MAX_HEALTH, MOVEMENT_SPEED, ARMOR, ATTACK_DAMAGE);

    public static final Attribute f_22279_ = MOVEMENT_SPEED;
    public static final Attribute f_22284_ = ARMOR;
    public static final Attribute f_22281_ = ATTACK_DAMAGE;
}
