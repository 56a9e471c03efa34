// Stand-in for Forge's ForgeRegistries (not available here): views of the vanilla registries,
// and Forge's own.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public final class ForgeRegistries {
    private ForgeRegistries() {}

    public static final class Keys {
        private Keys() {}

        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.createRegistryKey(new ResourceLocation("forge", "global_loot_modifier_serializers"));
        public static final ResourceKey<Registry<Block>> BLOCKS = Registries.BLOCK;
        public static final ResourceKey<Registry<Item>> ITEMS = Registries.ITEM;
        public static final ResourceKey<Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>>> BLOCK_ENTITY_TYPES = Registries.BLOCK_ENTITY_TYPE;
    }

    /**
     * Created and added to the registry of registries as soon as this class loads; Forge instead
     * makes this registry during its own registry setup and hands it out through a supplier.
     */
    public static final MappedRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS_REGISTRY = forge(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);

    public static final IForgeRegistry<Block> BLOCKS = view(Registries.BLOCK, BuiltInRegistries.BLOCK);
    public static final IForgeRegistry<Item> ITEMS = view(Registries.ITEM, BuiltInRegistries.ITEM);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = view(Registries.MENU, BuiltInRegistries.MENU);
    public static final IForgeRegistry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPES = view(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE);

    private static <T> MappedRegistry<T> forge(ResourceKey<Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        BuiltInRegistries.REGISTRY.register(key.location(), registry);
        return registry;
    }

    private static <T> IForgeRegistry<T> view(ResourceKey<Registry<T>> key, MappedRegistry<T> registry) {
        return new ForgeRegistry<>(key, registry);
    }
}
