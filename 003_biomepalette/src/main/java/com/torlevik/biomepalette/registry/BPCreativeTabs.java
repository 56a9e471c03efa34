/*
 * Decides once, when the class loads, whether Biome Palette's brush, bucket and tinting table join
 * Nature Workshop's creative tab or get a tab of their own, and wires that choice onto an event
 * bus. IN_WORKSHOP is computed from the installed mod list. register then either attaches the
 * deferred tab register or leaves it off, and in both cases adds the tab-contents listener. That
 * listener acts only when IN_WORKSHOP is true and the tab being built is Nature Workshop's.
 * Nothing reaches the game until register is called.
 */
package com.torlevik.biomepalette.registry;

import com.torlevik.biomepalette.BiomePalette;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's creative-tab registrations.
 *
 * <p>When Nature Workshop is installed and declares a dependency on Biome Palette, the brush,
 * bucket and tinting table go into Nature Workshop's tab and Biome Palette registers no tab of
 * its own. This is decided once, when the class loads.
 */
public final class BPCreativeTabs {

    private BPCreativeTabs() {}

    private static final String WORKSHOP = "natureworkshop";

    /**
     * Static fields initialise in textual order, so this lookup runs before TABS and MAIN are
     * created.
     */
    public static final boolean IN_WORKSHOP = inWorkshop();

    private static boolean inWorkshop() {
        var found = ModList.get().getModContainerById(WORKSHOP);
        // Returns false when Nature Workshop isn't installed. When it is, the result is true only
        // if its declared dependencies name biomepalette; the version is only logged.
        if (found.isEmpty()) return false;
        var info = found.get().getModInfo();
        boolean nested = info.getDependencies().stream().anyMatch(d -> d.getModId().equals("biomepalette"));
        BiomePalette.LOGGER.info(
                "Nature Workshop {} found: {}",
                info.getVersion(),
                nested ? "Biome Palette's tools go in its creative tab" : "Biome Palette keeps its own tab");
        return nested;
    }

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "biomepalette");

    /** Biome Palette's own tab — registered only when it isn't handing its contents to Nature Workshop. */
    public static final RegistryObject<CreativeModeTab> MAIN =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.biomepalette"))
                    .m_257737_(() -> new ItemStack(BPBlocks.TINTING_TABLE.get()))
                    .m_257501_((params, output) -> {
                        // The tab lists the table, brush and bucket in this order, and the table
                        // also serves as its icon.
                        output.m_246326_(BPBlocks.TINTING_TABLE.get());
                        output.m_246326_(BPItems.BIOME_BRUSH.get());
                        output.m_246326_(BPItems.BIOME_BUCKET.get());
                    })
                    .m_257652_());

    /** Nature Workshop's own tab. */
    private static final ResourceKey<CreativeModeTab> WORKSHOP_TAB =
            ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation(WORKSHOP, "nature_workshop"));

    public static void register(IEventBus bus) {
        // MAIN's entry is added to TABS at class load either way, but TABS only reaches the game
        // through this call. In workshop mode MAIN refers to a tab that is never registered.
        if (!IN_WORKSHOP) TABS.register(bus);
        // The listener is added unconditionally because the mode check lives inside tabs.
        bus.addListener(BPCreativeTabs::tabs);
    }

    private static void tabs(BuildCreativeModeTabContentsEvent event) {
        // Skips every tab except Nature Workshop's, and skips all tabs when Biome Palette keeps
        // its own.
        if (!IN_WORKSHOP || !event.getTabKey().equals(WORKSHOP_TAB)) return;
        var brush = new ItemStack(BPItems.BIOME_BRUSH.get());
        var bucket = new ItemStack(BPItems.BIOME_BUCKET.get());
        var table = new ItemStack(BPBlocks.TINTING_TABLE.get());
        // Looks up Nature Workshop's bat_crevice item by id; the Optional is empty when no such
        // item is registered.
        var afterPaint = BuiltInRegistries.f_257033_.m_6612_(new ResourceLocation(WORKSHOP, "bat_crevice"));
        // The items are anchored after that item only if it exists and is already among the tab's
        // entries. Otherwise they are added without an anchor.
        if (afterPaint.isPresent() && event.getEntries().contains(new ItemStack(afterPaint.get()))) {
            var vis = CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS;
            // Each insertion goes after the stack inserted just before it, so the tab reads
            // bat_crevice, brush, bucket, table.
            event.getEntries().putAfter(new ItemStack(afterPaint.get()), brush, vis);
            event.getEntries().putAfter(brush, bucket, vis);
            event.getEntries().putAfter(bucket, table, vis);
        } else {
            // This fallback adds the same three stacks in the same order, brush, bucket, table.
            event.m_246342_(brush);
            event.m_246342_(bucket);
            event.m_246342_(table);
        }
    }
}
