// Stand-in for Forge's MutableHashedLinkedMap (not available here): an insertion-ordered map
// whose keys compare by a strategy, with insertion before or after a given key.
package net.minecraftforge.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

public class MutableHashedLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    private final List<Map.Entry<K, V>> entries = new ArrayList<>();
    private final BiPredicate<K, K> same;

    public MutableHashedLinkedMap(BiPredicate<K, K> same) { this.same = same; }

    /**
     * Keys are found by a linear scan with the predicate, unlike Forge, which hashes them through
     * its strategy, so each lookup takes linear time.
     */
    private int indexOf(K key) {
        for (int i = 0; i < entries.size(); i++) if (same.test(entries.get(i).getKey(), key)) return i;
        return -1;
    }

    public boolean contains(K key) { return indexOf(key) >= 0; }

    public V put(K key, V value) {
        int at = indexOf(key);
        if (at >= 0) return entries.set(at, Map.entry(key, value)).getValue();
        entries.add(Map.entry(key, value));
        return null;
    }

    public V putAfter(K after, K key, V value) { return putAt(after, key, value, 1); }

    private V putAt(K anchor, K key, V value, int offset) {
        int old = indexOf(key);
        V previous = old >= 0 ? entries.remove(old).getValue() : null;
        int at = indexOf(anchor);
        if (at < 0) entries.add(Map.entry(key, value));
        else entries.add(at + offset, Map.entry(key, value));
        return previous;
    }

    @Override public Iterator<Map.Entry<K, V>> iterator() { return entries.iterator(); }
}
