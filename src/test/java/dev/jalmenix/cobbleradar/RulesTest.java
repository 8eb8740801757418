/*
 * Unit tests for rules that need no running game: Category detection and bit masks, the ten-minute
 * claim window in RecentEvents, validation and migration of Discord settings, normalization of
 * client settings, and the byte codec of outcome payloads.
 */
package dev.jalmenix.cobbleradar;

import static org.junit.jupiter.api.Assertions.*;

import dev.jalmenix.cobbleradar.client.ClientConfig;
import dev.jalmenix.cobbleradar.config.DiscordConfig;
import dev.jalmenix.cobbleradar.net.OutcomePayload;
import dev.jalmenix.cobbleradar.net.SpawnPayload;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_9129;
import org.junit.jupiter.api.Test;

class RulesTest {
    static final String URL = "https://discord.com/api/webhooks/123456789012345678/abcdefghijklmnopqrstuvwxyz_-0123";

    @Test void categoriesDetectAndMask() {
        assertEquals(EnumSet.of(Category.LEGENDARY), Category.detect(false, true, "legendary"::equals));
        // The second argument true makes Shiny apply even when no label matches.
        assertEquals(EnumSet.of(Category.SHINY), Category.detect(false, true, l -> false));
        // ServerTest shows Legendary as mask 1. So 17 = 1 + 16 puts Alpha at bit 4, and fromMask
        // is expected to ignore bit 20, which no category uses.
        assertEquals(17, Category.mask(EnumSet.of(Category.LEGENDARY, Category.ALPHA)));
        assertEquals(EnumSet.of(Category.LEGENDARY, Category.ALPHA), Category.fromMask(17 | 1 << 20));
    }

    @Test void recentEventsClaimOncePerTenMinutes() {
        RecentEvents events = new RecentEvents();
        UUID id = UUID.randomUUID();
        // Times are in milliseconds: a second claim 599 999 ms later is refused, and one at 600
        // 000 ms (ten minutes) is granted again.
        assertTrue(events.claim(id, 0));
        assertFalse(events.claim(id, 599_999));
        assertTrue(events.claim(id, 600_000));
    }

    static String error(DiscordConfig config) {
        return assertThrows(IllegalArgumentException.class, config::validate).getMessage();
    }

    @Test void discordSettingsValidate() {
        DiscordConfig config = new DiscordConfig();
        // Surrounding spaces are trimmed by validate, and the trimmed value is stored back.
        config.webhookUrl = " " + URL + " ";
        config.validate();
        assertEquals(URL, config.webhookUrl);
        config.webhookUrl = "https://example.com/api/webhooks/123456789012345678/abcdefghijklmnopqrstuvwxyz";
        assertEquals("status.invalid_url", error(config));
        config.webhookUrl = URL + "?wait=true";
        // A URL with a query string is rejected, even with a valid Discord path.
        assertEquals("status.invalid_url", error(config));
        config.webhookUrl = "";
        config.enabled = true;
        assertEquals("status.url_required", error(config));
        config.language = "xx_xx";
        // With both an empty URL and an unknown language, the reported key is
        // status.invalid_language. The language error takes precedence over the missing URL.
        assertEquals("status.invalid_language", error(config));
    }

    @Test void shinyMigrationKeepsAnEmptySelection() {
        // An empty selection is kept empty rather than given Shiny.
        DiscordConfig empty = new DiscordConfig();
        empty.categories = new HashSet<>();
        empty.validate();
        assertEquals(Set.of(), empty.categories);
        DiscordConfig old = new DiscordConfig();
        // A selection made before categoryVersion 1 gets Shiny added and is marked as version 1.
        old.categories = new HashSet<>(Set.of(Category.ALPHA));
        old.validate();
        assertEquals(Set.of(Category.ALPHA, Category.SHINY), old.categories);
        assertEquals(1, old.categoryVersion);
    }

    @Test void clientSettingsNormalize() {
        ClientConfig config = new ClientConfig();
        // An unparseable color is replaced by the category default, and a removed category entry
        // is recreated with its default icon.
        config.categories.get(Category.MYTHICAL).color = "red";
        config.categories.remove(Category.ALPHA);
        config.volume = Float.NaN;
        // A NaN volume becomes 0.15, and a waypoint time of 500 minutes ends as 60.
        config.waypointMinutes = 500;
        config.normalize();
        assertEquals("#CA9BFF", config.categories.get(Category.MYTHICAL).color);
        assertEquals("▲", config.categories.get(Category.ALPHA).icon);
        assertEquals(.15f, config.volume);
        assertEquals(60, config.waypointMinutes);
    }

    @Test void payloadsRoundTripThroughBytes() {
        // Mask 17 is Legendary and Alpha. The negative and large coordinates check that positions
        // survive encoding.
        SpawnPayload spawn = new SpawnPayload(UUID.randomUUID(), "cobblemon:mewtwo", "Mewtwo", 17,
                new class_2338(-1200, -60, 33554431), "minecraft:the_nether");
        OutcomePayload outcome = new OutcomePayload(spawn, "captured", "Ash");
        class_9129 buf = new class_9129();
        OutcomePayload.CODEC.encode(buf, outcome);
        assertEquals(outcome, OutcomePayload.CODEC.decode(buf));
        // Zero bytes left shows that decoding reads exactly what encoding wrote.
        assertEquals(0, buf.readableBytes());
        assertThrows(IllegalArgumentException.class,
                () -> OutcomePayload.CODEC.encode(new class_9129(), new OutcomePayload(spawn, "captured", "x".repeat(65))));
    }
}
