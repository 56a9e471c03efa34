package com.torlevik.zoosigns.client;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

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
 * Renders an entity to a square transparent image via NativeImage.
 */
public final class LookProbe {

    private LookProbe() {}

    /** Requested render size, px (square). */
    public static final int SIZE = 96;
    private static final Map<Integer, TextureTarget> TARGETS = new HashMap<>();

    /** Zoom and centre position used to place the entity in the square render. */
    public record Framing(float zoom, float x, float y) {
        public static final Framing NONE = new Framing(1f, SIZE / 2f, SIZE / 2f);

        /** Frames the entity by where it actually draws in a first render: the
         *  drawn content is zoomed (1x to 4x) to fill up to 72 px and recentred. */
        public static Framing of(NativeImage f) {
            int minX = SIZE, minY = SIZE, maxX = -1, maxY = -1;
            for (int y = 0; y < SIZE; y++)
                for (int x = 0; x < SIZE; x++)
                    if ((f.m_84985_(x, y) >>> 24) != 0) {
                        minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                        minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                    }
            if (maxX < 0) return NONE;
            float w = maxX - minX + 1, h = maxY - minY + 1;
            float zoom = Math.max(1f, Math.min(4f, Math.min(72f / w, 72f / h)));
            float cx = (minX + maxX + 1) / 2f - SIZE / 2f, cy = (minY + maxY + 1) / 2f - SIZE / 2f;
            return new Framing(zoom, SIZE / 2f - cx * zoom, SIZE / 2f - cy * zoom);
        }
    }

    static NativeImage render(LivingEntity entity) { return render(entity, Framing.NONE); }
    static NativeImage render(LivingEntity entity, Framing framing) { return render(entity, framing, 205f); }
    /** {@code yaw} is the absolute facing, degrees. */
    public static NativeImage render(LivingEntity entity, Framing framing, float yaw) { return render(entity, framing, yaw, SIZE); }
    public static NativeImage render(LivingEntity entity, Framing framing, float yawDeg, int size) {
        Minecraft mc = Minecraft.m_91087_();
        TextureTarget target = TARGETS.computeIfAbsent(size, s -> new TextureTarget(s, s, true, Minecraft.f_91002_));
        target.m_83931_(0, 0, 0, 0);
        target.m_83954_(Minecraft.f_91002_);
        target.m_83947_(true);
        Matrix4f prevProj = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting prevSort = RenderSystem.getVertexSorting();
        PoseStack modelView = RenderSystem.getModelViewStack();
        modelView.m_85836_();
        boolean ok = false;
        try {
            Matrix4f ortho = new Matrix4f().setOrtho(0, size, size, 0, 1000f, 21000f);
            RenderSystem.setProjectionMatrix(ortho, VertexSorting.f_276633_);
            modelView.m_166856_();
            modelView.m_252880_(0, 0, -11000f);
            RenderSystem.applyModelViewMatrix();
            GuiGraphics gfx = new GuiGraphics(mc, mc.m_91269_().m_110104_());
            float k = size / (float) SIZE;
            drawMob(gfx, entity, framing.x() * k, framing.y() * k, size * 0.42f * framing.zoom(), yawDeg);
            gfx.m_280262_();
            ok = true;
        } catch (RuntimeException ignored) {
        } finally {
            modelView.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(prevProj, prevSort);
            mc.m_91385_().m_83947_(true);
        }
        if (!ok) return null;
        NativeImage img = new NativeImage(size, size, false);
        RenderSystem.bindTexture(target.m_83975_());
        img.m_85045_(0, false);
        img.m_85122_();
        return img;
    }

    /**
     * Centered, shadowless facing-the-viewer render inside the current GUI pose.
     * x/y are the body-centre; fit is the on-screen box it scales mobs to fill.
     */
    public static void drawMob(GuiGraphics gfx, LivingEntity entity, float x, float y, float fit, float yawDeg) {
        drawMob(gfx, entity, x, y, fit, yawDeg, 1f);
    }

    public static void drawMob(GuiGraphics gfx, LivingEntity entity, float x, float y, float fit, float yawDeg,
                               float partialTick) {
        // The extent that must fit is the larger of height and horizontal
        // silhouette (width widened by 1.2).
        float swept = Math.max(entity.m_20206_(), entity.m_20205_() * 1.2f);
        float scale = fit / Math.max(0.2f, swept);

        // Facing the viewer, with the same slight tilt as the inventory mob.
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf camera = new Quaternionf().rotateX((float) Math.toRadians(-12));
        pose.mul(camera);

        float bodyRot = entity.f_20883_;
        float bodyRotO = entity.f_20884_;
        float yRot = entity.m_146908_();
        float yRotO = entity.f_19859_;
        float xRot = entity.m_146909_();
        float xRotO = entity.f_19860_;
        float headRot = entity.f_20885_;
        float headRotO = entity.f_20886_;
        boolean nameShown = entity.m_20151_();
        // Face the requested yaw, level, with no name tag; restored afterwards.
        entity.f_20884_ = yawDeg;
        entity.f_20883_ = yawDeg;
        entity.m_146922_(yawDeg);
        entity.f_19859_ = yawDeg;
        entity.m_146926_(0f);
        entity.f_19860_ = 0f;
        entity.f_20886_ = entity.f_20885_ = yawDeg;
        entity.m_20340_(false);
        try {
            float lift = entity.m_20206_() * scale / 2f; // stand on the slot's floor, not its centre
            renderEntity(gfx, x, y + lift, scale, pose, camera, entity, partialTick);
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

    /** True when a noticeable share of the opaque pixels are magenta, the
     *  missing-texture colour. */
    static boolean broken(NativeImage img) {
        int opaque = 0, hot = 0;
        for (int y = 0; y < SIZE; y++)
            for (int x = 0; x < SIZE; x++) {
                int c = img.m_84985_(x, y);
                if (c >>> 24 < 32) continue;
                opaque++;
                int r = c & 0xFF, g = (c >> 8) & 0xFF, b = (c >> 16) & 0xFF;
                if (r > 120 && b > 120 && g < r / 4 && Math.abs(r - b) < 40) hot++;
            }
        return hot >= 6 && hot * 25 > opaque;
    }

    /** The entity's own texture, read straight off its renderer.
     *  {@code null} if there is no renderer or the lookup fails. */
    static ResourceLocation texture(LivingEntity entity) {
        try {
            var er = Minecraft.m_91087_().m_91290_().m_114382_(entity);
            return er == null ? null : er.m_5478_(entity);
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    // The entity's water flags, looked up under their dev and obfuscated names.
    private static final Field IN_WATER = entityField("wasTouchingWater", "f_19798_");
    private static final Field EYE_IN_WATER = entityField("wasEyeInWater", "f_19800_");

    private static Field entityField(String... names) {
        for (String n : names) try {
            Field f = Entity.class.getDeclaredField(n);
            f.setAccessible(true);
            return f;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Not found under this name — try the next one.
        }
        return null;
    }

    /** True for water animals and mobs whose spawn category is a water or
     *  axolotl one. */
    public static boolean aquatic(LivingEntity entity) {
        String cat = entity.m_6095_().m_20674_().name();
        return entity instanceof WaterAnimal || cat.startsWith("WATER")
                || cat.contains("UNDERGROUND_WATER") || cat.equals("AXOLOTLS");
    }

    /** Marks the entity as touching water with its eyes under water. */
    public static void submerge(LivingEntity entity) {
        try {
            if (IN_WATER != null) IN_WATER.setBoolean(entity, true);
            if (EYE_IN_WATER != null) EYE_IN_WATER.setBoolean(entity, true);
        } catch (IllegalAccessException ignored) {
        }
    }

    /** True when fewer than 24 pixels are visibly opaque. */
    static boolean empty(NativeImage img) {
        int on = 0;
        for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++)
            if ((img.m_84985_(x, y) >>> 24) >= 32 && ++on >= 24) return false;
        return true;
    }

    /** Lighting for entity renders, from the zoosigns.probelight property:
     *  0 to 3 pick a vanilla lighting setup, anything else uses {@link #BALANCED}. */
    public static int lightMode = Integer.getInteger("zoosigns.probelight", 3);

    /** A hand-set light direction, paired with its opposite. */
    private static final Vector3f BALANCED = new Vector3f(0.27f, 0.80f, 0.53f).normalize();

    /** The one place an entity render is lit. */
    private static void light() {
        switch (lightMode) {
            case 0 -> { Lighting.m_166384_(); }
            case 1 -> { Lighting.m_84931_(); }
            case 2 -> { Lighting.m_252756_(new Matrix4f()); }
            case 3 -> { Lighting.m_84930_(); }
            default -> { RenderSystem.setShaderLights(new Vector3f(BALANCED), new Vector3f(BALANCED).negate()); }
        }
    }

    private static void renderEntity(GuiGraphics gfx, float x, float y, float scale, Quaternionf pose, Quaternionf camera, LivingEntity entity) {
        renderEntity(gfx, x, y, scale, pose, camera, entity, 1f);
    }

    @SuppressWarnings("unchecked")
    private static void renderEntity(GuiGraphics gfx, float x, float y, float scale, Quaternionf pose, Quaternionf camera, LivingEntity entity, float partialTick) {
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        EntityRenderer<? super LivingEntity> renderer = (EntityRenderer<? super LivingEntity>) dispatcher.m_114382_(entity);
        if (renderer == null) return;
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(x, y, 50f);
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
            RenderSystem.runAsFancy(() ->
                    renderer.m_7392_(entity, 0f, partialTick, gfx.m_280168_(),
                            gfx.m_280091_(), 0xF000F0));
            gfx.m_280262_();
        } catch (RuntimeException | LinkageError broke) {
            try {
                gfx.m_280262_();
            } catch (RuntimeException ignored) {
            }
            throw broke instanceof RuntimeException r ? r : new IllegalStateException(broke);
        } finally {
            dispatcher.m_114468_(true);
            gfx.m_280168_().m_85849_();
            Lighting.m_84931_();
            gfx.m_280262_();
            RenderSystem.clear(256, Minecraft.f_91002_);
        }
    }

    /** Changed pixels between two same-size grabs. */
    static int difference(NativeImage a, NativeImage b) {
        int changed = 0;
        for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++) {
            int ca = a.m_84985_(x, y), cb = b.m_84985_(x, y);
            int d = Math.abs((ca & 0xFF) - (cb & 0xFF))
                  + Math.abs(((ca >> 8) & 0xFF) - ((cb >> 8) & 0xFF))
                  + Math.abs(((ca >> 16) & 0xFF) - ((cb >> 16) & 0xFF))
                  + Math.abs((ca >>> 24) - (cb >>> 24));
            if (d > 40) changed++;
        }
        return changed;
    }
}
