package com.torlevik.zoosigns;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Photos made by other camera mods. No such mod is known to this one, so no item is taken for
 * one of their photos.
 */
final class CameraMods {
    private CameraMods() {
    }

    /** Whether the stack is another camera mod's photo. */
    static boolean isPhoto(ItemStack stack) {
        return false;
    }

    /** That photo copied into {@link Photos}, as {@link Photos#photo}'s tag; null if unreadable. */
    @Nullable
    static CompoundTag copy(MinecraftServer server, ItemStack stack) {
        return null;
    }
}
