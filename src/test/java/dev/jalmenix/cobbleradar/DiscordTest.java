/*
 * Tests Discord webhook delivery against a local WebhookServer: which spawns and outcomes are
 * posted under the saved settings, a retry after a rate-limited reply, the test and activate
 * requests sent over the network, and the status keys for unusable settings. Setup writes the
 * Discord settings file before the Game starts, so the server sees them from the start. await()
 * then ticks the server until the expected messages arrive.
 */
package dev.jalmenix.cobbleradar;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.google.gson.JsonObject;

import dev.jalmenix.cobbleradar.config.ConfigStore;
import dev.jalmenix.cobbleradar.config.DiscordConfig;
import dev.jalmenix.cobbleradar.discord.DiscordWebhook;
import dev.jalmenix.cobbleradar.net.SettingsReply;
import dev.jalmenix.cobbleradar.net.SettingsRequest;

import discord.WebhookServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_3222;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DiscordTest {
    WebhookServer discord;
    String url;
    Game game;
    class_3222 op;

    @BeforeEach void start() throws Exception {
        Game.clearConfig();
        discord = new WebhookServer(443);
        // Registers a webhook on the local server and keeps the URL it returns for the settings.
        url = discord.create("123456789012345678", "token_token_token_token");
        DiscordConfig settings = new DiscordConfig();
        settings.enabled = true;
        settings.webhookUrl = url;
        // Captures are off and only Legendary is selected, which decides which of the following
        // test events are posted.
        settings.captures = false;
        settings.categories = EnumSet.of(Category.LEGENDARY);
        ConfigStore.write(Game.DISCORD, settings);
        game = new Game(EnvType.SERVER);
        op = game.player("Op", 2, true);
    }

    @AfterEach void stop() { game.close(); discord.close(); }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s in all), ticking the server each round so
     * queued deliveries can run. The final assertion fails if the condition never holds.
     */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) { Thread.sleep(50); game.server.tick(); }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the first embed of the message at that position, in arrival order.
     */
    JsonObject embed(int index) { return discord.messages().get(index).getAsJsonArray("embeds").get(0).getAsJsonObject(); }

    @Test void spawnsAreDeliveredByTheSettings() throws Exception {
        PokemonEntity entei = game.spawn("minecraft:overworld", 7, "Entei", false, false, "legendary");
        // The alpha Onix is skipped because Alpha is not selected, and Entei's capture is skipped
        // because captures are off. Raikou in the Nether still counts, so exactly two messages
        // arrive.
        game.spawn("minecraft:overworld", 8, "Onix", false, true);
        entei.getPokemon().capture(op, new class_1297());
        PokemonEntity raikou = game.spawn("minecraft:the_nether", 9, "Raikou", false, false, "legendary");
        await(() -> discord.messages().size() == 2);
        assertEquals("Spawned · Entei", embed(0).get("title").getAsString());
        // Field values in order: category, species id, coordinates, dimension.
        assertEquals("[Legendary, cobblemon:entei, 7, 64, -7, minecraft:overworld]", embed(0).getAsJsonArray("fields").asList().stream()
                .map(f -> f.getAsJsonObject().get("value").getAsString()).toList().toString());
        assertEquals("Spawned · Raikou", embed(1).get("title").getAsString());
        assertEquals(0, discord.limited);
    }

    @Test void rateLimitedDeliveryIsRetried() throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        // Five posts made straight to the webhook come first, so the mod's post is refused once
        // (limited == 1). It must be retried to reach six messages.
        for (int i = 0; i < 5; i++)
            http.send(HttpRequest.newBuilder(URI.create(url)).POST(HttpRequest.BodyPublishers.ofString("{\"embeds\": [{\"title\": \"x\"}]}")).build(),
                    HttpResponse.BodyHandlers.ofString());
        game.spawn("minecraft:overworld", 7, "Suicune", false, false, "legendary");
        await(() -> discord.messages().size() == 6);
        assertEquals(1, discord.limited);
    }

    /**
     * Sends a fresh DiscordConfig with only the webhook URL set. The first reply is
     * status.testing, and the result is the next different reply, collected by ticking the server
     * in await.
     */
    SettingsReply test(String action, String webhook) throws InterruptedException {
        DiscordConfig settings = new DiscordConfig();
        settings.webhookUrl = webhook;
        ServerPlayNetworking.receive(op, new SettingsRequest(action, ConfigStore.GSON.toJson(settings)));
        assertEquals("status.testing", game.<SettingsReply>last(op).status());
        await(() -> !game.<SettingsReply>last(op).status().equals("status.testing"));
        return game.last(op);
    }

    @Test void activateAndTest() throws Exception {
        // activate_test posts the test embed and, as the file check shows, saves the settings as
        // enabled.
        assertEquals("status.sent", test("activate_test", url).status());
        assertEquals("✦ CobbleRadar · Test message", embed(0).get("title").getAsString());
        assertTrue(Files.readString(Game.DISCORD).contains("\"enabled\": true"));
        // The pause avoids the status.wait reply that repeated requests get within a short time.
        Thread.sleep(1000);
        // Swapping the token part of the URL makes the webhook server reject the post, so the
        // status is status.http_error.
        assertEquals("status.http_error", test("test", url.replace("token_token", "wrong_token")).status());
    }

    @Test void invalidSettingsAreNamed() {
        DiscordConfig settings = new DiscordConfig();
        settings.enabled = true;
        List<String> keys = new ArrayList<>();
        try (DiscordWebhook webhook = new DiscordWebhook()) {
            // With delivery enabled and no URL, the result key is status.url_required. A URL on a
            // non-Discord host then gives status.invalid_url.
            webhook.send(settings, null, "test", "", result -> keys.add(result.key()));
            settings.webhookUrl = "https://example.com/api/webhooks/1";
            webhook.send(settings, null, "test", "", result -> keys.add(result.key()));
        }
        // Keys are compared only after the try block has closed the webhook.
        assertEquals(List.of("status.url_required", "status.invalid_url"), keys);
    }
}
