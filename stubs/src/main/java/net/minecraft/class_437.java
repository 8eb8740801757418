// Stand-in for Minecraft's Screen (class_437): its widgets, init with a window size, render, scroll and close.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789, field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** init(client, width, height) */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client; field_22793 = new class_327(); field_22789 = width; field_22790 = height;
        method_41843();
    }

    protected void method_25426() { }
    protected <T extends class_339> T method_37063(T widget) { children.add(widget); return widget; }
    protected void method_37067() { children.clear(); }
    protected void method_41843() { method_37067(); method_25426(); }
    /**
     * A copy, unlike the game's live list.
     */
    public List<class_339> children() { return List.copyOf(children); }

    /**
     * Always false; the game hands scrolling to the hovered widget.
     */
    public boolean method_25401(double x, double y, double horizontal, double vertical) { return false; }
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) { }

    /** render: the visible widgets draw their messages. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : children)
            if (widget.field_22764) context.method_51439(field_22793, widget.method_25369(), widget.method_46426(), widget.method_46427(), 0xFFFFFF, true);
    }

    /** A mouse click on the visible button whose text starts with this. */
    public void click(String label) {
        children.stream().filter(w -> w instanceof class_4185 && w.field_22764 && w.method_25369().getString().startsWith(label))
                .map(w -> (class_4185) w).findFirst().orElseThrow(() -> new IllegalStateException("No button " + label)).method_25306();
    }

    /** The text one frame of this screen draws. */
    public String shown() {
        class_332 context = new class_332();
        method_25394(context, 0, 0, 0);
        return String.join("\n", context.drawn);
    }

    public void method_25419() { field_22787.method_1507(null); }
    public boolean method_25421() { return true; }
}
