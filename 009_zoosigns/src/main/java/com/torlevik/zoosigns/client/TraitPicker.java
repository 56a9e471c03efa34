package com.torlevik.zoosigns.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/**
 * The client's hook for an exact picker, registered by whatever can provide one.
 */
@FunctionalInterface
public interface TraitPicker {

    /** Opens the exact picker over a type, beginning from a look already chosen, and reports the pick. */
    void open(EntityType<?> type, CompoundTag genotype, Screen parent,
              java.util.function.Consumer<CompoundTag> onChange);

    /** Sets the editor, or clears it with null. */
    static void set(@Nullable TraitPicker picker) {
        Holder.editor = picker;
    }

    /** Whether an editor is set. */
    static boolean available() {
        return Holder.editor != null;
    }

    /** Opens the exact picker over a type, beginning from a look already chosen; does nothing without an editor. */
    static void pick(EntityType<?> type, CompoundTag genotype, Screen parent,
                     java.util.function.Consumer<CompoundTag> onChange) {
        if (Holder.editor != null) {
            Holder.editor.open(type, genotype, parent, onChange);
        }
    }

    /** Holds the registered editor. */
    final class Holder {
        @Nullable
        private static TraitPicker editor;

        private Holder() {}
    }
}
