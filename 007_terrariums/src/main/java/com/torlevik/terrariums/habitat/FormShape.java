package com.torlevik.terrariums.habitat;

import com.torlevik.terrariums.platform.ModelProperty;

import net.minecraft.core.Direction;

/** The lamp outline and drop that a form tank gives the lamp standing on it. */
public final class FormShape {
    /** Whether the lamp sits inside the form's rim (forms that are not crafted). */
    public static final ModelProperty<Boolean> MODEL_INSIDE = new ModelProperty<>();
    /** How far a lamp on a crafted form drops, in blocks. */
    public static final ModelProperty<Float> MODEL_DROP = new ModelProperty<>();

    private FormShape() {
    }

    /** The outline of a crafted form spanning {@code span} tanks. */
    public static RoundShape.Key lampOutline(TankForm form, Direction facing, int span) {
        return new RoundShape.Key(form.id(), facing, Math.max(1, span));
    }

    /** The outline of a single-block form. */
    public static RoundShape.Key lampOutline(TankForm form, Direction facing) {
        return lampOutline(form, facing, 1);
    }

    /** A crafted form's lamp drops one pixel per tank of span onto the rim, at most four. */
    public static float lampDrop(TankForm form, Direction facing, int span) {
        return form.crafted() ? Math.min(Math.max(1, span), 4) / 16f : 0f;
    }
}
