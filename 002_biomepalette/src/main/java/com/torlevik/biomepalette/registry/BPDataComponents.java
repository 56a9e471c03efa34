/*
 * Declares a tint data component in a BPRegistry under the biomepalette namespace, using
 * TintInfo's codec and stream codec; register() passes the collected entries to that registry.
 */
package com.torlevik.biomepalette.registry;

import com.torlevik.biomepalette.tint.TintInfo;

import java.util.function.Supplier;

import net.minecraft.class_7924;
import net.minecraft.class_9331;

/**
 * Registers the mod's data components.
 */
public final class BPDataComponents {
	public static final BPRegistry<class_9331<?>> COMPONENTS = BPRegistry.create(class_7924.field_49659, "biomepalette");

	/**
	 * The builder sits in a lambda, so BPRegistry decides when the component is built, not class
	 * loading.
	 */
	public static final Supplier<class_9331<TintInfo>> TINT = COMPONENTS.register("tint",
		() -> class_9331.<TintInfo>method_57873()
			.method_57881(TintInfo.CODEC)
			.method_57882(TintInfo.STREAM_CODEC)
			.method_57880()
	);

	private BPDataComponents() {
	}

	/**
	 * Call this so that TINT reaches COMPONENTS.register().
	 */
	public static void register() {
		COMPONENTS.register();
	}
}
