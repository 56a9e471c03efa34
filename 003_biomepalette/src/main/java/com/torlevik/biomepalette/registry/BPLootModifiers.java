package com.torlevik.biomepalette.registry;

import com.mojang.serialization.Codec;
import com.torlevik.biomepalette.loot.TintedDropModifier;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's global loot-modifier registrations. */
public final class BPLootModifiers {

    private BPLootModifiers() {}

    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "biomepalette");

    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> TINTED_DROP =
            LOOT_MODIFIERS.register("tinted_drop", TintedDropModifier.CODEC);

    /**
     * Registers the loot-modifier register onto the given event bus.
     *
     * @param bus the mod's mod event bus
     */
    public static void register(IEventBus bus) {
        LOOT_MODIFIERS.register(bus);
    }
}
