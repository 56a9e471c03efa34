package com.torlevik.terrariums.habitat;

import com.torlevik.terrariums.platform.ModelProperty;

import net.minecraft.core.Direction;

/** Outlines of round and formed tanks, as a lamp on top of one follows them. */
public final class RoundShape {
    /** The outline handed to the lamp's model. */
    public static final ModelProperty<Key> MODEL_KEY = new ModelProperty<>();

    private RoundShape() {
    }

    /** One outline: its design ("round" or a form's id), the way it faces and its span in tanks. */
    public record Key(String outline, Direction facing, int span) {
    }
}
