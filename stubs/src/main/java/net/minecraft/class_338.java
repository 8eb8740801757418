// Stand-in for Minecraft's ChatHud (class_338): keeps each line and prints its text.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    public final List<class_2561> lines = new ArrayList<>();

    public void method_1812(class_2561 message) {
        lines.add(message);
        System.out.println("[chat] " + message.getString());
    }
}
