package com.torlevik.terrariums;

/** The tank shapes beside the plain cube, each its own terrarium (and aquarium) block. */
public enum TankShape {
    CYLINDER("cylinder", "cylinder", true),
    BEAM("beam", "beam", true);

    private final String id;
    private final String blockId;
    private final boolean hasAquarium;

    TankShape(String id, String blockId, boolean hasAquarium) {
        this.id = id;
        this.blockId = blockId;
        this.hasAquarium = hasAquarium;
    }

    public String id() {
        return id;
    }

    /** The block suffix: {@code terrarium_<blockId>}, {@code aquarium_<blockId>}. */
    public String blockId() {
        return blockId;
    }

    public boolean hasAquarium() {
        return hasAquarium;
    }
}
