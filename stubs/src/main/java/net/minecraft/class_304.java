// Stand-in for Minecraft's KeyBinding (class_304): counts presses of its key.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();
    private final int code;
    private int presses;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
        ALL.add(this);
    }

    /** onKeyPressed: the game calls this when a key goes down. */
    public static void method_1420(int keyCode) { ALL.stream().filter(k -> k.code == keyCode).forEach(k -> k.presses++); }

    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }
}
