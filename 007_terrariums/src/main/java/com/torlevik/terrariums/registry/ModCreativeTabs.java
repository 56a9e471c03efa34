/*
 * Builds the single creative tab of the terrariums namespace. Its display list is the cryo cell,
 * magnifying glass and name plate, followed by the ordered tank list from tanks(). MAIN stays null
 * until registerTab runs. The display list reads ModItems and Tunnels holders, so those items must
 * be registered before the tab's contents are built.
 */
package com.torlevik.terrariums.registry;

import com.torlevik.terrariums.habitat.TankForm;
import com.torlevik.terrariums.platform.DeferredHolder;
import com.torlevik.terrariums.platform.DeferredRegister;
import com.torlevik.terrariums.tunnel.Tunnels;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "terrariums");

    /**
     * Null until registerTab is first called, and assigned once after that.
     */
    public static DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN;

    /**
     * Registers the main creative tab; later calls do nothing.
     */
    public static void registerTab() {
        if (MAIN != null) {
            return;
        }
        MAIN = TABS.register("terrariums",
                                          () -> FabricCreativeModeTab.builder()
                        .title(Component.translatable("creativetab.terrariums"))
                        .icon(() -> new ItemStack(ModItems.TERRARIUM.get()))
                        .displayItems((params, output) -> {
                            output.accept(ModItems.CRYO_CELL.get());
                            output.accept(ModItems.MAGNIFYING_GLASS.get());
                            output.accept(ModItems.NAME_PLATE.get());
                            tanks(output);
                        }).build());
    }

    /**
     * Emits items in a fixed order: panels, arch and dome tunnel pieces, the light, the core
     * tanks, shapes, forms, then nano tanks. Each map is a LinkedHashMap, so its own order is
     * kept.
     */
    public static void tanks(CreativeModeTab.Output output) {
        // Glass panels and tunnel pieces first.
        ModItems.GLASS_PANELS.values().forEach(i -> output.accept(i.get()));
        Tunnels.ARCH_ITEMS.values().forEach(i -> output.accept(i.get()));
        Tunnels.DOME_ITEMS.values().forEach(i -> output.accept(i.get()));
        output.accept(ModItems.TANK_LIGHT.get());
        // Core tanks.
        output.accept(ModItems.TERRARIUM.get());
        output.accept(ModItems.AQUARIUM.get());
        // Each terrarium shape, followed by its aquarium twin if there is one.
        ModItems.TERRARIUM_SHAPES.forEach((id, item) -> {
            output.accept(item.get());
            // Only shapes with hasAquarium() have an aquarium item, so this check keeps the get
            // from returning null.
            if (ModItems.AQUARIUM_SHAPES.containsKey(id))
                output.accept(ModItems.AQUARIUM_SHAPES.get(id).get());
        });
        // Forms grouped by id with the terrarium before the aquarium; paired designs come before single ones.
        java.util.Map<String, java.util.List<String>> designs = new java.util.LinkedHashMap<>();
        // Builds id -> names: a dry form is inserted at index 0 and a wet one is appended, so for
        // id "x" the list is ["terrarium_x", "aquarium_x"] whichever constant comes first. Nano
        // forms are skipped because ModItems.FORMS has no entry for them.
        for (TankForm f : TankForm.values()) {
            if (f.nano()) continue;
            java.util.List<String> names =
                    designs.computeIfAbsent(f.id(), k -> new java.util.ArrayList<>());
            String name = ModBlocks.formName(f);
            if (f.isAquarium()) names.add(name);
            else names.add(0, name);
        }
        // Two passes over the LinkedHashMap: first the lists with more than one name, then the
        // single ones. Each pass keeps the order in which ids first appear in TankForm.values().
        designs.values().stream().filter(n -> n.size() > 1)
                .forEach(n -> n.forEach(s -> output.accept(ModItems.FORMS.get(s).get())));
        designs.values().stream().filter(n -> n.size() == 1)
                .forEach(n -> n.forEach(s -> output.accept(ModItems.FORMS.get(s).get())));
        // Nano tanks last.
        output.accept(ModItems.NANO_TERRARIUM.get());
        output.accept(ModItems.NANO_AQUARIUM.get());
    }
}
