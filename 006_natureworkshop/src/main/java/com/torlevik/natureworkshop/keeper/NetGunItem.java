/*
 * Implements a hold-and-release net gun. method_7836 starts the use only when field_7477 is true
 * or the inventory has a class_1802.field_8276 item; method_7840 fires once at least DRAW ticks
 * have passed. fire runs only on a class_3218: it traces a block ray, then an entity ray along the
 * look vector, draws strand particles, and calls Netting.net on a hit. Afterwards it takes one
 * item from the found slot.
 */
package com.torlevik.natureworkshop.keeper;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3966;

/**
 * A hold-to-fire net gun. On release after the draw time, it fires a hitscan strand from the shooter's
 * eyes and nets the first living, non-player target in range. Each shot uses one string unless the
 * shooter is in creative mode.
 */
public class NetGunItem extends class_1792 {

    private static final double RANGE = 20.0;

    public static final int DRAW = 8; // ticks

    public NetGunItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 gun = player.method_5998(hand);
        // Without field_7477 and with no matching item, the use is refused with a sound, played
        // only where field_9236 is false, and method_6019 is never reached.
        if (!player.method_31549().field_7477
                && player.method_31548().method_7395(new class_1799(class_1802.field_8276)) < 0) {
            if (!level.field_9236)
                level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14701, class_3419.field_15248, 0.6F, 1.4F);
            return class_1271.method_22431(gun);
        }
        player.method_6019(hand);
        return class_1271.method_22428(gun);
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8953;
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return 72000;
    }

    @Override
    public void method_7840(class_1799 gun, class_1937 level, class_1309 user, int timeLeft) {
        // timeLeft counts down from 72000, so charged is the number of ticks held. Released at
        // 71990 it is 10 and the gun fires; at 71995 it is 5 and nothing happens.
        int charged = 72000 - timeLeft;
        if (!(user instanceof class_1657 player) || charged < DRAW) return;
        fire(gun, level, player);
    }

    private void fire(class_1799 gun, class_1937 level, class_1657 player) {
        if (!(level instanceof class_3218 server)) return;
        boolean free = player.method_31549().field_7477;
        // The ammo slot is looked up again at release because the inventory may have changed
        // during the draw. This same index is used at the end to take one item.
        int slot = free ? -1 : player.method_31548().method_7395(new class_1799(class_1802.field_8276));
        if (!free && slot < 0) return;

        // Trace from the shooter's eyes up to the first solid block, then take the first living,
        // non-player target along that line.
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1.0F);
        class_243 end = eye.method_1019(look.method_1021(RANGE));
        class_239 wall = level.method_17742(new class_3959(eye, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        // When the block ray hits something, end is pulled back to that point. The squared
        // eye-to-end distance passed below then keeps the entity search from reaching past it.
        if (wall.method_17783() != class_239.class_240.field_1333) {
            end = wall.method_17784();
        }
        // The candidate box is the player's box stretched along the full RANGE vector and grown by
        // 1 on every side.
        class_238 swept = player.method_5829().method_18804(look.method_1021(RANGE)).method_1014(1.0D);
        class_3966 hit = class_1675.method_18075(player, eye, end, swept,
                e -> e instanceof class_1309 && !(e instanceof class_1657) && e.method_5805() && e.method_5863(),
                eye.method_1025(end));
        class_243 to = hit != null ? hit.method_17784() : end;

        class_2392 strand = new class_2392(class_2398.field_11218, new class_1799(class_1802.field_8786));
        double length = eye.method_1022(to);
        // Strand particles start 1 block out and repeat every 0.6 while short of the target, each
        // set 0.15 below the line. A 5-block shot gets seven of them, at 1.0, 1.6 and so on up to
        // 4.6.
        for (double d = 1.0; d < length; d += 0.6) {
            class_243 p = eye.method_1019(look.method_1021(d));
            server.method_14199(strand, p.field_1352, p.field_1351 - 0.15, p.field_1350, 1, 0.05, 0.05, 0.05, 0.0);
        }
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_15187, class_3419.field_15248, 0.8F, 0.7F);

        if (hit != null) {
            class_1297 target = hit.method_17782();
            // The cast holds because the entity predicate above only admits class_1309 instances.
            Netting.net((class_1309) target);
            level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
                    class_3417.field_15226, class_3419.field_15248, 1.0F, 0.8F);
            server.method_14199(strand,
                    target.method_23317(), target.method_23318() + target.method_17682() * 0.6, target.method_23321(),
                    16, target.method_17681() * 0.4, target.method_17682() * 0.3, target.method_17681() * 0.4, 0.02);
        }

        // The item removal and the method_7906 call happen on every fired shot, hit or miss. When
        // field_7477 is true, slot is -1 and nothing is removed.
        if (!free) player.method_31548().method_5434(slot, 1);
        player.method_7357().method_7906(this, 20);
    }
}
