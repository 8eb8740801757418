// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): a player's connection and the payload ids its client accepts.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;

public class class_3244 {
    public final class_3222 field_14140;
    /** The payload ids the client registered receivers for. */
    public final Set<class_2960> channels = new HashSet<>();
    /** What the client does with an encoded payload; a client without mods drops it. */
    public BiConsumer<class_2960, class_9129> client = (id, buf) -> { };

    public class_3244(class_3222 player) { this.field_14140 = player; }
}
