package com.torlevik.biomepalette.registry;

import com.torlevik.biomepalette.BiomePalette;

import java.util.Optional;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModDependency;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Registers the mod's creative tab.
 */
public final class BPCreativeTabs {
	/** Mod id of Nature Workshop, whose creative tab can host Biome Palette's tools. */
	private static final String WORKSHOP = "natureworkshop";
	/**
	 * Whether Nature Workshop is installed and depends on this mod; its tab then takes the tools
	 * instead of a tab of their own. See {@link #register()}.
	 */
	public static final boolean IN_WORKSHOP = inWorkshop();

	private static boolean inWorkshop() {
		Optional<ModContainer> workshop = FabricLoader.getInstance().getModContainer(WORKSHOP);
		if (workshop.isEmpty()) {
			return false;
		}
		// Only a hard dependency on this mod counts as Workshop hosting the tools.
		boolean held = workshop.get().getMetadata().getDependencies().stream().anyMatch(d ->
			d.getKind() == ModDependency.Kind.DEPENDS && d.getModId().equals("biomepalette")
		);
		BiomePalette.LOGGER.info("Nature Workshop {} found: {}",
			workshop.get().getMetadata().getVersion().getFriendlyString(),
			held ? "Biome Palette's tools go in its creative tab" : "Biome Palette keeps its own tab");
		return held;
	}

	public static final BPRegistry<class_1761> TABS = BPRegistry.create(class_7924.field_44688, "biomepalette");

	/** The standalone tab; {@code null} while hosted by Nature Workshop. */
	public static Supplier<class_1761> MAIN;

	private static final class_5321<class_1761> WORKSHOP_TAB =
		class_5321.method_29179(class_7924.field_44688, class_2960.method_60655(WORKSHOP, "nature_workshop"));

	private BPCreativeTabs() {
	}

	public static void register() {
		if (!IN_WORKSHOP) {
			MAIN = TABS.register("main", () -> FabricItemGroup.builder()
				.method_47321(class_2561.method_43471("itemGroup.biomepalette"))
				.method_47320(() -> new class_1799(BPBlocks.TINTING_TABLE.get()))
				.method_47317(
					(params, output) -> {
						output.method_45421(BPBlocks.TINTING_TABLE.get());
						output.method_45421(BPItems.BIOME_BRUSH.get());
						output.method_45421(BPItems.BIOME_BUCKET.get());
					}
				)
				.method_47324()
			);
		} else {
			// Nature Workshop declares the tab, not this mod, so the tools are added through its
			// entries event.
			ItemGroupEvents.modifyEntriesEvent(WORKSHOP_TAB).register(output -> {
				class_1792 brush = BPItems.BIOME_BRUSH.get();
				class_1792 bucket = BPItems.BIOME_BUCKET.get();
				class_1792 table = BPItems.TINTING_TABLE.get();
				Optional<class_1792> crevice = class_7923.field_41178.method_17966(
					class_2960.method_60655(WORKSHOP, "bat_crevice"));
				// Place after the Bat Crevice when the tab shows it, otherwise at the end.
				if (crevice.isPresent() && output.getDisplayStacks().stream()
						.anyMatch(s -> s.method_31574(crevice.get()))) {
					output.addAfter(crevice.get(), brush, bucket, table);
				} else {
					output.method_45421(brush);
					output.method_45421(bucket);
					output.method_45421(table);
				}
			});
		}
	}
}
