package com.torlevik.terrariums.client;

import com.torlevik.terrariums.TerrariumsMod;
import com.torlevik.terrariums.client.render.HabitatRenderTypes;
import com.torlevik.terrariums.client.render.WeatherSprites;
import com.torlevik.terrariums.habitat.HabitatManager;
import com.torlevik.terrariums.net.TerrariumsNetwork;
import com.torlevik.terrariums.platform.SubmitCustomGeometryEvent;
import com.torlevik.terrariums.weather.HabitatWeather;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/** The weather of the habitat the client's player is in, as the server last sent it, and its drawing. */
public final class ClientHabitatWeather {
    @Nullable private static TerrariumsNetwork.HabitatWeatherData current;
    /** Ticks to the next lightning, and ticks the present flash still lights the habitat. */
    private static int untilLightning;
    private static int flash;

    private ClientHabitatWeather() {
    }

    public static void accept(TerrariumsNetwork.HabitatWeatherData data) {
        current = data;
        untilLightning = data.lightningSeconds() * 20;
    }

    @Nullable
    public static TerrariumsNetwork.HabitatWeatherData current() {
        return current;
    }

    /** Once a client tick: in a storm, lightning flashes every few seconds (as often as the habitat says). */
    public static void tick() {
        if (flash > 0) flash--;
        if (current == null || !inHabitat() || HabitatWeather.byId(current.weather()) != HabitatWeather.STORM || current.lightningSeconds() <= 0) return;
        if (--untilLightning > 0) return;
        untilLightning = current.lightningSeconds() * 20;
        flash = 2;
    }

    /**
     * While the player is in the habitat: rain or snow falling round the inside of the slice they
     * stand in ({@code size} blocks across, centred), and the light of a lightning flash.
     */
    public static void submit(SubmitCustomGeometryEvent event) {
        if (current == null || !inHabitat()) return;
        HabitatWeather weather = HabitatWeather.byId(current.weather());
        var player = Minecraft.getInstance().player;
        var camera = event.getLevelRenderState().cameraPosition;
        float half = current.size() / 2F;
        float cx = (Mth.floor(player.getX()) >> 4 << 4) + 8 - (float) camera.x;
        float cz = (Mth.floor(player.getZ()) >> 4 << 4) + 8 - (float) camera.z;
        float y0 = HabitatManager.FLOOR - (float) camera.y;
        boolean falling = weather == HabitatWeather.RAIN || weather == HabitatWeather.SNOW || weather == HabitatWeather.STORM && current.stormRain();
        if (falling) {
            var sprite = WeatherSprites.of(weather);
            event.getSubmitNodeCollector().submitCustomGeometry(event.getPoseStack(), HabitatRenderTypes.PRECIPITATION, (pose, buffer) -> {
                float[][] walls = {{-half, -half, half, -half}, {half, -half, half, half}, {half, half, -half, half}, {-half, half, -half, -half}};
                for (float[] w : walls) {
                    float[][] corners = {{w[0], 0, w[1]}, {w[2], 0, w[3]}, {w[2], 16, w[3]}, {w[0], 16, w[1]}};
                    float[][] uv = {{sprite.getU0(), sprite.getV1()}, {sprite.getU1(), sprite.getV1()}, {sprite.getU1(), sprite.getV0()}, {sprite.getU0(), sprite.getV0()}};
                    for (int i = 0; i < 4; i++) {
                        buffer.vertex(pose.pose(), cx + corners[i][0], y0 + corners[i][1], cz + corners[i][2]).color(255, 255, 255, 160)
                                .uv(uv[i][0], uv[i][1]).overlayCoords(0).uv2(0xF000F0).normal(pose.normal(), 0, 1, 0).endVertex();
                    }
                }
            });
        }
        if (flash > 0) {
            event.getSubmitNodeCollector().submitCustomGeometry(event.getPoseStack(), HabitatRenderTypes.PRECIPITATION, (pose, buffer) -> {
                for (float[] v : new float[][] {{-half, -half}, {half, -half}, {half, half}, {-half, half}}) {
                    buffer.vertex(pose.pose(), cx + v[0], y0 + 16, cz + v[1]).color(255, 255, 255, 200)
                            .uv(0, 0).overlayCoords(0).uv2(0xF000F0).normal(pose.normal(), 0, -1, 0).endVertex();
                }
            });
        }
    }

    private static boolean inHabitat() {
        var mc = Minecraft.getInstance();
        return mc.level != null && mc.player != null && mc.level.dimension().equals(TerrariumsMod.HABITAT_DIM);
    }
}
