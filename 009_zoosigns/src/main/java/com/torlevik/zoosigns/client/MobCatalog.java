package com.torlevik.zoosigns.client;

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

/** Every mob type with a default attribute set, excluding multipart sub-parts —
 *  the pickable catalog. Each carries its spawn egg, when one exists. */
public final class MobCatalog {
    private MobCatalog() {}

    public record Mob(ResourceLocation id, EntityType<?> type, String name, String mod, ItemStack egg) {}

    private static List<Mob> all;

    /** One picker row: {@code mob} null = a mod-name group header. */
    public record Line(@Nullable Mob mob, String mod) {
        @Nullable
        public Mob mob() {
            return mob;
        }
    }

    public static List<Mob> all() {
        if (all == null) {
            // Spawn eggs keyed by their entity type.
            Map<EntityType<?>, ItemStack> eggs = new HashMap<>();
            for (Item item : BuiltInRegistries.f_257033_)
                if (item instanceof SpawnEggItem egg) {
                    try { eggs.putIfAbsent(egg.m_43228_(null), new ItemStack(egg)); } catch (RuntimeException ignored) {}
                }
            List<Mob> out = new ArrayList<>();
            for (EntityType<?> type : BuiltInRegistries.f_256780_) {
                // Two types are left out although they have default attributes.
                if (type == EntityType.f_20532_ || type == EntityType.f_20529_) continue;
                if (!DefaultAttributes.m_22301_(type)) continue;
                ResourceLocation id = EntityType.m_20613_(type);
                if (part(id)) continue;
                String mod = ModList.get().getModContainerById(id.m_135827_())
                        .map(c -> c.getModInfo().getDisplayName()).orElse(id.m_135827_());
                out.add(new Mob(id, type, type.m_20676_().getString(), mod, eggs.getOrDefault(type, ItemStack.f_41583_)));
            }
            // Vanilla first, then by mod, then name.
            out.sort((a, b) -> {
                boolean va = a.id.m_135827_().equals("minecraft"), vb = b.id.m_135827_().equals("minecraft");
                if (va != vb) return va ? -1 : 1;
                int c = a.mod.compareToIgnoreCase(b.mod);
                return c != 0 ? c : a.name.compareToIgnoreCase(b.name);
            });
            all = out;
        }
        return all;
    }

    /** Whether an entity type with this path is registered in the id's namespace. */
    private static boolean has(ResourceLocation id, String path) {
        return BuiltInRegistries.f_256780_.m_7804_(new ResourceLocation(id.m_135827_(), path));
    }

    /** True for a multipart sub-part: a {@code _part} or {@code _segment} id, or a
     *  {@code _head}/{@code _body}/{@code _tail} id whose base type (or, for body
     *  and tail, the base's head) is also registered. */
    private static boolean part(ResourceLocation id) {
        String p = id.m_135815_();
        if (p.endsWith("_part") || p.endsWith("_segment")) return true;
        for (String tail : new String[]{"_head", "_body", "_tail"})
            if (p.endsWith(tail)) {
                String base = p.substring(0, p.length() - tail.length());
                if (has(id, base) || (!tail.equals("_head") && has(id, base + "_head"))) return true;
            }
        return false;
    }

    @Nullable
    public static Mob find(@Nullable ResourceLocation id) {
        if (id == null) return null;
        return all().stream().filter(m -> m.id.equals(id)).findFirst().orElse(null);
    }

    /** Mobs matching the query by name, mod or id, as one flat list in catalog
     *  order, with a header line before each mod's run. */
    public static List<Line> lines(String query) {
        List<Line> out = new ArrayList<>();
        String q = query.trim().toLowerCase(Locale.ROOT);
        String lastMod = null;
        for (Mob m : all()) {
            if (!q.isEmpty() && !m.name.toLowerCase(Locale.ROOT).contains(q)
                    && !m.mod.toLowerCase(Locale.ROOT).contains(q)
                    && !m.id.toString().contains(q)) continue;
            if (!m.mod.equals(lastMod)) { lastMod = m.mod; out.add(new Line(null, lastMod)); }
            out.add(new Line(m, lastMod));
        }
        return out;
    }
}
