// Stand-in for Minecraft's NbtCompound (class_2487): named values saved with an entity.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_2487 {
    private final Map<String, Object> values = new HashMap<>();

    public void method_10556(String key, boolean value) { values.put(key, value); }
    public boolean method_10577(String key) { return values.get(key) instanceof Boolean b && b; }
    public void method_10569(String key, int value) { values.put(key, value); }
    public int method_10550(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public void method_25927(String key, UUID value) { values.put(key, value); }
    public UUID method_25926(String key) { return (UUID) values.get(key); }
    /**
     * Prints Java's map form, such as {X=1}, in hash order, unlike Minecraft, which prints SNBT
     * such as {X:1}.
     */
    @Override public String toString() { return values.toString(); }
}
