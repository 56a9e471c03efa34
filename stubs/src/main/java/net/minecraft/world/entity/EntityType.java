// Stand-in for Minecraft's EntityType (not available here).
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A kind of entity: how to make one, its spawn category and its size. */
public class EntityType<T extends Entity> {
    /**
     * Only these six types are registered in this stub, while Minecraft registers every entity
     * type, so byString and create(tag, level) find nothing for any other id.
     */
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, MobCategory.CREATURE, 0.9F, 0.9F);
    public static final EntityType<Sheep> SHEEP = register("sheep", Sheep::new, MobCategory.CREATURE, 0.9F, 1.3F);
    public static final EntityType<net.minecraft.world.entity.animal.Parrot> PARROT = register("parrot", net.minecraft.world.entity.animal.Parrot::new, MobCategory.CREATURE, 0.5F, 0.9F);
    public static final EntityType<net.minecraft.world.entity.ambient.Bat> BAT = register("bat", net.minecraft.world.entity.ambient.Bat::new, MobCategory.AMBIENT, 0.5F, 0.9F);

    public static final EntityType<Player> f_20532_ = PLAYER;
    public static final EntityType<ArmorStand> f_20529_ = ARMOR_STAND;

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    @Nullable private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;

    public EntityType(@Nullable EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory, MobCategory category, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, category, width, height);
        BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation(name), type);
        return type;
    }

    /** A new entity of this type in the level, not yet added to it; null for a type that can't be made so. */
    @Nullable public T create(Level level) { return factory == null ? null : factory.create(this, level); }
    @Nullable public T create(Level level, EntitySpawnReason reason) { return create(level); }

    /** An entity made from saved data naming its type under "id". */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        // An unknown or unparsable id silently gives an empty result here; Minecraft also logs a
        // warning that it skips the entity.
        return byString(tag.getString("id")).map(type -> type.create(level)).map(entity -> {
            entity.load(tag);
            return entity;
        });
    }

    public static Optional<EntityType<?>> byString(String id) {
        ResourceLocation key = ResourceLocation.tryParse(id);
        return key == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(key) ? Optional.empty() : Optional.of(BuiltInRegistries.ENTITY_TYPE.get(key));
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    public Component getDescription() {
        ResourceLocation id = getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @Nullable public T m_20615_(Level level) { return create(level); }
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) { return create(tag, level); }
    public static Optional<EntityType<?>> m_20632_(String id) { return byString(id); }
    public static ResourceLocation m_20613_(EntityType<?> type) { return getKey(type); }
    public Component m_20676_() { return getDescription(); }
    public MobCategory m_20674_() { return getCategory(); }

    /**
     * Gives for example entity.minecraft:pig, with a colon; Minecraft returns the description id,
     * entity.minecraft.pig.
     */
    @Override public String toString() { return "entity." + getKey(this); }
}
