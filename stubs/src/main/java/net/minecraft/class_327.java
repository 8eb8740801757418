// Stand-in for Minecraft's TextRenderer (class_327): every character is six pixels wide, a line nine high.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public final int field_2000 = 9;

    /** wrapLines */
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            // A word wider than the width stays whole; Minecraft's wrapping splits it.
            if (!line.isEmpty() && (line.length() + 1 + word.length()) * 6 > width) { lines.add(new class_5481(line.toString())); line.setLength(0); }
            line.append(line.isEmpty() ? "" : " ").append(word);
        }
        lines.add(new class_5481(line.toString()));
        return lines;
    }

    /** trimToWidth */
    public String method_27523(String text, int width) { return text.substring(0, Math.min(text.length(), Math.max(0, width / 6))); }
}
