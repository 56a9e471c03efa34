package com.torlevik.natureworkshop.traiteditor.client;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.WaterAnimal;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renders one animal in a tiny off-screen buffer, for judging how it looks.
 */
public final class LookProbe {

    public static final int SIZE = 96;

    private static final Map<Integer, TextureTarget> TARGETS = new HashMap<>();

    private LookProbe() {
    }

    /** Where an animal sits in its frame. */
    public record Framing(float zoom, float x, float y) {
        public static final Framing NONE = new Framing(1f, SIZE / 2f, SIZE / 2f);

        /** Zoom and centre taken from the drawn pixels of a first picture. */
        public static Framing of(NativeImage first) {
            int minX = SIZE, minY = SIZE, maxX = -1, maxY = -1;
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    if (first.m_84985_(x, y) >>> 24 != 0) {
                        minX = Math.min(minX, x);
                        maxX = Math.max(maxX, x);
                        minY = Math.min(minY, y);
                        maxY = Math.max(maxY, y);
                    }
                }
            }
            if (maxX < 0) return NONE;

            // Fill about 72 of the 96 pixels, zooming between 1x and 4x.
            float w = maxX - minX + 1, h = maxY - minY + 1;
            float zoom = Math.max(1f, Math.min(4f, Math.min(72f / w, 72f / h)));

            // Centre on the drawn pixels, not on the entity's bounding box.
            float cx = (minX + maxX + 1) / 2f - SIZE / 2f;
            float cy = (minY + maxY + 1) / 2f - SIZE / 2f;
            return new Framing(zoom, SIZE / 2f - cx * zoom, SIZE / 2f - cy * zoom);
        }
    }

    static NativeImage render(LivingEntity entity) {
        return render(entity, Framing.NONE);
    }

    static int failures = 0;
    private static final Set<String> SAID = ConcurrentHashMap.newKeySet();

    static void threw(Throwable broken) {
        Throwable root = broken;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        String kind = root.getClass().getName() + ": " + root.getMessage();
        // Each distinct root cause is warned about once, up to 20 of them.
        if (Boolean.getBoolean("terrariums.traitdebug") && failures < 3) {
            LogUtils.getLogger().info("Trait Editor debug: picture failed", broken);
        } else if (SAID.size() < 20 && SAID.add(kind)) {
            LogUtils.getLogger().warn("Nature Workshop: an animal's picture could not be drawn ({})", kind, broken);
        }
        failures++;
    }

    static NativeImage render(LivingEntity entity, Framing framing) {
        return render(entity, framing, 205f);
    }

    /**
     * Renders one entity at a chosen turn, into a texture of a chosen size.
     */
    public static NativeImage render(LivingEntity entity, Framing framing, float yaw) {
        return render(entity, framing, yaw, SIZE);
    }

    public static NativeImage render(LivingEntity entity, Framing framing, float yaw, int size) {
        Minecraft mc = Minecraft.m_91087_();
        TextureTarget target = TARGETS.computeIfAbsent(size,
                s -> new TextureTarget(s, s, true, Minecraft.f_91002_));
        target.m_83931_(0f, 0f, 0f, 0f);
        target.m_83954_(Minecraft.f_91002_);
        target.m_83947_(true);

        Matrix4f oldProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting oldSorting = RenderSystem.getVertexSorting();
        PoseStack modelView = RenderSystem.getModelViewStack();
        modelView.m_85836_();

        boolean ok = true;
        try {
            // One pixel to one unit.
            RenderSystem.setProjectionMatrix(
                    new Matrix4f().setOrtho(0, size, size, 0, 1000f, 21000f),
                    VertexSorting.f_276633_);
            // Start from a clean model-view, whatever the last screen left in it.
            modelView.m_166856_();
            modelView.m_252880_(0f, 0f, -11000f);
            RenderSystem.applyModelViewMatrix();

            GuiGraphics gfx = new GuiGraphics(mc, mc.m_91269_().m_110104_());
            // Framing is measured at 96 pixels; scale it to this size.
            float k = size / (float) SIZE;
            drawMob(gfx, entity, framing.x() * k, framing.y() * k, size * 0.42f * framing.zoom(), yaw);
            gfx.m_280262_();
        } catch (RuntimeException broken) {
            // A renderer that throws may already have drawn part of the
            // animal, so the picture is discarded rather than returned.
            ok = false;
            threw(broken);
        } finally {
            modelView.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(oldProjection, oldSorting);
            mc.m_91385_().m_83947_(true);
        }
        if (!ok) return null;

        NativeImage image = new NativeImage(size, size, false);
        RenderSystem.bindTexture(target.m_83975_());
        image.m_85045_(0, false);
        image.m_85122_();
        return image;
    }

    /**
     * Draws a living entity at a GUI position, turned to a fixed heading
     * rather than toward the cursor.
     * <p>
     * {@code fit} is the mob's apparent size in pixels, so the caller decides
     * how large an animal reads.
     */
    public static void drawMob(GuiGraphics gfx, LivingEntity entity,
                               float x, float y, float fit, float yaw) {
        drawMob(gfx, entity, x, y, fit, yaw, 1f);
    }

    public static void drawMob(GuiGraphics gfx, LivingEntity entity,
                               float x, float y, float fit, float yaw, float partialTick) {
        float extent = Math.max(entity.m_20206_(), entity.m_20205_() * 1.2f);
        float scale = fit / Math.max(0.2f, extent);

        // Y-down GUI: roll the model upright.
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        // Look at it slightly from above.
        Quaternionf camera = new Quaternionf().rotateX((float) Math.toRadians(-12.0));
        pose.mul(camera);

        // Swap the body/head/pitch rotations and their previous values for
        // the facing, then restore them.
        float bodyRot = entity.f_20883_, bodyRotO = entity.f_20884_;
        float yRot = entity.m_146908_(), yRotO = entity.f_19859_;
        float xRot = entity.m_146909_(), xRotO = entity.f_19860_;
        float headRot = entity.f_20885_, headRotO = entity.f_20886_;
        boolean nameShown = entity.m_20151_();
        entity.f_20884_ = yaw;
        entity.f_20883_ = yaw;
        entity.m_146922_(yaw);
        entity.f_19859_ = yaw;
        entity.m_146926_(0f);
        entity.f_19860_ = 0f;
        entity.f_20886_ = yaw;
        entity.f_20885_ = yaw;
        entity.m_20340_(false); // a portrait has no business wearing its own name

        try {
            // Offset down by half the entity's height so it sits centred on (x, y).
            renderEntity(gfx, x, y + entity.m_20206_() * scale / 2f, scale, pose, camera, entity, partialTick);
        } finally {
            entity.f_20883_ = bodyRot;
            entity.f_20884_ = bodyRotO;
            entity.m_146922_(yRot);
            entity.f_19859_ = yRotO;
            entity.m_146926_(xRot);
            entity.f_19860_ = xRotO;
            entity.f_20885_ = headRot;
            entity.f_20886_ = headRotO;
            entity.m_20340_(nameShown);
        }
    }

    /**
     * Whether the picture shows the missing-texture placeholder: enough
     * saturated magenta among the opaque pixels.
     */
    static boolean broken(NativeImage picture) {
        int opaque = 0, magenta = 0;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int p = picture.m_84985_(x, y);
                if (p >>> 24 < 32) continue;
                opaque++;
                int r = p & 0xFF, g = (p >> 8) & 0xFF, b = (p >> 16) & 0xFF;
                if (r > 120 && b > 120 && g < r / 4 && Math.abs(r - b) < 40) magenta++;
            }
        }
        return magenta >= 6 && magenta * 25 > opaque;
    }

    /**
     * The texture an entity's own renderer draws with at the time it is asked,
     * or null if there is no renderer or asking fails.
     */
    static ResourceLocation texture(LivingEntity entity) {
        try {
            EntityRenderer<? super LivingEntity> renderer =
                    Minecraft.m_91087_().m_91290_().m_114382_(entity);
            return renderer == null ? null : renderer.m_5478_(entity);
        } catch (RuntimeException | LinkageError unknown) {
            return null;
        }
    }

    // Looked up by both the mapped and the SRG name.
    private static final Field IN_WATER = entityField(
            "wasTouchingWater", "f_19798_");
    private static final Field EYE_IN_WATER = entityField(
            "wasEyeInWater", "f_19800_");

    private static Field entityField(String... names) {
        for (String name : names) {
            try {
                Field f = Entity.class.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        return null;
    }

    /**
     * Whether an animal should be drawn as if in water, judged by its type
     * and spawn category rather than by where it is.
     */
    public static boolean aquatic(LivingEntity entity) {
        String category = entity.m_6095_().m_20674_().name();
        return entity instanceof WaterAnimal
                || category.startsWith("WATER") || category.contains("UNDERGROUND_WATER")
                || category.equals("AXOLOTLS");
    }

    /** Marks the entity as touching water and with its eyes under water. */
    public static void submerge(LivingEntity entity) {
        try {
            if (IN_WATER != null) IN_WATER.setBoolean(entity, true);
            if (EYE_IN_WATER != null) EYE_IN_WATER.setBoolean(entity, true);
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * Whether fewer than 24 pixels were drawn.
     */
    static boolean empty(NativeImage picture) {
        int seen = 0;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                if (picture.m_84985_(x, y) >>> 24 >= 32) {
                    if (++seen >= 24) return false;
                }
            }
        }
        return true;
    }

    /**
     * How the picture is lit, set with {@code -Dterrariums.probelight=N}:
     * 0 to 3 pick one of the game's lighting setups, any other value a fixed
     * pair of opposite lights.
     */
    public static int lightMode = Integer.getInteger("terrariums.probelight", 3);

    private static final Vector3f BALANCED =
            new Vector3f(0.27f, 0.8f, 0.53f).normalize();

    private static void light() {
        switch (lightMode) {
            case 0 -> Lighting.m_166384_();
            case 1 -> Lighting.m_84931_();
            case 2 -> Lighting.m_252756_(new Matrix4f());
            case 3 -> Lighting.m_84930_();
            default -> RenderSystem.setShaderLights(new Vector3f(BALANCED), new Vector3f(BALANCED).negate());
        }
    }

    /**
     * Draws an entity with an already-rolled-upright pose.
     *
     * @param camera orientation that is conjugated and handed to the render
     *               dispatcher as its camera, or null.
     */
    private static void renderEntity(GuiGraphics gfx, float x, float y, float scale,
                                     Quaternionf pose, Quaternionf camera, LivingEntity entity) {
        renderEntity(gfx, x, y, scale, pose, camera, entity, 1f);
    }

    private static void renderEntity(GuiGraphics gfx, float x, float y, float scale,
                                     Quaternionf pose, Quaternionf camera, LivingEntity entity, float partialTick) {
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        EntityRenderer<? super LivingEntity> renderer = dispatcher.m_114382_(entity);
        // No renderer for this entity: draw nothing.
        if (renderer == null) return;

        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(x, y, 50.0f);
        gfx.m_280168_().m_85841_(scale, scale, -scale);
        gfx.m_280168_().m_252781_(pose);

        light();

        if (camera != null) {
            camera.conjugate();
            dispatcher.m_252923_(camera);
        }
        dispatcher.m_114468_(false);
        gfx.m_280262_();
        RenderSystem.clear(256, Minecraft.f_91002_);
        try {
            RenderSystem.runAsFancy(() -> renderer.m_7392_(entity, 0.0f, partialTick,
                    gfx.m_280168_(), gfx.m_280091_(), 0xF000F0));
            gfx.m_280262_();
        } catch (RuntimeException | LinkageError broken) {
            // Flush what was drawn before passing the failure on.
            try { gfx.m_280262_(); } catch (RuntimeException ignored) { }
            throw broken instanceof RuntimeException r ? r
                    : new IllegalStateException(broken);
        } finally {
            dispatcher.m_114468_(true);
            gfx.m_280168_().m_85849_();
            Lighting.m_84931_();
            gfx.m_280262_();
            RenderSystem.clear(256, Minecraft.f_91002_);
        }
    }

    /**
     * Pixels that genuinely differ between two pictures: a pixel counts only
     * if its channels differ by more than 40 in total.
     */
    static int difference(NativeImage a, NativeImage b) {
        int count = 0;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int p = a.m_84985_(x, y), q = b.m_84985_(x, y);
                int d = Math.abs((p & 0xFF) - (q & 0xFF))
                        + Math.abs(((p >> 8) & 0xFF) - ((q >> 8) & 0xFF))
                        + Math.abs(((p >> 16) & 0xFF) - ((q >> 16) & 0xFF))
                        + Math.abs((p >>> 24) - (q >>> 24));
                if (d > 40) count++;
            }
        }
        return count;
    }
}
