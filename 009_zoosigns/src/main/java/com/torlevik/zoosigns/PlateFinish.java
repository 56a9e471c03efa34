package com.torlevik.zoosigns;

/**
 * The plate finishes: {@link #ink} is the lettering colour, {@link #shine} the highlight colour.
 * {@link #byIndex} falls back to walnut for an index out of range.
 */

public enum PlateFinish {
    WALNUT("walnut", -1655460, -14938104), BRASS("brass", -12899825, -598382), SILVER("silver", -14012874, -526086),
    COPPER("copper", -11919344, -342880), EBONY("ebony", -2301720, -16382456), IVORY("ivory", -12832732, -6),
    OAK("oak", -12177382, -1521524), VERDIGRIS("verdigris", -14795726, -4660016);

    private final String id;
    private final int ink, shine;

    PlateFinish(String id, int ink, int shine) {
        this.id = id;
        this.ink = ink;
        this.shine = shine;
    }

    public String id() {
        return id;
    }

    public int ink() {
        return ink;
    }

    public int shine() {
        return shine;
    }

    public String translationKey() {
        return "plate_finish.zoosigns." + id;
    }

    public static PlateFinish byIndex(int index) {
        PlateFinish[] all = values();
        return index >= 0 && index < all.length ? all[index] : WALNUT;
    }
}
