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

    /** A click on the link of the last line, as the chat screen does: its command is typed. */
    public void clickLink() {
        List<class_2561> parts = new ArrayList<>(List.of(lines.get(lines.size() - 1)));
        for (int i = 0; i < parts.size(); i++) {
            class_2558 click = parts.get(i).method_10866().click();
            if (click != null) { class_310.method_1551().method_1562().method_45730(click.value().substring(1)); return; }
            parts.addAll(parts.get(i).method_10855());
        }
        throw new IllegalStateException("No link in " + lines.get(lines.size() - 1).getString());
    }
}
