package com.torlevik.terrariums.client.render;

import com.mojang.serialization.MapCodec;
import com.torlevik.terrariums.TerrariumsMod;
import com.torlevik.terrariums.world.ShapedWater;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Sprite source {@code terrariums:water_speeds}: the game's still and flowing water at each speed
 * of {@link ShapedWater#SPEEDS} (1x is the game's own sprite), each frame shown longer for slower
 * water and shorter for faster.
 */
public final class WaterSpeeds implements SpriteSource {
    public static final Identifier ID = TerrariumsMod.id("water_speeds");
    public static final MapCodec<WaterSpeeds> CODEC = MapCodec.unit(new WaterSpeeds());

    private static final String[] NAMES = {"water_still", "water_flow"};

    @Override
    public void run(ResourceManager manager, Output output) {
        for (String name : NAMES) {
            SpriteContents base = SpriteContents.load(manager, Identifier.fromNamespaceAndPath("minecraft", "block/" + name));
            for (int speed = 1; speed < ShapedWater.SPEEDS.length; speed++) {
                Identifier id = id(name, speed);
                output.add(id, new SpriteContents(id, base.width(), base.height(), base.frameTime() / ShapedWater.SPEEDS[speed],
                        base.getOriginalImage()));
            }
        }
    }

    /** The water sprite ({@code "water_still"} or {@code "water_flow"}) at a speed id of {@link ShapedWater#SPEEDS}. */
    public static TextureAtlasSprite sprite(String name, int speedId) {
        return Minecraft.getInstance().getModelManager().getSprite(
                speedId == 0 ? Identifier.fromNamespaceAndPath("minecraft", "block/" + name) : id(name, speedId));
    }

    private static Identifier id(String name, int speed) {
        return TerrariumsMod.id("block/" + name + "_speed" + speed);
    }
}
