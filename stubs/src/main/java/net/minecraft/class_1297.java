// Stand-in for Minecraft's Entity (class_1297): uuid, block position, world, removal, and NBT save/load.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    protected UUID uuid = UUID.randomUUID();
    protected class_2338 pos = new class_2338(0, 64, 0);
    public class_1937 world;
    private class_5529 removalReason;

    public UUID method_5667() { return uuid; }
    public class_2338 method_24515() { return pos; }
    public class_1937 method_37908() { return world; }
    public class_5529 method_35049() { return removalReason; }

    /** setPosition */
    public void method_5814(double x, double y, double z) { pos = new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    /** remove: takes the entity out of its world with a reason. */
    public void method_5650(class_5529 reason) {
        removalReason = reason;
        if (world instanceof class_3218 server) server.entities.remove(uuid, this);
    }

    /** discard */
    public void method_31472() { method_5650(class_5529.field_26999); }

    /** writeNbt */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_25927("UUID", uuid);
        // Only whole block coordinates are saved, as X, Y and Z, where Minecraft saves the exact
        // position as a Pos list of doubles.
        nbt.method_10569("X", pos.method_10263()); nbt.method_10569("Y", pos.method_10264()); nbt.method_10569("Z", pos.method_10260());
        return nbt;
    }

    /** readNbt */
    public void method_5651(class_2487 nbt) {
        uuid = nbt.method_25926("UUID");
        pos = new class_2338(nbt.method_10550("X"), nbt.method_10550("Y"), nbt.method_10550("Z"));
    }

    public enum class_5529 { field_26998, field_26999 }
}
