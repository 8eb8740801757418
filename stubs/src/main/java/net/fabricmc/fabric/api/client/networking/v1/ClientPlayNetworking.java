// Stand-in for Fabric API's ClientPlayNetworking: the client's receivers, joined to a player's connection on the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3244;
import net.minecraft.class_634;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> receivers = new ConcurrentHashMap<>();
    private static class_3244 connection;

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return receivers.putIfAbsent(id.id(), handler) == null;
    }

    /** The server's side learns the ids this client receives; what it sends is decoded here on the client's next tick. */
    @SuppressWarnings("unchecked")
    public static void connect(class_310 client, class_3244 server) {
        connection = server;
        server.channels.addAll(receivers.keySet());
        server.client = (id, buf) -> client.receive(() -> {
            var payload = PayloadTypeRegistry.playS2C().decode(id, buf);
            ((PlayPayloadHandler<class_8710>) receivers.get(id)).receive(payload, new Context(client));
        });
    }

    public static void disconnect(class_310 client) {
        if (connection == null) return;
        connection.channels.clear();
        connection = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
    }

    public static boolean canSend(class_8710.class_9154<?> id) { return connection != null && ServerPlayNetworking.accepts(id.id()); }

    public static void send(class_8710 payload) {
        if (connection == null) throw new IllegalStateException("Cannot send packets when not in game");
        // The server's receiver runs at once on the caller's thread, whereas Fabric sends the
        // payload over the connection and handles it on the server thread.
        ServerPlayNetworking.receive(connection.field_14140, payload);
    }

    public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

    /**
     * Fabric's Context also gives the player and a response sender, but this one holds only the
     * client.
     */
    public record Context(class_310 client) { }

    private ClientPlayNetworking() { }
}
