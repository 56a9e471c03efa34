// Stand-in for Minecraft's ValueOutput (not available here): where a block entity or entity
// saves its values.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);
}
