/*
 * Registers one creative tab, "nature_workshop", through a DeferredRegister keyed to
 * Registries.f_279569_, built from the string "creativetab.natureworkshop" and a supplier that
 * makes a stack of NWItems.NATURE_WORKSHOP. Every item lookup sits inside a supplier or the lambda
 * given to m_257501_. Items from this mod's registries, the keeper, zoo, rock, perch and trowel
 * classes and the terrariums ModItems are therefore resolved only when the tab contents are built,
 * after those objects exist, rather than when this class loads.
 */
package com.torlevik.natureworkshop.registry;

import com.torlevik.natureworkshop.keeper.Keepers;
import com.torlevik.natureworkshop.perch.Perches;
import com.torlevik.natureworkshop.rock.Rocks;
import com.torlevik.natureworkshop.trowel.Trowel;
import com.torlevik.natureworkshop.zoo.Zoo;
import com.torlevik.terrariums.registry.ModCreativeTabs;
import com.torlevik.terrariums.registry.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class NWTab {
	private NWTab() {}

	public static final DeferredRegister<CreativeModeTab> TABS =
			DeferredRegister.create(Registries.f_279569_, "natureworkshop");

	public static final RegistryObject<CreativeModeTab> MAIN = TABS.register(
			"nature_workshop",
			() -> CreativeModeTab.builder()
					.m_257941_(Component.m_237115_("creativetab.natureworkshop"))
					.m_257737_(() -> new ItemStack(NWItems.NATURE_WORKSHOP.get()))
					.m_257501_((parameters, output) -> {
						// Entries are handed to output in the order written, so moving a call here
						// moves that item within the tab.
						output.m_246326_(NWItems.TRAIT_EDITOR.get());
						output.m_246326_(NWItems.MOB_MUTER.get());
						output.m_246326_(NWItems.TREE_BLUEPRINT.get());
						output.m_246326_(Trowel.TROWEL.get());
						output.m_246326_(NWItems.WATER_SHAPER.get());
						output.m_246326_(ModItems.CRYO_CELL.get());
						output.m_246326_(ModItems.MAGNIFYING_GLASS.get());
						output.m_246326_(NWItems.PLANT_CLIPPERS.get());
						output.m_246326_(ModItems.NAME_PLATE.get());
						output.m_246326_(Zoo.CATALOGUE.get());
						output.m_246326_(Keepers.WING_CLIPPERS.get());
						output.m_246326_(Keepers.VET_CLIPBOARD.get());
						output.m_246326_(Keepers.INVISIBLE_FENCE.get());
						output.m_246326_(Keepers.NET_GUN.get());
						output.m_246326_(Rocks.ROCK_ITEM.get());
						output.m_246326_(Zoo.SOUNDBOARD_ITEM.get());
						output.m_246326_(Perches.BIRD_PERCH_ITEM.get());
						output.m_246326_(Perches.BAT_CREVICE_ITEM.get());
						// tanks receives the same output, so whatever it adds comes after every
						// entry above.
						ModCreativeTabs.tanks(output);
					})
					.m_257652_()
	);
}
