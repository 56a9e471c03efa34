/*
 * Hands out the falling sprite for a habitat weather from the game's model manager, keeping each
 * answer in an enum-keyed map until clear empties it.
 */
package com.torlevik.terrariums.client.render;

import com.torlevik.terrariums.weather.HabitatWeather;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/** The sprites habitat weather falls with (snow for snow, rain otherwise), looked up once per resource load. */
public final class WeatherSprites {
    private static final Map<HabitatWeather, TextureAtlasSprite> CACHE = new EnumMap<>(HabitatWeather.class);

    private WeatherSprites() {
    }

    public static TextureAtlasSprite of(HabitatWeather weather) {
        // Every weather but snow gets the rain sprite, yet each is cached under its own key.
        return CACHE.computeIfAbsent(weather, w -> Minecraft.getInstance().getModelManager().getSprite(
                Identifier.fromNamespaceAndPath("minecraft", w == HabitatWeather.SNOW ? "environment/snow" : "environment/rain")));
    }

    public static void clear() {
        CACHE.clear();
    }
}
