// Stand-in for Minecraft's ItemRenderer (not available here): only its model lookup.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The game's getModel swaps in held models for the trident and spyglass; this one does not.
 */
public class ItemRenderer {
    /** The item's inventory model, with its overrides resolved for the stack. */
    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        ModelManager models = Minecraft.getInstance().getModelManager();
        if (stack.isEmpty()) return models.getMissingModel();
        BakedModel model = models.getItemModel(stack.getItem());
        ClientLevel clientLevel = level instanceof ClientLevel client ? client : null;
        BakedModel resolved = model.m_7343_().m_173464_(model, stack, clientLevel, entity, seed);
        return resolved == null ? models.getMissingModel() : resolved;
    }

    public BakedModel m_174264_(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        return getModel(stack, level, entity, seed);
    }
}
