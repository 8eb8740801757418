// Stand-in for Minecraft's PlayerManager (class_3324): the players on the server.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final List<class_3222> players = new CopyOnWriteArrayList<>();
    private final MinecraftServer server;

    public class_3324(MinecraftServer server) { this.server = server; }

    public List<class_3222> method_14571() { return players; }

    public class_3222 method_14602(UUID id) {
        return players.stream().filter(p -> p.method_5667().equals(id)).findFirst().orElse(null);
    }

    /**
     * Fires no JOIN event, unlike Fabric API, which fires JOIN when a player connects.
     */
    public void join(class_3222 player) { players.add(player); }

    public void leave(class_3222 player) {
        players.remove(player);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
    }
}
