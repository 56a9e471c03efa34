/*
 * A button block whose presses and rising redstone signals both play the sound held in its block
 * entity. A press reaches the board through the button hook that receives the new powered state.
 * Outside redstone reaches it through the neighbour-update method. Both paths share the entity's
 * wasPowered flag, so only an off-to-on change of outside power plays again. The outline shape is
 * picked from the button's attach face, facing and pressed state.
 */
package com.torlevik.natureworkshop.zoo;

import com.torlevik.terrariums.Notices;

import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2269;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2738;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_8177;

import org.jetbrains.annotations.Nullable;

/**
 * A button that plays the sound stored in its {@link SoundboardBlockEntity} when it is pressed or
 * when it receives a rising redstone signal.
 */
public class SoundboardBlock extends class_2269 implements class_2343 {
    public SoundboardBlock(class_4970.class_2251 properties) {
        // The middle argument is how many ticks the button stays pressed before it releases.
        super(class_8177.field_42821, 30, properties);
    }

    // Outline shapes, unpressed then pressed: floor, ceiling, then the four wall facings.
    private static final class_265[] SHAPES = {
            class_2248.method_9541(2, 0, 2, 14, 3, 14), class_2248.method_9541(2, 0, 2, 14, 2, 14),
            class_2248.method_9541(2, 13, 2, 14, 16, 14), class_2248.method_9541(2, 14, 2, 14, 16, 14),
            class_2248.method_9541(2, 2, 13, 14, 14, 16), class_2248.method_9541(2, 2, 14, 14, 14, 16),
            class_2248.method_9541(2, 2, 0, 14, 14, 3), class_2248.method_9541(2, 2, 0, 14, 14, 2),
            class_2248.method_9541(13, 2, 2, 16, 14, 14), class_2248.method_9541(14, 2, 2, 16, 14, 14),
            class_2248.method_9541(0, 2, 2, 3, 14, 14), class_2248.method_9541(0, 2, 2, 2, 14, 14)
    };

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // The shape index is a pair base plus 0 when unpressed or 1 when pressed. For example, a
        // pressed button facing north picks SHAPES[4 + 1], the box whose depth runs from z 14 to
        // 16.
        int powered = state.method_11654(field_10729) ? 1 : 0;
        return switch (state.method_11654(field_11007)) {
            case field_12475 -> SHAPES[powered];
            case field_12473 -> SHAPES[2 + powered];
            default -> switch (state.method_11654(field_11177)) {
                case field_11043 -> SHAPES[4 + powered];
                case field_11035 -> SHAPES[6 + powered];
                case field_11039 -> SHAPES[8 + powered];
                // Any facing not matched above lands here, so east uses the last pair, indices 10
                // and 11.
                default -> SHAPES[10 + powered];
            };
        };
    }

    @Override
    protected void method_9714(@Nullable class_1657 player, class_1936 level, class_2338 pos, boolean powered) {
        // This runs only on the server, only for the call that turns the button on, and only when
        // a soundboard entity sits at the position.
        if (powered && level instanceof class_1937 real && !real.field_9236
                && real.method_8321(pos) instanceof SoundboardBlockEntity board) {
            // Marking the board as powered means an outside signal that is already on when the
            // button releases is not taken as a new rising edge.
            board.wasPowered = true;
            // An empty board tells the presser so with a message. The call below still runs and
            // returns at once, because sound() is null.
            if (board.sound() == null) Notices.tell(player, class_2561.method_43471("message.natureworkshop.soundboard.empty"), true);
            board.call(real);
        }
    }

    @Override
    public void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 neighbor, class_2338 from, boolean movedByPiston) {
        super.method_9612(state, level, pos, neighbor, from, movedByPiston);
        // Neighbour updates are ignored on the client, while the button is pressed (the press
        // already played), and when the entity is missing.
        if (level.field_9236 || state.method_11654(field_10729)
                || !(level.method_8321(pos) instanceof SoundboardBlockEntity board)) return;

        // Only a rising edge plays; a steady signal would retrigger on every neighbor update.
        boolean powered = level.method_49803(pos);
        if (powered && !board.wasPowered) board.call(level);
        // The flag always takes the current signal, so turning power off re-arms the next rising
        // edge.
        board.wasPowered = powered;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new SoundboardBlockEntity(pos, state);
    }
}
