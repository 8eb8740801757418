// Stand-in for Minecraft's Identifier (class_2960): a "namespace:path" resource name.
package net.minecraft;

public record class_2960(String method_12836, String method_12832) {
    public static class_2960 method_60655(String namespace, String path) {
        // Real Identifier throws InvalidIdentifierException here, not IllegalArgumentException.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        return new class_2960(namespace, path);
    }

    /** tryParse: null for an id that does not parse. */
    public static class_2960 method_12829(String id) {
        try {
            int colon = id.indexOf(':');
            return colon < 0 ? method_60655("minecraft", id) : method_60655(id.substring(0, colon), id.substring(colon + 1));
        } catch (RuntimeException e) { return null; }
    }

    @Override public String toString() { return method_12836 + ":" + method_12832; }
}
