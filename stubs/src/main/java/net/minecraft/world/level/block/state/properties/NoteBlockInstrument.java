// Stand-in for Minecraft's NoteBlockInstrument (not available here).
package net.minecraft.world.level.block.state.properties;

/**
 * Only ten of Minecraft's many instruments.
 */
public enum NoteBlockInstrument { HARP, BASEDRUM, SNARE, HAT, BASS, FLUTE, BELL, GUITAR, CHIME, XYLOPHONE }
