/*
 * Loads a name table once, when the class first initialises, and answers lookups for classes and
 * reflected fields. A missing resource or a read error leaves both maps empty, and then every
 * lookup returns the name unchanged.
 */
package com.torlevik.zoosigns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Names for reflection, mapped through the bundled runtime_names.txt table;
 * names missing from it map to themselves.
 */
public final class Names {
	private Names() {}

	private static final Map<String, String> CLASSES = new HashMap<>();
	private static final Map<String, String> FIELDS = new HashMap<>();

	static {
		try (InputStream in = Names.class.getResourceAsStream("/zoosigns/runtime_names.txt")) {
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = reader.readLine()) != null) {
					// A line such as "c Foo Bar" maps Foo to Bar; lines with more or fewer than
					// three space-separated parts, or another first part, are skipped.
					String[] p = line.split(" ");
					if (p.length != 3) continue;
					if (p[0].equals("c")) CLASSES.put(p[1], p[2]);
					else if (p[0].equals("f")) FIELDS.put(p[1], p[2]);
				}
			}
		} catch (IOException ignored) {}
	}

	public static String of(Field field) {
		return FIELDS.getOrDefault(field.getName(), field.getName());
	}

	public static String simple(Class<?> type) {
		String name = type.getSimpleName();
		// Only classes whose full name starts with net.minecraft. are looked up, by their simple
		// name; other classes keep theirs.
		return type.getName().startsWith("net.minecraft.") ? CLASSES.getOrDefault(name, name) : name;
	}
}
