// Stand-in for Minecraft's Text (class_2561): literal and translatable chat text with a style and siblings.
package net.minecraft;

import java.util.List;

public interface class_2561 {
    String getString();
    class_2583 method_10866();
    List<class_2561> method_10855();

    static class_5250 method_43470(String literal) { return new class_5250(literal, null, null, new Object[0]); }
    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, null, args); }
    static class_5250 method_48321(String key, String fallback) { return new class_5250(null, key, fallback, new Object[0]); }
    static class_5250 method_43473() { return method_43470(""); }

    /** copy: the same content, style and siblings, open to changes. */
    default class_5250 method_27661() { return ((class_5250) this).copy(); }

    default class_5481 method_30937() { return new class_5481(getString()); }
}
