/*
 * Toggles a growth clip on a vertical column of same-block positions when the item is used on a
 * block, recording each position in the level's ClippedPlants and giving sound, particle and
 * notice feedback. method_7884 gathers the column through plant, which walks up and then down from
 * the clicked position. It then applies one action, clip or unclip, to every gathered position.
 * The method_7851 override only appends a grey hint line to the tooltip.
 */
package com.torlevik.natureworkshop.clippers;

import com.torlevik.terrariums.Notices;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Right-click a plant to clip the whole vertical column of it so it stops growing, and right-click again
 * to release the clip. The clipped state lives in the per-level {@link ClippedPlants} record.
 */
public class PlantClippersItem extends class_1792 {

    /** Most blocks gathered into one plant column, counting the clicked block. */
    private static final int REACH = 96;

    public PlantClippersItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1269 method_7884(class_1838 ctx) {
        class_2338 pos = ctx.method_8037();
        class_2680 state = ctx.method_8045().method_8320(pos);
        // When method_26229 is false, the use ends here and nothing is clipped. The notice is sent
        // only when field_9236 is false and there is a player.
        if (!state.method_26229()) {
            if (!ctx.method_8045().field_9236 && ctx.method_8036() != null)
                Notices.tell(ctx.method_8036(), class_2561.method_43471("message.natureworkshop.clippers_nothing"), true);
            return class_1269.method_29236(ctx.method_8045().field_9236);
        }
        if (ctx.method_8045() instanceof class_3218 level) {
            ClippedPlants clipped = ClippedPlants.of(level);
            // The clicked position alone decides the direction: if it isn't recorded, the whole
            // column is clipped, otherwise the whole column is unclipped, whatever state the other
            // blocks in it were in.
            boolean stop = !clipped.has(pos);
            List<class_2338> plant = plant(level, pos, state.method_26204());
            for (class_2338 p : plant) {
                if (stop)
                    clipped.clip(p, state.method_26204());
                else
                    clipped.unclip(p);
            }
            // Sound at the click point and particles along the first blocks of the plant.
            level.method_8396(null, pos, stop ? class_3417.field_14975 : class_3417.field_17611,
                    class_3419.field_15248, 0.8F, stop ? 1.3F : 1.0F);
            // Particles are capped at the first 24 gathered positions. These are the clicked
            // block, then the blocks above it, and only after those the blocks below.
            for (int i = 0; i < plant.size() && i < 24; i++) {
                class_2338 p = plant.get(i);
                level.method_14199(stop ? class_2398.field_11205 : class_2398.field_11211,
                        p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5,
                        3, 0.25, 0.25, 0.25, 0.0);
            }
            if (ctx.method_8036() != null) {
                Notices.tell(ctx.method_8036(),
                        class_2561.method_43469(stop ? "message.natureworkshop.clippers_stopped"
                                : "message.natureworkshop.clippers_growing", state.method_26204().method_9518()),
                        true);
            }
            return class_1269.field_21466;
        }
        return class_1269.field_5812;
    }

    private static List<class_2338> plant(class_3218 level, class_2338 start, class_2248 block) {
        List<class_2338> out = new ArrayList<>();
        out.add(start);
        // Upward is walked before downward, and both share the REACH budget. With 120 matching
        // blocks above the click, the upward walk stops at 96 entries (95 above plus the click),
        // and nothing below is added.
        for (class_2350 d : new class_2350[]{class_2350.field_11036, class_2350.field_11033}) {
            class_2338 p = start.method_10093(d);
            // Each walk stops at the first position whose state fails method_27852 for the clicked
            // block, so a gap ends the column on that side.
            while (out.size() < REACH && level.method_8320(p).method_27852(block)) {
                out.add(p);
                p = p.method_10093(d);
            }
        }
        return out;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
        super.method_7851(stack, context, lines, flag);
        lines.add(class_2561.method_43471("item.natureworkshop.plant_clippers.hint").method_27692(class_124.field_1080));
    }
}
