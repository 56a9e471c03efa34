package com.torlevik.natureworkshop.zoo;

import com.torlevik.terrariums.Notices;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Silences a mob's sound - click to toggle one, shift-click to toggle every mob of that type in range.
 *
 * <p>The action bar says which way the toggle went and which mob (or how many).
 */
public class MobMuterItem extends class_1792 {

    /** How far around the struck mob a sneaking use reaches. */
    public static final double RANGE = 16.0;

    public MobMuterItem(class_1792.class_1793 properties) { super(properties); }

    /**
     * Toggle the mob you struck, or every mob of its type around it while you crouch.
     *
     * <p>Players and armor stands are left alone.
     */
    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 player, class_1309 target, class_1268 hand) {
        if (target instanceof class_1657 || target instanceof class_1531) {
            return class_1269.field_5811;
        }

        if (!(player.method_37908() instanceof class_3218 level)) {
            return class_1269.method_29236(player.method_37908().field_9236);
        }

        // The struck mob's state decides which way every target goes.
        boolean mute = !target.method_5701();

        List<class_1309> targets = player.method_5715()
                ? level.method_8390(class_1309.class, target.method_5829().method_1014(RANGE),
                        m -> m.method_5864() == target.method_5864())
                : List.of(target);

        for (class_1309 mob : targets) {
            mob.method_5803(mute);

            // A particle above the head marks each mob whose sound comes back.
            double head = mob.method_23318() + mob.method_17682() + 0.4;

            if (!mute) {
                level.method_14199(class_2398.field_11224, mob.method_23317(), head, mob.method_23321(), 1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        // Lower pitch for muting, higher for unmuting.
        level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
                mute ? class_3417.field_15226 : class_3417.field_14793.comp_349(), class_3419.field_15248,
                0.6F, mute ? 0.8F : 1.6F);

        String key = "message.natureworkshop.mob_muter." + (mute ? "muted" : "unmuted");

        if (player.method_5715()) {
            Notices.tell(player, class_2561.method_43469(key + "_many", targets.size(), target.method_5864().method_5897()), true);
        } else {
            Notices.tell(player, class_2561.method_43469(key, target.method_5477()), true);
        }

        return class_1269.method_29236(player.method_37908().field_9236);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
        super.method_7851(stack, context, lines, flag);
        lines.add(class_2561.method_43471("item.natureworkshop.mob_muter.hint").method_27692(class_124.field_1080));
    }
}
