// Stand-in for Fabric API's ServerPlayNetworking: payloads go through the registered codecs to a player's client and back.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> receivers = new ConcurrentHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return receivers.putIfAbsent(id.id(), handler) == null;
    }

    public static boolean accepts(class_2960 id) { return receivers.containsKey(id); }

    /** True only when the player's client registered a receiver for this id. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) { return player.field_13987.channels.contains(id.id()); }

    public static void send(class_3222 player, class_8710 payload) {
        player.field_13987.client.accept(payload.method_56479().id(), PayloadTypeRegistry.playS2C().encode(payload));
    }

    /** A payload from the player's client: encoded, decoded and handed to the server's receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        var decoded = PayloadTypeRegistry.playC2S().decode(id, PayloadTypeRegistry.playC2S().encode(payload));
        var handler = (PlayPayloadHandler<class_8710>) receivers.get(id);
        if (handler != null) handler.receive(decoded, new Context(((net.minecraft.class_3218) player.method_37908()).method_8503(), player));
    }

    public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

    public record Context(MinecraftServer server, class_3222 player) { }

    private ServerPlayNetworking() { }
}
