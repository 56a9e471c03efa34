// Stand-in for Minecraft's WeightedRandomList (not available here).
package net.minecraft.util.random;

import java.util.List;

/**
 * Keeps no weights and cannot pick an item at random.
 */
public class WeightedRandomList<E> {
    private final List<E> items;

    private WeightedRandomList(List<E> items) { this.items = List.copyOf(items); }

    public static <E> WeightedRandomList<E> create(List<E> items) { return new WeightedRandomList<>(items); }

    public List<E> unwrap() { return items; }

    public List<E> m_146338_() { return unwrap(); }
}
