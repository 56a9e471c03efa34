package com.torlevik.terrariums.block;

import com.torlevik.terrariums.TankShape;

/** A tank of another shape than the cube (cylinder, beam...). */
public class ShapedTankBlock extends TerrariumBlock {
    private final TankShape shape;

    public ShapedTankBlock(Properties properties, boolean aquarium, TankShape shape) {
        super(properties, aquarium);
        this.shape = shape;
    }

    public TankShape shape() {
        return shape;
    }
}
