package com.torlevik.terrariums.client;

import com.torlevik.terrariums.net.TerrariumsNetwork;

import org.jetbrains.annotations.Nullable;

/** The weather of the habitat the client's player is in, as the server last sent it. */
public final class ClientHabitatWeather {
    @Nullable private static TerrariumsNetwork.HabitatWeatherData current;

    private ClientHabitatWeather() {
    }

    public static void accept(TerrariumsNetwork.HabitatWeatherData data) {
        current = data;
    }

    @Nullable
    public static TerrariumsNetwork.HabitatWeatherData current() {
        return current;
    }
}
