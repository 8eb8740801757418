// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a joined player, its permission level and the chat it is sent.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1309 {
    public final class_3244 field_13987 = new class_3244(this);
    public final List<class_2561> messages = new ArrayList<>();
    private final GameProfile profile;
    public int permissionLevel;

    public class_3222(class_3218 world, GameProfile profile) {
        this.world = world; this.profile = profile; this.uuid = profile.getId();
    }

    public GameProfile method_7334() { return profile; }
    public class_3218 method_51469() { return (class_3218) world; }
    public boolean method_5687(int level) { return permissionLevel >= level; }

    /** sendMessage: kept, and printed as the player would read it. */
    public void method_7353(class_2561 message, boolean overlay) {
        // Ignores overlay; the game shows overlay text above the hotbar.
        messages.add(message);
        System.out.println("[to " + profile.getName() + "] " + message.getString());
    }
}
