/*
 * Builds and drives one test game: it initializes the loader for the given side, starts a server
 * owned by the "Host" profile, joins players, spawns Pokémon entities and reads what the client
 * shows. Players made with the mod get their outgoing payloads decoded into received, which last()
 * reads. chat() and shown() tick the client first, so pending updates are applied before reading.
 * close() makes the client leave, clears its screen and stops the server.
 */
package dev.jalmenix.cobbleradar;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import dev.jalmenix.cobbleradar.client.RadarClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/** The stand-in game as the launcher starts it: the mod from its fabric.mod.json, one server, players joining it. */
final class Game implements AutoCloseable {
    /**
     * A random UUID on each Game. The server is built with this profile, and ClientTest joins its
     * client as this player.
     */
    final GameProfile owner = new GameProfile(UUID.randomUUID(), "Host");
    final MinecraftServer server;
    /**
     * Payload lists exist only for players joined with withMod set.
     */
    final Map<class_3222, List<class_8710>> received = new HashMap<>();

    Game(EnvType env) {
        FabricLoader.getInstance().initialize(env);
        server = new MinecraftServer(owner);
        server.start();
    }

    /**
     * A relative path, resolved against the working directory, where DiscordTest writes and
     * ServerTest reads the Discord settings.
     */
    static final Path DISCORD = Path.of("config", "cobbleradar-discord.json");

    /**
     * Deleting files that are not there is no error, so this can run before any test.
     */
    static void clearConfig() throws IOException {
        Files.deleteIfExists(DISCORD);
        Files.deleteIfExists(RadarClient.CONFIG_PATH);
    }

    /** A player whose client has the mod (its payloads are kept) or one without it (chat lines only). */
    class_3222 player(String name, int permission, boolean withMod) {
        class_3222 player = server.join(new GameProfile(UUID.randomUUID(), name), permission);
        if (withMod) {
            List<class_8710> payloads = new ArrayList<>();
            received.put(player, payloads);
            // Registers the three mod channels so the server sends this player payloads rather
            // than only chat lines.
            for (String id : new String[]{"spawn", "outcome", "settings_reply"})
                player.field_13987.channels.add(class_2960.method_60655("cobbleradar", id));
            // Each packet is decoded back into its payload record and appended in arrival order.
            player.field_13987.client = (id, buf) -> payloads.add(PayloadTypeRegistry.playS2C().decode(id, buf));
        }
        return player;
    }

    /**
     * Places the entity at (x, 64, −x); for example, x = 40 gives 40, 64, -40. The labels feed the
     * species' category tags.
     */
    PokemonEntity spawn(String world, int x, String species, boolean shiny, boolean alpha, String... labels) {
        PokemonEntity entity = new PokemonEntity(new Pokemon(new Species(species), shiny, alpha, labels));
        entity.method_5814(x, 64, -x);
        server.world(world).method_8649(entity);
        return entity;
    }

    /** The game's client joined to the server as this player. */
    class_310 client(class_3222 player) {
        // One client instance is shared by the whole process, so the static helpers below act on
        // the same client.
        class_310 client = class_310.method_1551();
        client.join(player);
        return client;
    }

    /**
     * Clicks the widget with this label on the client's current screen.
     */
    static void click(String label) { class_310.method_1551().field_1755.click(label); }

    /** The text the current screen draws after the next tick. */
    static String shown() {
        class_310.method_1551().tick();
        return class_310.method_1551().field_1755.shown();
    }

    /**
     * Clicks the link in the chat log. ClientTest relies on this hitting the newest announcement
     * line.
     */
    static void clickChat() { class_310.method_1551().field_1705.method_1743().clickLink(); }

    static String chat() {
        class_310.method_1551().tick();
        List<class_2561> lines = class_310.method_1551().field_1705.method_1743().lines;
        // An empty chat log gives "".
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1).getString();
    }

    /**
     * Unchecked cast: the caller's expected type must match the newest payload. A player made
     * without the mod has no list, so received.get returns null here.
     */
    @SuppressWarnings("unchecked")
    <T> T last(class_3222 player) { List<class_8710> payloads = received.get(player); return (T) payloads.get(payloads.size() - 1); }

    /**
     * The client leaves before the server stops, and its screen is cleared so the next Game starts
     * without one.
     */
    @Override public void close() { class_310.method_1551().leave(); class_310.method_1551().method_1507(null); server.stop(); }
}
