// Stand-in for Minecraft's ClickableWidget (class_339): position, size, message, tooltip, visible and active.
package net.minecraft;

public abstract class class_339 {
    public boolean field_22764 = true, field_22763 = true;
    /**
     * Fixed once built; Minecraft's widgets can be moved and resized with setters.
     */
    private final int x, y, width, height;
    private class_2561 message;
    private class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public class_2561 method_25369() { return message; }
    public void method_25355(class_2561 message) { this.message = message; }
    public class_7919 tooltip() { return tooltip; }
    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }
}
