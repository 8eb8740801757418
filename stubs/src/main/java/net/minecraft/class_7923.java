// Stand-in for Minecraft's Registries (class_7923): a few of the game's sound events.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378<>();

    static {
        // Only these five sounds, while the game registers all of its sounds.
        for (String id : new String[]{"block.note_block.chime", "block.amethyst_block.hit", "ui.button.click",
                "block.note_block.bell", "entity.experience_orb.pickup"})
            field_41172.register(class_2960.method_60655("minecraft", id), new class_3414(class_2960.method_60655("minecraft", id)));
    }

    private class_7923() { }
}
