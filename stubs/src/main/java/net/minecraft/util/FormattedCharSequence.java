// Stand-in for Minecraft's FormattedCharSequence (not available here): text laid out for drawing,
// here its plain characters.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}
