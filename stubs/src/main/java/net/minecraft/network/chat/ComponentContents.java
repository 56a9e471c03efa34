// Stand-in for Minecraft's ComponentContents (not available here).
package net.minecraft.network.chat;

import java.util.Arrays;

public interface ComponentContents {
    String text();

    record Literal(String text) implements ComponentContents {}

    record Translatable(String key, Object[] args) implements ComponentContents {
        @Override public String text() { return key; }
        public String getKey() { return key; }
        @Override public boolean equals(Object o) { return o instanceof Translatable t && t.key.equals(key) && Arrays.equals(t.args, args); }
        @Override public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }
        @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
    }
}
