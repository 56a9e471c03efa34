/*
 * Builds the biome list for the screen from the registry reached through mc.f_91073_, which must
 * be non-null when all() runs. Each Choice carries the biome's id, display name, owning mod's
 * display name, a normalised search string and three masked colours. all() sorts the biomes and
 * then puts a fixed "original" entry with a null id at the front. matching() filters entries by a
 * query normalised through the same plain(), and find() looks an entry up by id.
 */
package com.torlevik.biomepalette.client.screen;

import com.torlevik.biomepalette.tint.BiomeNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.fml.ModList;

import org.jetbrains.annotations.Nullable;

final class BiomeChoices {

    /**
     * id is null only for the "original" entry; the colours hold the low 24 bits.
     */
    record Choice(@Nullable ResourceLocation id, Component name, String mod, String search,
                  int grass, int foliage, int water) {}

    private BiomeChoices() {}

    static List<Choice> all() {
        Minecraft mc = Minecraft.m_91087_();
        List<Choice> biomes = new ArrayList<>();
        Registry<Biome> registry = mc.f_91073_.m_9598_().m_175515_(Registries.f_256952_);
        for (ResourceLocation id : registry.m_6566_()) {
            Biome biome = registry.m_7745_(id);
            if (biome == null) continue;
            Component name = BiomeNames.display(id);
            // Uses the mod's display name, falling back to the raw namespace when no mod container
            // matches.
            String mod = ModList.get().getModContainerById(id.m_135827_())
                    .map(c -> c.getModInfo().getDisplayName()).orElse(id.m_135827_());
            biomes.add(new Choice(id, name, mod,
                    plain(name.getString() + " " + id + " " + mod),
                    biome.m_47464_(0.0, 0.0) & 0xFFFFFF,
                    biome.m_47542_() & 0xFFFFFF,
                    biome.m_47560_() & 0xFFFFFF));
        }
        // Vanilla biomes first, then by mod name, then by biome name.
        biomes.sort((left, right) -> {
            // Every id here is non-null, because the null-id entry is added only after sorting.
            boolean va = "minecraft".equals(left.id().m_135827_());
            boolean vb = "minecraft".equals(right.id().m_135827_());
            if (va != vb) return va ? -1 : 1;
            int c = left.mod().compareToIgnoreCase(right.mod());
            return c != 0 ? c : left.name().getString().compareToIgnoreCase(right.name().getString());
        });
        List<Choice> out = new ArrayList<>();
        // Added after the sort so it stays first and its null id never reaches the comparator.
        out.add(new Choice(null, Component.m_237115_("screen.biomepalette.paint.original"), "",
                plain("original none clear"), 0xF4F1EA, 0xDAD5CB, 0xFFFFFF));
        out.addAll(biomes);
        return out;
    }

    static List<Choice> matching(List<Choice> all, String query) {
        String q = plain(query);
        // A query that normalises to empty, such as " !? ", returns the same list object
        // unchanged; otherwise Stream.toList() builds a new unmodifiable list.
        return q.isEmpty() ? all : all.stream().filter(c -> c.search().contains(q)).toList();
    }

    @Nullable
    static Choice find(List<Choice> all, @Nullable ResourceLocation id) {
        // Objects.equals lets a null id match the "original" entry; the first match wins, and no
        // match returns null.
        for (Choice c : all) if (Objects.equals(c.id(), id)) return c;
        return null;
    }

    /**
     * Lowercases with Locale.ROOT and keeps only letters and digits, so "Dark For!" becomes
     * "darkfor" and matches regardless of spacing or punctuation.
     */
    static String plain(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toLowerCase(Locale.ROOT).toCharArray())
            if (Character.isLetterOrDigit(c)) out.append(c);
        return out.toString();
    }
}
