// Stand-in for Minecraft's OakTreeGrower (not available here): mostly an oak, now and then a fancy oak.
package net.minecraft.world.level.block.grower;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class OakTreeGrower extends AbstractTreeGrower {
    public static final ResourceKey<ConfiguredFeature<?, ?>> OAK = ResourceKey.create(Registries.CONFIGURED_FEATURE, new ResourceLocation("oak"));
    public static final ResourceKey<ConfiguredFeature<?, ?>> FANCY_OAK = ResourceKey.create(Registries.CONFIGURED_FEATURE, new ResourceLocation("fancy_oak"));

    @Override
    protected ResourceKey<ConfiguredFeature<?, ?>> getConfiguredFeature(RandomSource random, boolean flowers) {
        // The flowers flag is ignored; Minecraft's oak grower picks a bee-nest variant of either
        // tree when it is true.
        return random.nextInt(10) == 0 ? FANCY_OAK : OAK;
    }
}
