// Stand-in for Minecraft's ServerWorld (class_3218): holds a dimension's entities; spawning and loading fire ENTITY_LOAD.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) { super(key); this.server = server; }

    public MinecraftServer method_8503() { return server; }

    public Collection<class_1297> entities() { return entities.values(); }

    /** spawnEntity: an entity whose uuid is already in the world is refused. */
    public boolean method_8649(class_1297 entity) { return add(entity); }

    /** Loads a saved entity, as a chunk does: a fresh entity reads its NBT and joins the world. */
    public boolean loadEntity(class_1297 fresh, class_2487 nbt) {
        fresh.method_5651(nbt);
        return add(fresh);
    }

    private boolean add(class_1297 entity) {
        if (entities.putIfAbsent(entity.method_5667(), entity) != null) return false;
        entity.world = this;
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }
}
