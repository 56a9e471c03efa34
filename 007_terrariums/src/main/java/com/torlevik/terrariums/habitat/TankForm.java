package com.torlevik.terrariums.habitat;

/**
 * Tank designs. A design may come as a terrarium and an aquarium (sharing {@link #id()});
 * crafted designs span their assembly and drop their lamp onto the rim. The nano forms are
 * the casings of the four slots of a nano tank, dry and wet.
 */
public enum TankForm {
    BOWL("bowl", false, false, -1),
    BOWL_WET("bowl", true, false, -1),
    HEXAGON("hexagon", false, true, -1),
    HEXAGON_WET("hexagon", true, true, -1),
    PLANTER("planter", false, true, -1),
    NANO("nano", false, false, 0),
    NANO_1("nano", false, false, 1),
    NANO_2("nano", false, false, 2),
    NANO_3("nano", false, false, 3),
    NANO_WET("nano", true, false, 0),
    NANO_1_WET("nano", true, false, 1),
    NANO_2_WET("nano", true, false, 2),
    NANO_3_WET("nano", true, false, 3);

    private final String id;
    private final boolean aquarium;
    private final boolean crafted;
    private final int nanoSlot;

    TankForm(String id, boolean aquarium, boolean crafted, int nanoSlot) {
        this.id = id;
        this.aquarium = aquarium;
        this.crafted = crafted;
        this.nanoSlot = nanoSlot;
    }

    public String id() {
        return id;
    }

    public boolean isAquarium() {
        return aquarium;
    }

    public boolean crafted() {
        return crafted;
    }

    public boolean nano() {
        return nanoSlot >= 0;
    }

    /** The nano casing of a slot (0..3), dry or wet. */
    public static TankForm nano(int slot, boolean wet) {
        for (TankForm f : values()) {
            if (f.nanoSlot == slot && f.aquarium == wet) return f;
        }
        throw new IllegalArgumentException("No nano slot " + slot);
    }
}
