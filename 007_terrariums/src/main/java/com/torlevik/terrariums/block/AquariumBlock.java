package com.torlevik.terrariums.block;

/** A tank filled with water: a terrarium whose habitat is wet. */
public class AquariumBlock extends TerrariumBlock {
    public AquariumBlock(Properties properties) {
        super(properties, true);
    }
}
