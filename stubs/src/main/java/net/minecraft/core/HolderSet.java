// Stand-in for Minecraft's HolderSet (not available here).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** The members of a tag. */
    class Named<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        public Named(TagKey<T> key, List<Holder<T>> contents) {
            this.contents = contents;
        }

        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
