/*
 * Registers this mod's items through one Forge DeferredRegister under the "natureworkshop"
 * namespace. Each RegistryObject holds a supplier, so no item is constructed until the register
 * fires, and get() resolves only after ITEMS has been added to an event bus. Five entries build
 * their own item class with Item.Properties passed through m_41487_(1). NATURE_WORKSHOP is a plain
 * Item that NWTab uses for its tab stack.
 */
package com.torlevik.natureworkshop.registry;

import com.torlevik.natureworkshop.clippers.PlantClippersItem;
import com.torlevik.natureworkshop.traiteditor.TraitEditorItem;
import com.torlevik.natureworkshop.tree.TreeBlueprintItem;
import com.torlevik.natureworkshop.wavecaster.WaterShaperItem;
import com.torlevik.natureworkshop.zoo.MobMuterItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class NWItems {
	private NWItems() {}

	public static final DeferredRegister<Item> ITEMS =
			DeferredRegister.create(ForgeRegistries.ITEMS, "natureworkshop");

	public static final RegistryObject<Item> PLANT_CLIPPERS =
			ITEMS.register("plant_clippers", () -> new PlantClippersItem(new Item.Properties().m_41487_(1)));

	/**
	 * The field name and the registry id differ: "wavecaster" is the id stored with items and
	 * looked up by name, so renaming the field is harmless but changing the string is not.
	 */
	public static final RegistryObject<Item> WATER_SHAPER =
			ITEMS.register("wavecaster", () -> new WaterShaperItem(new Item.Properties().m_41487_(1)));

	public static final RegistryObject<Item> TRAIT_EDITOR =
			ITEMS.register("trait_editor", () -> new TraitEditorItem(new Item.Properties().m_41487_(1)));

	public static final RegistryObject<Item> NATURE_WORKSHOP =
			ITEMS.register("nature_workshop", () -> new Item(new Item.Properties()));

	public static final RegistryObject<Item> TREE_BLUEPRINT =
			ITEMS.register("tree_blueprint", () -> new TreeBlueprintItem(new Item.Properties().m_41487_(1)));

	public static final RegistryObject<Item> MOB_MUTER =
			ITEMS.register("mob_muter", () -> new MobMuterItem(new Item.Properties().m_41487_(1)));

}
