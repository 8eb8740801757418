// Stand-in for Minecraft's TextFieldWidget (class_342): text with a length limit and a change listener.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> listener = t -> { };

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) { super(x, y, width, height, message); }

    public void method_1880(int maxLength) { this.maxLength = maxLength; }
    public String method_1882() { return text; }
    public void method_1863(Consumer<String> listener) { this.listener = listener; }

    /** setText */
    public void method_1852(String value) {
        text = value.length() > maxLength ? value.substring(0, maxLength) : value;
        listener.accept(text);
    }

    /** write: typed characters go in at the end. */
    public void method_1867(String typed) { method_1852(text + typed); }

    @Override public class_2561 method_25369() { return class_2561.method_43470(text); }
}
