package com.torlevik.biomepalette.registry;

import com.torlevik.biomepalette.BiomePalette;

import java.util.Optional;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.metadata.ModDependency;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Joins natureworkshop's creative tab when that mod is installed and depends on Biome Palette, else keeps its own. */
public final class BPCreativeTabs {
    private BPCreativeTabs() {}

    /** True when Nature Workshop depends on Biome Palette, so our tools live in its tab. */
    public static final boolean IN_WORKSHOP = inWorkshop();

    /** Checks whether Nature Workshop declares a hard dependency on Biome Palette. */
    private static boolean inWorkshop() {
        var workshop = FabricLoader.getInstance().getModContainer("natureworkshop");
        boolean depends = workshop
                .map(container -> container.getMetadata().getDependencies().stream()
                        .anyMatch(dep -> dep.getKind() == ModDependency.Kind.DEPENDS && dep.getModId().equals("biomepalette")))
                .orElse(false);
        if (workshop.isPresent()) {
            BiomePalette.LOGGER.info("Nature Workshop {} found: {}",
                    workshop.get().getMetadata().getVersion().getFriendlyString(),
                    depends ? "Biome Palette's tools go in its creative tab" : "Biome Palette keeps its own tab");
        }
        return depends;
    }

    public static final BPRegistry<CreativeModeTab> TABS = BPRegistry.create(Registries.CREATIVE_MODE_TAB, "biomepalette");

    public static Supplier<CreativeModeTab> MAIN;

    private static final ResourceKey<CreativeModeTab> WORKSHOP_TAB =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("natureworkshop", "nature_workshop"));

    public static void register() {
        if (!IN_WORKSHOP) {
            MAIN = TABS.register("main",
                    () -> FabricCreativeModeTab.builder()
                            .title(Component.translatable("itemGroup.biomepalette"))
                            .icon(() -> new ItemStack(BPBlocks.TINTING_TABLE.get()))
                            .displayItems((params, output) -> {
                                output.accept(BPBlocks.TINTING_TABLE.get());
                                output.accept(BPItems.BIOME_BRUSH.get());
                                output.accept(BPItems.BIOME_BUCKET.get());
                            })
                            .build());
            return;
        }

        // Under Nature Workshop, these go in its tab, after the bat crevice when that is listed.
        CreativeModeTabEvents.modifyOutputEvent(WORKSHOP_TAB).register(output -> {
            Item brush = BPItems.BIOME_BRUSH.get();
            Item bucket = BPItems.BIOME_BUCKET.get();
            Item table = BPItems.TINTING_TABLE.get();
            // The crevice may be missing from the tab; fall back to appending.
            Optional<Item> crevice =
                    BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath("natureworkshop", "bat_crevice"));
            if (crevice.isPresent() && output.getDisplayStacks().stream().anyMatch(stack -> stack.is(crevice.get()))) {
                output.insertAfter(crevice.get(), brush, bucket, table);
            } else {
                output.accept(brush);
                output.accept(bucket);
                output.accept(table);
            }
        });
    }
}
