// Stand-in for Minecraft's BuiltInRegistries (not available here).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/**
 * Only ten of the game's built-in registries exist in this stub; each is built and filed in
 * REGISTRY under its key's location when the class first loads.
 */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final MappedRegistry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(new ResourceLocation("root")));

    public static final MappedRegistry<Block> BLOCK = add(Registries.BLOCK, new ResourceLocation("air"));
    public static final MappedRegistry<Fluid> FLUID = add(Registries.FLUID, new ResourceLocation("empty"));
    public static final MappedRegistry<Item> ITEM = add(Registries.ITEM, new ResourceLocation("air"));
    public static final MappedRegistry<MenuType<?>> MENU = add(Registries.MENU, null);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB, null);
    public static final MappedRegistry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE, null);
    public static final MappedRegistry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE, new ResourceLocation("pig"));
    public static final MappedRegistry<net.minecraft.server.level.TicketType> TICKET_TYPE = add(Registries.TICKET_TYPE, null);
    public static final MappedRegistry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPE = add(Registries.PARTICLE_TYPE, null);
    public static final MappedRegistry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = add(Registries.SOUND_EVENT, null);

    public static final Registry<Block> f_256975_ = BLOCK;
    public static final Registry<Item> f_257033_ = ITEM;
    public static final Registry<net.minecraft.world.entity.EntityType<?>> f_256780_ = ENTITY_TYPE;
    public static final Registry<net.minecraft.sounds.SoundEvent> f_256894_ = SOUND_EVENT;
    public static final Registry<? extends Registry<?>> f_257047_ = REGISTRY;

    private static <T> MappedRegistry<T> add(ResourceKey<Registry<T>> key, ResourceLocation defaultId) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, defaultId);
        REGISTRY.register(key.location(), registry);
        return registry;
    }
}
