// Stand-in for Fabric API's FabricClientCommandSource: command feedback and errors go to the chat.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public class FabricClientCommandSource {
    public void sendFeedback(class_2561 message) { class_310.method_1551().field_1705.method_1743().method_1812(message); }

    public void sendError(class_2561 message) {
        class_310.method_1551().field_1705.method_1743().method_1812(class_2561.method_43473().method_10852(message).method_27694(s -> s.method_36139(0xFF5555)));
    }
}
