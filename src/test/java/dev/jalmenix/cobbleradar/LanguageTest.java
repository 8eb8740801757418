/*
 * Checks the localized Discord embed and the Localizer fallbacks: German labels, categories
 * filtered by the Discord settings, the field layout with and without an outcome, the test message
 * when there is no spawn, and fallbacks for missing entries.
 */
package dev.jalmenix.cobbleradar;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import dev.jalmenix.cobbleradar.config.DiscordConfig;
import dev.jalmenix.cobbleradar.discord.DiscordWebhook;
import dev.jalmenix.cobbleradar.net.SpawnPayload;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;

class LanguageTest {
    @Test void discordPayloadIsLocalizedAndFiltered() {
        DiscordConfig config = new DiscordConfig();
        config.language = "de_de";
        config.categories = EnumSet.of(Category.ALPHA, Category.SHINY);
        // The spawn has Legendary and Alpha, but the settings select Alpha and Shiny, so only
        // Alpha survives. It gives both the embed color and the category field.
        SpawnPayload spawn = new SpawnPayload(UUID.randomUUID(), "cobblemon:zapdos", "Zapdos",
                Category.mask(EnumSet.of(Category.LEGENDARY, Category.ALPHA)), new class_2338(1, 2, 3), "minecraft:overworld");
        JsonObject embed = DiscordWebhook.payload(config, spawn, "captured", "Ash").getAsJsonArray("embeds").get(0).getAsJsonObject();
        assertEquals("Gefangen · Zapdos", embed.get("title").getAsString());
        assertEquals(Category.ALPHA.color, embed.get("color").getAsInt());
        var fields = embed.getAsJsonArray("fields");
        assertEquals("Kategorie", fields.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Alpha", fields.get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("1, 2, 3", fields.get(2).getAsJsonObject().get("value").getAsString());
        assertEquals("Spieler", fields.get(4).getAsJsonObject().get("name").getAsString());
        embed = DiscordWebhook.payload(config, spawn).getAsJsonArray("embeds").get(0).getAsJsonObject();
        // Without an outcome and player, the player field is left out, so four fields remain.
        assertEquals(4, embed.getAsJsonArray("fields").size());
        embed = DiscordWebhook.payload(config, null).getAsJsonArray("embeds").get(0).getAsJsonObject();
        assertEquals("✦ CobbleRadar · Testnachricht", embed.get("title").getAsString());
    }

    @Test void formatFallsBack() {
        assertEquals("Ultraente", Localizer.format("es_es", "category.ultra_beast"));
        // A key missing from German falls back to English, and an unknown key comes back
        // unchanged. An unknown language also gives English.
        assertEquals("Settings saved.", Localizer.format("de_de", "status.saved"));
        assertEquals("no.such.key", Localizer.format("de_de", "no.such.key"));
        assertEquals("Captured", Localizer.format("tlh_tlh", "event.captured"));
    }
}
