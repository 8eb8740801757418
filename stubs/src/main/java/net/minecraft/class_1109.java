// Stand-in for Minecraft's PositionedSoundInstance (class_1109): a sound to play at a pitch and volume.
package net.minecraft;

public record class_1109(class_3414 sound, float pitch, float volume) {
    /** master: a sound heard everywhere. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) { return new class_1109(sound, pitch, volume); }
}
