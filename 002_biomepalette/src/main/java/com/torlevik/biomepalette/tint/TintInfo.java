package com.torlevik.biomepalette.tint;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2960;
import net.minecraft.class_9139;

/**
 * What a tinted stack imitates and recolors.
 *
 * @param source the registry id of the item being imitated
 * @param biome the biome the imitation is recolored to
 */
public record TintInfo(class_2960 source, class_2960 biome) {
	public static final Codec<TintInfo> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		class_2960.field_25139.fieldOf("source").forGetter(TintInfo::source),
		class_2960.field_25139.fieldOf("biome").forGetter(TintInfo::biome)
	).apply(instance, TintInfo::new));

	public static final class_9139<ByteBuf, TintInfo> STREAM_CODEC = class_9139.method_56435(
		class_2960.field_48267, TintInfo::source,
		class_2960.field_48267, TintInfo::biome,
		TintInfo::new
	);
}
