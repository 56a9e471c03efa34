/*
 * Stores a soundboard's mob label and sound id as strings, and its pitch as a float. It also keeps
 * the last redstone state the block saw, which the block reads and writes directly. set replaces
 * the values, clamps the pitch and pushes the change to clients. call plays the sound from the
 * block's centre. write and read share one tag layout, used for saving, loading and the tag sent
 * to clients.
 */
package com.torlevik.natureworkshop.zoo;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/** Stores a soundboard's mob label, sound id and pitch. */
public class SoundboardBlockEntity extends class_2586 {
    private String mob = "";
    private String sound = "";
    private float pitch = 1;
    /**
     * Package-private so SoundboardBlock can test and update it. It is saved with the other
     * fields, so a signal that was already on before a reload does not count as new afterwards.
     */
    boolean wasPowered;

    public SoundboardBlockEntity(class_2338 pos, class_2680 state) {
        super(Zoo.SOUNDBOARD_ENTITY.get(), pos, state);
    }

    /**
     * Returns null when the stored text does not parse as an id.
     */
    public @Nullable class_2960 mob() { return class_2960.method_12829(mob); }
    /**
     * An empty string means no sound, so this returns null and the block's press path shows its
     * empty-board message.
     */
    public @Nullable class_2960 sound() { return sound.isEmpty() ? null : class_2960.method_12829(sound); }
    public float pitch() { return pitch; }

    /** Sets the labels and the clamped pitch, then syncs the block to clients. */
    public void set(class_2960 mob, class_2960 sound, float pitch) {
        this.mob = mob.toString();
        this.sound = sound.toString();
        // Pitch is kept between 0.5 and 2, so 3.0 is stored as 2 and 0.1 as 0.5.
        this.pitch = class_3532.method_15363(pitch, 0.5F, 2);
        method_5431();
        // Re-sends the unchanged block state with flag 3 so clients pick up the new data. This is
        // skipped while the entity has no level.
        if (field_11863 != null) field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
    }

    void call(class_1937 level) {
        class_2960 id = sound();
        // Nothing plays when no sound is stored or the stored text is not a valid id.
        if (id == null) return;
        // Unregistered ids still play as a variable-range event.
        class_3414 event = class_7923.field_41172.method_10250(id)
                ? class_7923.field_41172.method_10223(id) : class_3414.method_47908(id);
        // The sound plays from the block's centre at volume 1 and the stored pitch. Passing no
        // player means no listener is left out.
        level.method_43128(null, field_11867.method_10263() + .5, field_11867.method_10264() + .5, field_11867.method_10260() + .5,
                event, class_3419.field_15245, 1, pitch);
    }

    private void write(class_2487 tag) {
        tag.method_10582("Mob", mob);
        tag.method_10582("Sound", sound);
        tag.method_10548("Pitch", pitch);
        tag.method_10556("WasPowered", wasPowered);
    }

    private void read(class_2487 tag) {
        mob = tag.method_10558("Mob");
        sound = tag.method_10558("Sound");
        // A missing Pitch key falls back to 1, and an out-of-range saved value is clamped the same
        // way set clamps it.
        pitch = tag.method_10545("Pitch") ? class_3532.method_15363(tag.method_10583("Pitch"), 0.5F, 2) : 1;
        wasPowered = tag.method_10577("WasPowered");
    }

    @Override protected void method_11007(class_2487 tag, class_7225.class_7874 registries) { super.method_11007(tag, registries); write(tag); }
    @Override protected void method_11014(class_2487 tag, class_7225.class_7874 registries) { super.method_11014(tag, registries); read(tag); }
    /**
     * The client's chunk data carries the same fields, so a freshly loaded board already knows its
     * sound and pitch.
     */
    @Override public class_2487 method_16887(class_7225.class_7874 registries) { class_2487 tag = super.method_16887(registries); write(tag); return tag; }
    public class_2622 getUpdatePacket() { return class_2622.method_38585(this); }
    /**
     * Update packets are built from the entity itself, using the tag produced just above.
     */
    @Override public class_2596 method_38235() { return getUpdatePacket(); }
}
