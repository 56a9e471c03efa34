// Stand-in for Minecraft's ParticleTypes (not available here): the vanilla particles the mods send.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only seven of the game's particle types exist in this stub, each put into PARTICLE_TYPE under
 * the minecraft namespace when the class loads.
 */
public final class ParticleTypes {
    private ParticleTypes() {}

    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>(false) {});
    public static final ParticleType<ItemParticleOption> ITEM = register("item", new ParticleType<>(false) {});
    public static final SimpleParticleType NOTE = register("note", new SimpleParticleType(false));
    public static final SimpleParticleType POOF = register("poof", new SimpleParticleType(false));
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", new SimpleParticleType(false));
    public static final SimpleParticleType SMOKE = register("smoke", new SimpleParticleType(false));
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", new SimpleParticleType(false));

    public static final ParticleType<BlockParticleOption> f_123794_ = BLOCK;
    public static final ParticleType<ItemParticleOption> f_123752_ = ITEM;
    public static final SimpleParticleType f_123758_ = NOTE;
    public static final SimpleParticleType f_123762_ = POOF;
    public static final SimpleParticleType f_175830_ = ELECTRIC_SPARK;
    public static final SimpleParticleType f_123797_ = SMOKE;
    public static final SimpleParticleType f_123748_ = HAPPY_VILLAGER;

    private static <T extends ParticleType<?>> T register(String name, T type) {
        BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation(name), type);
        return type;
    }
}
