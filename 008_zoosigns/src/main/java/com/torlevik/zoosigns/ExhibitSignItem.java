/*
 * Records a clicked mob onto the sign item's data so the sign it places can show that mob. On the
 * server, using the item on an entity other than a player or armor stand stores a trimmed copy of
 * the entity's saved tag under Mob and its custom name, if it has one, under Title; these are the
 * keys ExhibitSignBlockEntity.fromItem reads. The tooltip reads the same data back, naming the
 * recorded mob by its title or by its type.
 */
package com.torlevik.zoosigns;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Sign item that records the mob it is used on, for the sign it places.
 */
public class ExhibitSignItem extends class_1747 {
	/** Keys dropped from a captured mob's tag: position, state and belongings rather than looks. */
	private static final String[] DROP = {
			"Pos", "Motion", "Rotation", "Passengers", "Leash", "Brain", "Inventory",
			"Items", "Offers", "Gossips", "ActiveEffects", "active_effects",
			"Attributes", "attributes", "FallDistance", "Fire", "Air", "OnGround",
			"PortalCooldown", "HurtTime", "HurtByTimestamp", "DeathTime",
			"AbsorptionAmount", "Health", "SleepingX", "SleepingY", "SleepingZ",
			"HomePos", "Owner", "LoveCause", "InLove", "Age",
	};

	public ExhibitSignItem(class_2248 block, class_1792.class_1793 properties) {
		super(block, properties);
	}

	public class_1269 method_7847(class_1799 stack, class_1657 player, class_1309 target, class_1268 hand) {
		/* Players and armor stands can't be recorded. */
		if (target instanceof class_1657 || target instanceof class_1531) return class_1269.field_5811;
		// Only the server changes the stack; both sides return the result built from the client
		// flag.
		if (!player.method_37908().field_9236) {
			class_2487 data = Zoo.data(stack);
			data.method_10566("Mob", capture(target));
			if (target.method_16914()) data.method_10582("Title", target.method_5477().getString());
			else data.method_10551("Title");
			Zoo.setData(stack, data);
			Notices.tell(player, class_2561.method_43469("message.zoosigns.exhibit_sign.set", target.method_5477()), true);
		}
		return class_1269.method_29236(player.method_37908().field_9236);
	}

	/** The mob's saved tag without the DROP keys, plus its type id. */
	public static class_2487 capture(class_1309 mob) {
		class_2487 tag = mob.method_5647(new class_2487());
		for (String key : DROP) tag.method_10551(key);
		// The id is written after the drops, as the registry name of the mob's type.
		tag.method_10582("id", class_1299.method_5890(mob.method_5864()).toString());
		return tag;
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
		super.method_7851(stack, context, lines, flag);
		class_2487 data = Zoo.data(stack);
		// A missing or malformed id parses to null, so the line appears only for an id the entity
		// registry knows; a stored Title takes the place of the type name.
		class_2960 mob = class_2960.method_12829(data.method_10562("Mob").method_10558("id"));
		if (mob != null && class_7923.field_41177.method_10250(mob)) {
			class_2561 name = data.method_10545("Title")
					? class_2561.method_43470(data.method_10558("Title"))
					: class_7923.field_41177.method_10223(mob).method_5897();
			lines.add(class_2561.method_43469("item.zoosigns.exhibit_sign.shows", name).method_27692(class_124.field_1065));
		}
		lines.add(class_2561.method_43471("item.zoosigns.exhibit_sign.hint").method_27692(class_124.field_1080));
	}
}
