// Stand-in for Minecraft's ValueInput (not available here): where a block entity or entity
// loads its values from.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.HolderLookup;

public interface ValueInput {
    HolderLookup.Provider lookup();

    <T> Optional<T> read(String key, Codec<T> codec);

    Set<String> keySet();
}
