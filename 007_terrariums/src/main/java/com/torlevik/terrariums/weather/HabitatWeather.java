package com.torlevik.terrariums.weather;

/** The weathers a habitat can have. */
public enum HabitatWeather {
    CLEAR("clear"),
    RAIN("rain"),
    STORM("storm"),
    SNOW("snow");

    /** The longest pause between lightning strikes, in seconds. */
    public static final int MAX_LIGHTNING_SECONDS = 60;

    private final String id;

    HabitatWeather(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /** The weather with this id; clear for a blank or unknown one. */
    public static HabitatWeather byId(String id) {
        for (HabitatWeather w : values()) {
            if (w.id.equals(id)) return w;
        }
        return CLEAR;
    }

    /** Seconds between lightning strikes, within 0 (none) and {@link #MAX_LIGHTNING_SECONDS}. */
    public static int clampLightningSeconds(int seconds) {
        return Math.max(0, Math.min(MAX_LIGHTNING_SECONDS, seconds));
    }
}
