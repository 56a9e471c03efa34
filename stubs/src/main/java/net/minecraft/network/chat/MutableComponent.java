// Stand-in for Minecraft's MutableComponent (not available here).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();

    public MutableComponent(ComponentContents contents) { this.contents = contents; }

    /**
     * Both withStyle overloads ignore their argument and the component keeps no style here, unlike
     * Minecraft, where they change the component's style.
     */
    public MutableComponent withStyle(ChatFormatting... formats) { return this; }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(Style style) { return this; }

    public MutableComponent m_130940_(ChatFormatting format) { return withStyle(format); }
    public MutableComponent m_130948_(Style style) { return withStyle(style); }
    public MutableComponent m_7220_(Component sibling) { return append(sibling); }

    @Override public String getString() {
        StringBuilder out = new StringBuilder(contents.text());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override public ComponentContents getContents() { return contents; }
    @Override public String toString() { return contents + (siblings.isEmpty() ? "" : siblings.toString()); }
    @Override public boolean equals(Object o) { return o instanceof MutableComponent m && m.contents.equals(contents) && m.siblings.equals(siblings); }
    @Override public int hashCode() { return contents.hashCode(); }
}
