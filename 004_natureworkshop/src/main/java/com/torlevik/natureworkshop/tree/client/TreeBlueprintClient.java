/*
 * Receives two kinds of server message and keeps them in static state. Style lists open or refresh
 * the blueprint screen. Tree shapes are either cached by tree and seed for the screen or, when
 * they carry a base, unpacked into parallel position and state arrays as the single ghost. Each
 * frame the render hook draws that ghost relative to its base and outlines blocked cells in red,
 * but only in the ghost's dimension, while a blueprint is held and the styles' sapling stands at
 * the base.
 */
package com.torlevik.natureworkshop.tree.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torlevik.natureworkshop.tree.TreeBlueprintItem;
import com.torlevik.natureworkshop.tree.TreePackets;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Client side of tree blueprints: keeps the styles and shapes the server
 * sends and draws the ghost tree, with blocked cells outlined in red, while a
 * blueprint is held and its sapling still stands.
 */
@Mod.EventBusSubscriber(modid = "natureworkshop", value = Dist.CLIENT)
public final class TreeBlueprintClient {
    private TreeBlueprintClient() {
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // Draws once per frame, at the stage after translucent blocks; every other stage returns
        // at once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();

        // Skips when there is no ghost, no level, a dimension other than the one recorded when the
        // shape arrived, or no blueprint in either hand.
        if (ghost == null || mc.f_91073_ == null
                || !mc.f_91073_.m_46472_().equals(ghostLevel) || !holding(mc)) {
            return;
        }
        // Only while the sapling still stands at the ghost's base.
        if (!saplingStands(mc)) {
            return;
        }

        // Created on the first draw with a 262144-byte builder and reused on every later frame.
        if (buffers == null) {
            buffers = MultiBufferSource.m_109898_(new BufferBuilder(256 * 1024));
        }
        PoseStack pose = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();
        BlockPos base = ghost.base();
        pose.m_85836_();
        // Mesh offsets are relative to the base, so the pose is moved from the camera to the base
        // for the mesh and restored before the outlines.
        pose.m_85837_(base.m_123341_() - cam.f_82479_, base.m_123342_() - cam.f_82480_,
                base.m_123343_() - cam.f_82481_);
        VertexConsumer out = buffers.m_6299_(Sheets.m_110792_());
        TreeMesh.draw(pose, out, ghostAt, ghostStates, mc.f_91073_, base, 15728880, 0.7F);
        buffers.m_109912_(Sheets.m_110792_());
        pose.m_85849_();

        // Outline blocked cells in red.
        boolean[] blocked = ghost.blocked();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        boolean any = false;
        // Bounded by both arrays so neither is indexed past its end; blocked[i] describes the cell
        // at ghostAt[i].
        for (int i = 0; i < ghostAt.length && i < blocked.length; i++) {
            if (!blocked[i]) {
                continue;
            }
            any = true;
            BlockPos at = base.m_121955_(ghostAt[i]);
            // With the pose restored, each box is placed at its world cell, grown by 0.015 per
            // side so its lines sit just outside the ghost block, then shifted by the camera
            // position.
            AABB box = new AABB(at).m_82400_(0.015)
                    .m_82386_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
            LevelRenderer.m_109646_(pose, lines, box, 1.0F, 0.15F, 0.1F, 1.0F);
        }
        // The line layer is finished only when at least one cell was outlined.
        if (any) {
            buffers.m_109912_(RenderType.m_110504_());
        }
    }

    @Nullable
    private static TreePackets.Styles styles;

    /** Opens the blueprint screen when asked to, otherwise updates an open one. */
    public static void styles(TreePackets.Styles msg) {
        // Stored even when no screen opens, so a later screen and saplingStands see the latest
        // styles.
        styles = msg;
        if (msg.open()) {
            Minecraft.m_91087_().m_91152_(new TreeBlueprintScreen(msg));
        } else if (Minecraft.m_91087_().f_91080_ instanceof TreeBlueprintScreen screen) {
            screen.update(msg);
        }
    }

    @Nullable
    static TreePackets.Styles styles() {
        return styles;
    }

    @Nullable
    static TreePackets.TreeShape cached(ResourceLocation tree, long seed) {
        // The key is the tree id, a hash sign and the seed; seed 7 gives "<tree>#7", the same form
        // shape() stores under.
        return SHAPES.get(tree + "#" + seed);
    }

    private static final Map<String, TreePackets.TreeShape> SHAPES = new HashMap<>();
    @Nullable
    private static TreePackets.TreeShape ghost;
    /** The dimension the ghost belongs to. */
    @Nullable
    private static ResourceKey<Level> ghostLevel;
    /** Unpacked once when the shape arrives. */
    private static BlockPos[] ghostAt;
    private static BlockState[] ghostStates;
    private static MultiBufferSource.BufferSource buffers;

    public static void shape(TreePackets.TreeShape shape) {
        // A shape without a base is cached for the screen; one with a base is the ghost.
        if (shape.base() == null) {
            SHAPES.put(shape.tree() + "#" + shape.seed(), shape);
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // An empty shape with a base clears the ghost; the old arrays and level stay but are not
        // read while ghost is null.
        if (shape.offsets().length == 0) {
            ghost = null;
            return;
        }
        ghost = shape;
        // Recorded on arrival so the ghost hides after a dimension change; with no level it is
        // null, which no dimension key equals.
        ghostLevel = mc.f_91073_ == null ? null : mc.f_91073_.m_46472_();
        ghostAt = new BlockPos[shape.offsets().length];
        ghostStates = new BlockState[ghostAt.length];
        // Both arrays are filled at the same index, so states() needs at least as many entries as
        // offsets() or this loop throws.
        for (int i = 0; i < ghostAt.length; i++) {
            ghostAt[i] = TreePackets.TreeShape.unpack(shape.offsets()[i]);
            ghostStates[i] = Block.m_49803_(shape.states()[i]);
        }
    }

    /** How many ghost blocks are blocked, or -1 if the ghost is not this tree and seed. */
    static int ghostHits(ResourceLocation tree, long seed) {
        // A ghost of the same tree but another seed gives -1; a matching ghost with no blocked
        // cells gives 0.
        if (ghost == null || !ghost.tree().equals(tree) || ghost.seed() != seed) {
            return -1;
        }
        int hits = 0;
        for (boolean b : ghost.blocked()) {
            if (b) {
                hits++;
            }
        }
        return hits;
    }

    private static boolean holding(Minecraft mc) {
        if (mc.f_91074_ == null) {
            return false;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            if (mc.f_91074_.m_21120_(hand).m_41720_() instanceof TreeBlueprintItem) {
                return true;
            }
        }
        return false;
    }

    /** Whether the styles' sapling still stands at the ghost's base. */
    private static boolean saplingStands(Minecraft mc) {
        // Only reached once onRender has seen a non-null ghost; styles for a different base hide
        // the ghost.
        if (styles == null || !styles.base().equals(ghost.base())) {
            return false;
        }
        Block sapling = BuiltInRegistries.f_256975_.m_7745_(styles.sapling());
        // Once anything other than the sapling named by the styles stands at the base, the ghost
        // stops drawing.
        return mc.f_91073_.m_8055_(ghost.base()).m_60713_(sapling);
    }
}
