/*
 * Builds on first use a sorted list of entity types that have default attributes, leaving out two
 * specific types and ids that look like pieces of multipart entities. Each entry holds a display
 * name, an owning mod name and a spawn egg stack. A second lazy map from entity type to spawn egg
 * item backs the egg lookup. lines() filters the cached list by a search string and inserts a
 * header row whenever the mod changes, relying on the sort to have grouped mobs by mod. Neither
 * cache is ever cleared, so all later calls see the registry contents present at the first call.
 */
package com.torlevik.natureworkshop.zoo.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Lazily built index of living entity types, grouped by mod. Entities are never instantiated—only {@link EntityType}.
 */
public final class MobCatalog {
    /**
     * Holds the cached result of all(); it is null until the first call and then reused.
     */
    private static List<Mob> all;
    /**
     * Cached map built by egg(); it is null until the first call.
     */
    private static Map<EntityType<?>, SpawnEggItem> eggs;

    private MobCatalog() {
    }

    /**
     * egg is the empty stack when no spawn egg item maps to the type.
     */
    public record Mob(ResourceLocation id, EntityType<?> type, String name, String mod, ItemStack egg) {
    }

    /** A list row: a mod header when {@code mob} is null, otherwise a mob entry. */
    public record Line(@Nullable Mob mob, String mod) {
        @Nullable
        public Mob mob() {
            return mob;
        }
    }

    public static List<Mob> all() {
        if (all == null) {
            List<Mob> out = new ArrayList<>();

            for (EntityType<?> type : BuiltInRegistries.f_256780_) {
                // Entities without registered default attributes are dropped, along with the two
                // types excluded by identity.
                if (type == EntityType.f_20532_ || type == EntityType.f_20529_
                        || !DefaultAttributes.m_22301_(type)) {
                    continue;
                }

                ResourceLocation id = EntityType.m_20613_(type);

                if (part(id)) {
                    continue;
                }

                // Uses the display name of the mod container whose id matches the namespace, or
                // the raw namespace when no loaded mod has that id.
                String mod = ModList.get().getModContainerById(id.m_135827_())
                        .map(c -> c.getModInfo().getDisplayName())
                        .orElse(id.m_135827_());

                out.add(new Mob(id, type, type.m_20676_().getString(), mod,
                        egg(type) == null ? ItemStack.f_41583_ : new ItemStack(egg(type))));
            }

            // Mobs in the minecraft namespace come first; the rest are ordered by mod display name
            // and then by mob name, both ignoring case.
            out.sort((a, b) -> {
                boolean va = a.id.m_135827_().equals("minecraft"), vb = b.id.m_135827_().equals("minecraft");

                if (va != vb) {
                    return va ? -1 : 1;
                }

                int c = a.mod.compareToIgnoreCase(b.mod);
                return c != 0 ? c : a.name.compareToIgnoreCase(b.name);
            });

            all = out;
        }

        return all;
    }

    @Nullable
    public static SpawnEggItem egg(EntityType<?> type) {
        if (eggs == null) {
            Map<EntityType<?>, SpawnEggItem> out = new HashMap<>();

            for (Item item : BuiltInRegistries.f_257033_) {
                if (item instanceof SpawnEggItem egg) {
                    try {
                        // Each egg is keyed by the type its m_43228_ returns for a null argument.
                        // Eggs whose call throws are skipped, and when several eggs give the same
                        // type the first in registry order wins.
                        out.putIfAbsent(egg.m_43228_(null), egg);
                    } catch (RuntimeException ignored) {
                    }
                }
            }

            eggs = out;
        }

        return eggs.get(type);
    }

    /** Treats ids ending in _head/_body/_tail/_segment/_part as multipart pieces. */
    public static boolean part(ResourceLocation id) {
        String path = id.m_135815_();
        if (path.endsWith("_part") || path.endsWith("_segment")) {
            return true;
        }

        // Example: for mod:worm_tail the base is worm, and the id is hidden if mod:worm or
        // mod:worm_head is registered. For _head only the bare base counts, so a lone x_head with
        // no x stays listed.
        for (String p : new String[] {"_head", "_body", "_tail"}) {
            if (path.endsWith(p)) {
                String base = path.substring(0, path.length() - p.length());

                // Only hide the piece when a parent entity with the base id exists.
                if (has(id, base) || (!p.equals("_head") && has(id, base + "_head"))) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean has(ResourceLocation id, String path) {
        // Checks the entity registry for the given path under the namespace of id.
        return BuiltInRegistries.f_256780_.m_7804_(new ResourceLocation(id.m_135827_(), path));
    }

    @Nullable
    public static Mob find(@Nullable ResourceLocation id) {
        if (id == null) {
            return null;
        }

        // Scans the cached list in order; if no entry has that id, the method returns null.
        for (Mob mob : all()) {
            if (mob.id.equals(id)) {
                return mob;
            }
        }

        return null;
    }

    public static List<Line> lines(String search) {
        List<Line> out = new ArrayList<>();
        // The query is trimmed and lower-cased, and an empty query keeps every mob. Name and mod
        // are lower-cased before matching, but the id string is matched as it is.
        String q = search.trim().toLowerCase(Locale.ROOT);
        String mod = null;

        for (Mob mob : all()) {
            if (!q.isEmpty()
                    && !mob.name.toLowerCase(Locale.ROOT).contains(q)
                    && !mob.mod.toLowerCase(Locale.ROOT).contains(q)
                    && !mob.id.toString().contains(q)) {
                continue;
            }

            // mod starts as null, so the first kept mob always gets a header. A new header with a
            // null mob is added each time the mod changes.
            if (!mob.mod.equals(mod)) {
                out.add(new Line(null, mod = mob.mod));
            }

            out.add(new Line(mob, mod));
        }

        return out;
    }
}
