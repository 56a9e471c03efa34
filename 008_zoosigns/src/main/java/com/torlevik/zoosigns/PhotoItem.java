/*
 * Prints a photo as an item whose data holds a Photo id, a Kind and a Mob id. Using it on the
 * client with a valid id opens PhotoScreen with the whole data tag. Portraits of a known mob take
 * their display name from that mob's type.
 */
package com.torlevik.zoosigns;

import com.torlevik.zoosigns.client.PhotoScreen;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * A printed photo; using it opens a viewer for the stored picture.
 */
public class PhotoItem extends class_1792 {
	public PhotoItem(class_1792.class_1793 properties) {
		super(properties);
	}

	public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
		class_1799 stack = player.method_5998(hand);
		class_2487 data = Zoo.data(stack);
		// The screen opens only on the client and only for an id Photos.validId accepts; the
		// server only returns the result.
		if (level.field_9236 && Photos.validId(data.method_10558("Photo"))) {
			PhotoScreen.open(data);
		}
		return class_1271.method_29237(stack, level.field_9236);
	}

	@Override
	public class_2561 method_7864(class_1799 stack) {
		class_2487 data = Zoo.data(stack);
		class_2960 mob = class_2960.method_12829(data.method_10558("Mob"));
		// Here Mob is a plain id string, not a compound as on the sign item; any failed check
		// gives the default item name.
		if (data.method_10550("Kind") == Photos.PORTRAIT_KIND && mob != null && class_7923.field_41177.method_10250(mob)) {
			return class_2561.method_43469("item.zoosigns.photo.portrait",
					class_7923.field_41177.method_10223(mob).method_5897());
		}
		return super.method_7864(stack);
	}
}
