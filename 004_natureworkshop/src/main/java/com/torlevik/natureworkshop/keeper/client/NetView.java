package com.torlevik.natureworkshop.keeper.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torlevik.natureworkshop.keeper.Netting;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Draws a net over netted entities: each one's model is rendered again through a consumer that
 *  re-emits its visible quads with the net texture, lifted slightly off the surface along their
 *  normals. */
@Mod.EventBusSubscriber(modid = "natureworkshop", value = Dist.CLIENT)
public final class NetView {

    private NetView() {}

    private static final ResourceLocation MESH =
        new ResourceLocation("natureworkshop", "textures/entity/net_mesh.png");

    /** Net texture repeats per block. */
    private static final float PER_BLOCK = 2f;

    /** Netted entity id -> game time at which its net runs out. */
    private static final Map<Integer, Long> NETTED = new HashMap<>();

    static {
        Netting.clientNetted = NetView::netted;
    }

    static void netted(CompoundTag data) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        int ticks = data.m_128451_("Ticks");
        if (ticks <= 0) {
            NETTED.remove(data.m_128451_("Entity"));
        } else {
            NETTED.put(data.m_128451_("Entity"), mc.f_91073_.m_46467_() + ticks);
        }
    }

    public static boolean netted(Entity e) {
        return NETTED.containsKey(e.m_19879_());
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        if (NETTED.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        NETTED.entrySet().removeIf(entry ->
            entry.getValue() < mc.f_91073_.m_46467_()
                || mc.f_91073_.m_6815_(entry.getKey()) == null);

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        float partial = event.getPartialTick();
        EntityRenderDispatcher dispatcher =
            mc.m_91290_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        RenderType netType = RenderType.m_110458_(MESH);

        for (int id : NETTED.keySet()) {
            Entity e = mc.f_91073_.m_6815_(id);
            if (e == null || e.m_20145_()) continue;
            double x = Mth.m_14139_(partial, e.f_19854_, e.m_20185_()) - cam.f_82479_;
            double y = Mth.m_14139_(partial, e.f_19855_, e.m_20186_()) - cam.f_82480_;
            double z = Mth.m_14139_(partial, e.f_19856_, e.m_20189_()) - cam.f_82481_;

            // Inverse of the current pose, to carry emitted vertices back into entity space.
            Matrix4f back = new Matrix4f(pose.m_85850_().m_252922_()).invert();
            Matrix3f backNormal = new Matrix3f(pose.m_85850_().m_252943_()).invert();

            VertexConsumer out = buffers.m_6299_(netType);
            Vector3f origin = new Vector3f((float) x, (float) y, (float) z);
            // One mesh per texture the model draws with.
            Map<String, Mesh> meshes = new HashMap<>();
            MultiBufferSource only = type -> {
                if (!clings(type)) return NOTHING;
                String picture = pictureOf(type);
                return meshes.computeIfAbsent(picture == null ? "" : picture,
                    k -> new Mesh(out, back, backNormal, origin, Skin.of(picture)));
            };
            // Shadows off while re-rendering; restored from the options afterwards.
            dispatcher.m_114468_(false);
            try {
                dispatcher.m_114384_(e, x, y, z,
                    Mth.m_14179_(partial, e.f_19859_, e.m_146908_()), partial, pose, only,
                    dispatcher.m_114394_(e, partial));
            } catch (RuntimeException | LinkageError plug) {
                // An entity whose renderer fails here simply gets no net.
            } finally {
                dispatcher.m_114468_(mc.f_91066_.m_231818_().m_231551_());
                meshes.values().forEach(Mesh::finish);
            }
        }
        // Flush the net layer.
        buffers.m_109912_(netType);
    }

    /** Only entity layers that are not shadows, glints or emissive eyes receive the net. */
    private static boolean clings(RenderType type) {
        String name = type.toString();
        return name.contains("entity") && !name.contains("shadow") && !name.contains("glint")
            && !name.contains("eyes");
    }

    private static final Pattern PICTURE =
        Pattern.compile("texture\\[Optional\\[([a-z0-9_.\\-]+:[a-z0-9_./\\-]+)\\]");

    /** The texture id named in the render type's description, or null if there is none. */
    @Nullable
    private static String pictureOf(RenderType type) {
        Matcher m = PICTURE.matcher(type.toString());
        return m.find() ? m.group(1) : null;
    }

    private static final VertexConsumer NOTHING = new VertexConsumer() {
        public VertexConsumer m_5483_(double x, double y, double z) { return this; }
        public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
        public VertexConsumer m_7421_(float u, float v) { return this; }
        public VertexConsumer m_7122_(int u, int v) { return this; }
        public VertexConsumer m_7120_(int u, int v) { return this; }
        public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        public void m_5752_() {}
        public void m_7404_(int r, int g, int b, int a) {}
        public void m_141991_() {}
    };

    /** Alpha coverage of an entity texture, loaded once per texture. */
    private static final class Skin {
        private static final Map<String, Skin> SKINS = new HashMap<>();

        /** null when the texture could not be loaded; everything then counts as covered. */
        @Nullable private final NativeImage image;
        /** Cached results of covers, keyed by texel rectangle. */
        private final Map<Long, Integer> seen = new HashMap<>();

        private Skin(@Nullable NativeImage image) {
            this.image = image;
        }

        @Nullable
        static Skin of(@Nullable String picture) {
            if (picture == null || picture.contains("atlas")) return null;
            return SKINS.computeIfAbsent(picture, Skin::load);
        }

        private static Skin load(String picture) {
            ResourceLocation id = ResourceLocation.m_135820_(picture);
            if (id == null) return new Skin(null);
            try (InputStream in = Minecraft.m_91087_().m_91098_().m_215595_(id)) {
                return new Skin(NativeImage.m_85058_(in));
            } catch (Exception notAFile) {
                // Unreadable textures are treated as fully covered.
                return new Skin(null);
            }
        }

        /** Whether the texel at (u, v) is opaque enough to show. */
        boolean shows(float u, float v) {
            if (image == null) return true;
            int x = Mth.m_14045_(Mth.m_14143_(u * image.m_84982_()), 0, image.m_84982_() - 1);
            int y = Mth.m_14045_(Mth.m_14143_(v * image.m_85084_()), 0, image.m_85084_() - 1);
            return image.m_84985_(x, y) >>> 24 > 8;
        }

        int width() { return image == null ? 1 : image.m_84982_(); }
        int height() { return image == null ? 1 : image.m_85084_(); }

        static final int NONE = 0, ALL = 1, SOME = 2;

        /** Whether the texels under a UV rectangle are all transparent (NONE), all opaque (ALL)
         *  or mixed (SOME). */
        int covers(float u0, float v0, float u1, float v1) {
            if (image == null) return ALL;
            int w = image.m_84982_(), h = image.m_85084_();
            int x0 = Mth.m_14045_(Mth.m_14143_(Math.min(u0, u1) * w), 0, w - 1);
            int x1 = Mth.m_14045_(Mth.m_14167_(Math.max(u0, u1) * w) - 1, 0, w - 1);
            int y0 = Mth.m_14045_(Mth.m_14143_(Math.min(v0, v1) * h), 0, h - 1);
            int y1 = Mth.m_14045_(Mth.m_14167_(Math.max(v0, v1) * h) - 1, 0, h - 1);
            if (x1 < x0) x1 = x0;
            if (y1 < y0) y1 = y0;
            long key = x0 | (long) y0 << 16 | (long) x1 << 32 | (long) y1 << 48;
            Integer known = seen.get(key);
            if (known != null) return known;
            boolean any = false, gap = false;
            scan: for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) {
                    if (image.m_84985_(x, y) >>> 24 > 8) any = true; else gap = true;
                    if (any && gap) break scan;
                }
            }
            int out = !any ? NONE : gap ? SOME : ALL;
            seen.put(key, out);
            return out;
        }
    }

    /** Collects the model's quads and re-emits them with the net texture, split into roughly
     *  texel-sized cells where the skin under a quad is only partly opaque. */
    private static final class Mesh implements VertexConsumer {

        private final VertexConsumer out;
        private final Matrix4f back;
        private final Matrix3f backNormal;
        private final Vector3f origin;
        @Nullable private final Skin skin;
        private final float[][] face = new float[4][11];
        private int corners;
        private boolean pending;
        private final float[] at = new float[11];

        Mesh(VertexConsumer out, Matrix4f back, Matrix3f backNormal, Vector3f origin,
             @Nullable Skin skin) {
            this.out = out;
            this.back = back;
            this.backNormal = backNormal;
            this.origin = origin;
            this.skin = skin;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            pending = true;
            at[0] = (float) x;
            at[1] = (float) y;
            at[2] = (float) z;
            // Default normal points up.
            at[3] = 0;
            at[4] = 1;
            at[5] = 0;
            at[6] = 0;
            at[7] = 0;
            // Full alpha and full brightness unless the model says otherwise.
            at[8] = 255;
            at[9] = 0;
            at[10] = Float.intBitsToFloat(0xF000F0);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            at[8] = a;
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            at[6] = u;
            at[7] = v;
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            at[9] = Float.intBitsToFloat(u & 0xFFFF | v << 16);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            at[10] = Float.intBitsToFloat(u & 0xFFFF | v << 16);
            return this;
        }

        @Override
        public void m_5752_() { push(); }

        public void m_7404_(int r, int g, int b, int a) {}

        public void m_141991_() {}

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            at[3] = x;
            at[4] = y;
            at[5] = z;
            return this;
        }

        @Override
        public void m_5954_(float x, float y, float z, float r, float g, float b, float a,
                            float u, float v, int overlay, int light,
                            float nx, float ny, float nz) {
            // Whole vertex at once; only the alpha of its colour is kept.
            m_5483_(x, y, z);
            at[3] = nx;
            at[4] = ny;
            at[5] = nz;
            at[6] = u;
            at[7] = v;
            at[8] = a * 255;
            at[9] = Float.intBitsToFloat(overlay);
            at[10] = Float.intBitsToFloat(light);
            push();
        }

        private void push() {
            if (!pending) return;
            pending = false;
            System.arraycopy(at, 0, face[corners], 0, 11);
            if (++corners < 4) return;
            corners = 0;
            // Fully transparent quads are dropped.
            boolean coloured = false;
            // UV bounds of the quad.
            float u0 = Float.MAX_VALUE, v0 = Float.MAX_VALUE;
            float u1 = -Float.MAX_VALUE, v1 = -Float.MAX_VALUE;
            for (float[] c : face) {
                coloured |= c[8] > 0;
                u0 = Math.min(u0, c[6]); v0 = Math.min(v0, c[7]);
                u1 = Math.max(u1, c[6]); v1 = Math.max(v1, c[7]);
            }
            if (!coloured) return;
            int covers = skin == null ? Skin.ALL : skin.covers(u0, v0, u1, v1);
            if (covers == Skin.NONE) return;
            if (covers == Skin.ALL) {
                for (float[] c : face) emit(c);
                return;
            }
            // Partly covered: split into roughly texel-sized cells (at most 64 a side) and keep
            // those whose centre is opaque.
            float[] first = face[0], second = face[1], last = face[3];
            int rows = Mth.m_14045_(Math.round(Math.max(
                Math.abs(second[6] - first[6]) * skin.width(),
                Math.abs(second[7] - first[7]) * skin.height())), 1, 64);
            int cols = Mth.m_14045_(Math.round(Math.max(
                Math.abs(last[6] - first[6]) * skin.width(),
                Math.abs(last[7] - first[7]) * skin.height())), 1, 64);
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    float s0 = (float) i / rows, s1 = (float) (i + 1) / rows;
                    float t0 = (float) j / cols, t1 = (float) (j + 1) / cols;
                    float[] mid = point((s0 + s1) / 2, (t0 + t1) / 2);
                    if (!skin.shows(mid[6], mid[7])) continue;
                    emit(point(s0, t0));
                    emit(point(s1, t0));
                    emit(point(s1, t1));
                    emit(point(s0, t1));
                }
            }
        }

        /** Bilinear interpolation across the held quad. */
        private float[] point(float s, float t) {
            float[] out = new float[11];
            float w0 = (1 - s) * (1 - t), w1 = s * (1 - t), w2 = s * t, w3 = (1 - s) * t;
            for (int k = 0; k < 9; k++) {
                out[k] = face[0][k] * w0 + face[1][k] * w1 + face[2][k] * w2 + face[3][k] * w3;
            }
            // Packed overlay and light are copied, not interpolated.
            out[9] = face[0][9];
            out[10] = face[0][10];
            return out;
        }

        /** Pushes a vertex left without endVertex and drops any incomplete quad. */
        void finish() {
            push();
            corners = 0;
        }

        private void emit(float[] c) {
            float x = c[0], y = c[1], z = c[2];
            float nx = c[3], ny = c[4], nz = c[5];
            // Position relative to the entity, with the pose undone.
            Vector3f at = back.transformPosition(new Vector3f(x, y, z)).sub(origin);
            // Planar texture coordinates, chosen by the dominant axis of the normal.
            Vector3f n = backNormal.transform(new Vector3f(nx, ny, nz));
            float u, v;
            float ax = Math.abs(n.x), ay = Math.abs(n.y), az = Math.abs(n.z);
            if (ay >= ax && ay >= az) { u = at.x; v = at.z; }
            else if (ax >= az) { u = at.z; v = -at.y; }
            else { u = at.x; v = -at.y; }
            // Lift slightly along the normal so the net sits above the surface.
            float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            float k = len < 1.0e-5f ? 0 : OFF / len;
            out.m_5954_(x + nx * k, y + ny * k, z + nz * k, 1f, 1f, 1f, 1f, u * PER_BLOCK,
                v * PER_BLOCK, Float.floatToRawIntBits(c[9]), Float.floatToRawIntBits(c[10]),
                nx, ny, nz);
        }
    }

    /** How far the net is lifted off the model's surface. */
    private static final float OFF = 0.022f;

}
