/*
 * Checks client start-up with a malformed client settings file: the settings keep their defaults,
 * and the settings screen reports this.
 */
package dev.jalmenix.cobbleradar;

import static org.junit.jupiter.api.Assertions.*;

import dev.jalmenix.cobbleradar.client.ClientConfig;
import dev.jalmenix.cobbleradar.client.RadarClient;

import java.nio.file.Files;

import net.fabricmc.api.EnvType;
import net.minecraft.class_304;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;

class ClientStartTest {
    @Test void brokenClientFileLeavesDefaults() throws Exception {
        // The broken file must exist before the Game is built, because the client reads its
        // settings at start-up; the directory may be missing after clearConfig.
        Files.createDirectories(RadarClient.CONFIG_PATH.getParent());
        Files.writeString(RadarClient.CONFIG_PATH, "[1, 2");
        try (Game game = new Game(EnvType.CLIENT)) {
            assertEquals(new ClientConfig().soundId, RadarClient.config.soundId);
            // The key code and tick are the same ones that open RadarScreen in
            // ClientTest.settingsScreen; shown() then ticks again before reading the screen's
            // text.
            class_304.method_1420(75);
            class_310.method_1551().tick();
            assertTrue(Game.shown().contains("Invalid settings; defaults are in use."));
        } finally { Game.clearConfig(); }
    }
}
