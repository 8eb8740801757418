// Stand-in for Minecraft's Registry (class_2378): values by identifier.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> values = new HashMap<>();

    /**
     * A duplicate id overwrites; Minecraft refuses it.
     */
    public T register(class_2960 id, T value) { values.put(id, value); return value; }
    public boolean method_10250(class_2960 id) { return values.containsKey(id); }
    public T method_10223(class_2960 id) { return values.get(id); }
}
