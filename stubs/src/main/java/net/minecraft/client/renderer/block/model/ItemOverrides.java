// Stand-in for Minecraft's ItemOverrides (not available here). The stand-in resolves through
// the SRG name, whose default calls the Mojang-named one.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
    public static final ItemOverrides f_111734_ = EMPTY;

    protected ItemOverrides() {}

    /** The model to draw for a stack: with no overrides, the model itself. */
    @Nullable
    public BakedModel resolve(BakedModel model, ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        return model;
    }

    @Nullable
    public BakedModel m_173464_(BakedModel model, ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        return resolve(model, stack, level, entity, seed);
    }
}
