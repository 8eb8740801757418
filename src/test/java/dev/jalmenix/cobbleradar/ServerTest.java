/*
 * Server-side tests with Ash, who has the mod and gets payloads, and Brock, who has not and gets
 * chat lines. Each entity is announced once even after changing worlds or being reloaded from
 * saved data, and each encounter gets one outcome. Discord settings requests are checked for
 * permission, pacing, validation and saving. A broken Discord file is left untouched while
 * defaults are served.
 */
package dev.jalmenix.cobbleradar;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import dev.jalmenix.cobbleradar.net.OutcomePayload;
import dev.jalmenix.cobbleradar.net.SettingsReply;
import dev.jalmenix.cobbleradar.net.SettingsRequest;
import dev.jalmenix.cobbleradar.net.SpawnPayload;

import java.nio.file.Files;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerTest {
    Game game;
    class_3222 ash, brock;

    @BeforeEach void start() throws Exception {
        Game.clearConfig();
        game = new Game(EnvType.SERVER);
        ash = game.player("Ash", 0, true);
        brock = game.player("Brock", 0, false);
    }

    @AfterEach void stop() { game.close(); }

    @Test void spawnIsAnnouncedOncePerEntity() {
        PokemonEntity zapdos = game.spawn("minecraft:overworld", 10, "Zapdos", false, false, "legendary");
        SpawnPayload spawn = game.last(ash);
        // Zapdos is Legendary, mask 1, and Game.spawn puts x = 10 at (10, 64, -10).
        assertEquals(new SpawnPayload(zapdos.method_5667(), "cobblemon:zapdos", "Zapdos", 1, new class_2338(10, 64, -10),
                "minecraft:overworld"), spawn);
        assertEquals("✦ CobbleRadar • Zapdos • Legendary • 10, 64, -10 • minecraft:overworld", brock.messages.get(0).getString());
        zapdos.method_31472();
        // The same entity is moved to the Nether, saved, reloaded in the End and added back to the
        // Overworld. None of this repeats the announcement, because only one payload and one chat
        // line arrive.
        assertTrue(game.server.world("minecraft:the_nether").method_8649(zapdos));
        class_2487 saved = zapdos.method_5647(new class_2487());
        zapdos.method_31472();
        PokemonEntity reloaded = new PokemonEntity(zapdos.getPokemon());
        assertTrue(game.server.world("minecraft:the_end").loadEntity(reloaded, saved));
        reloaded.method_31472();
        assertTrue(game.server.world("minecraft:overworld").method_8649(reloaded));
        // A species with no labels, not shiny and not alpha, matches no category and is not
        // announced.
        game.spawn("minecraft:overworld", 20, "Pidgey", false, false);
        assertEquals(1, game.received.get(ash).size());
        assertEquals(1, brock.messages.size());
    }

    @Test void outcomesAreReportedOnce() {
        PokemonEntity mew = game.spawn("minecraft:overworld", 5, "Mew", false, false, "mythical");
        Pokemon pokemon = mew.getPokemon();
        class_1297 ball = new class_1297();
        // The reported position is the ball's position, (6, 65, -5), not the spawn point.
        ball.method_5814(6, 65, -5);
        pokemon.capture(ash, ball);
        OutcomePayload captured = game.last(ash);
        assertEquals(new OutcomePayload(new SpawnPayload(mew.method_5667(), "cobblemon:mew", "Mew", 2,
                new class_2338(6, 65, -5), "minecraft:overworld"), "captured", "Ash"), captured);
        assertEquals("✦ CobbleRadar • Mew • Captured • Ash", brock.messages.get(1).getString());
        // After the capture, the now-owned Pokémon fainting and a new entity of it dying add no
        // payload, so Ash still has two: the spawn and the capture.
        pokemon.faint();
        PokemonEntity owned = new PokemonEntity(pokemon);
        game.server.world("minecraft:overworld").method_8649(owned);
        owned.method_6078(new class_1282(brock));
        assertEquals(2, game.received.get(ash).size());

        // Far from the players at x = 5000, this call is reported as a despawn of that alpha.
        PokemonEntity alpha = game.spawn("minecraft:overworld", 5000, "Onix", false, true);
        alpha.method_5982();
        assertEquals("despawned", game.<OutcomePayload>last(ash).outcome());
        assertEquals(alpha.method_5667(), game.<OutcomePayload>last(ash).encounter().uuid());

        // At x = 1 the same call does not end the encounter the way it did for the far one: after
        // its death, the newest payload is a defeat credited to Brock.
        PokemonEntity near = game.spawn("minecraft:overworld", 1, "Koraidon", false, false, "paradox");
        near.method_5982();
        near.method_6078(new class_1282(brock));
        OutcomePayload defeated = game.last(ash);
        assertEquals(near.method_5667(), defeated.encounter().uuid());
        assertEquals("defeated Brock", defeated.outcome() + " " + defeated.playerName());
    }

    SettingsReply ask(class_3222 player, String action, String json) {
        ServerPlayNetworking.receive(player, new SettingsRequest(action, json));
        return game.last(player);
    }

    @Test void settingsOverTheNetwork() throws Exception {
        // Two operators at permission level 4, so each request is timed per player.
        class_3222 op = game.player("Op", 4, true), other = game.player("Other", 4, true);
        SettingsReply loaded = ask(op, "get", "");
        assertEquals("status.loaded", loaded.status());
        assertTrue(loaded.json().contains("\"webhookUrl\": \"\""));
        // A second request from the same player right away is answered with status.wait. Ash at
        // level 0 gets status.admin.
        assertEquals("status.wait", ask(op, "get", "").status());
        assertEquals("status.admin", ask(ash, "get", "").status());
        // The other operator can save at once, but a language of "xx" fails validation.
        assertEquals("status.invalid_config", ask(other, "save", "{\"language\": \"xx\"}").status());
        // The pause lets the same player's next request through instead of status.wait.
        Thread.sleep(1000);
        // Saving reloaded settings with only the language changed succeeds; the status notes that
        // delivery is off.
        assertEquals("status.saved_disabled", ask(other, "save", loaded.json().replace("\"en_us\"", "\"de_de\"")).status());
        assertTrue(Files.readString(Game.DISCORD).contains("de_de"));
    }

    @Test void brokenDiscordFileLeavesDefaults() throws Exception {
        // The running game is closed first, so the broken file is read by a fresh server.
        game.close();
        Files.writeString(Game.DISCORD, "{broken");
        game = new Game(EnvType.SERVER);
        class_3222 op = game.player("Op", 2, true);
        assertTrue(ask(op, "get", "").json().contains("\"enabled\": false"));
        // The broken file is not overwritten with defaults.
        assertEquals("{broken", Files.readString(Game.DISCORD));
    }
}
