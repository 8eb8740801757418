// Stand-in for Minecraft's Style (class_2583): colour, bold, underline, click, hover and font of a text.
package net.minecraft;

public record class_2583(Integer color, Boolean bold, Boolean underline, class_2558 click, class_2568 hover, class_2960 font) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null);

    public class_2583 method_36139(int rgb) { return new class_2583(rgb, bold, underline, click, hover, font); }
    public class_2583 method_10982(Boolean value) { return new class_2583(color, value, underline, click, hover, font); }
    public class_2583 method_30938(Boolean value) { return new class_2583(color, bold, value, click, hover, font); }
    public class_2583 method_10958(class_2558 value) { return new class_2583(color, bold, underline, value, hover, font); }
    public class_2583 method_10949(class_2568 value) { return new class_2583(color, bold, underline, click, value, font); }
    public class_2583 method_27704(class_2960 value) { return new class_2583(color, bold, underline, click, hover, value); }
}
