// Stand-in for Minecraft's DrawContext (class_332): draws nothing, but keeps the text drawn so a host can print a screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> drawn = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) { }
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { }
    public void method_44379(int x1, int y1, int x2, int y2) { }
    public void method_44380() { }
    /**
     * Each draw returns the start x, where Minecraft returns the x where the drawn text ends.
     */
    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) { drawn.add(text.getString()); return x; }
    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) { drawn.add(text); return x; }
    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) { drawn.add(text.text()); return x; }
    public void method_51438(class_327 renderer, class_2561 text, int x, int y) { }
}
