/*
 * Drives the client side of one game: spawn and outcome lines in chat with their sound, chat links
 * that create Xaero waypoints, the settings screen with its color picker and Mod Menu entry, and
 * the Discord tab that asks the server. Each test starts from deleted settings files, a fresh
 * ClientConfig and the client joined as the server's "Host" profile, and the game is closed
 * afterwards. Tests change RadarClient.config directly because it is a static field shared across
 * tests.
 */
package dev.jalmenix.cobbleradar;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.jalmenix.cobbleradar.client.ClientConfig;
import dev.jalmenix.cobbleradar.client.RadarClient;
import dev.jalmenix.cobbleradar.client.RadarScreen;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_2561;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import xaero.common.XaeroMinimapSession;
import xaero.common.minimap.waypoints.Waypoint;

class ClientTest {
    Game game;
    class_310 client;

    @BeforeEach void start() throws Exception {
        Game.clearConfig();
        game = new Game(EnvType.CLIENT);
        // Resets the static settings so values changed by an earlier test do not carry over.
        RadarClient.config = new ClientConfig();
        client = game.client(game.server.join(game.owner, 0));
    }

    @AfterEach void stop() { game.close(); }

    @Test void spawnAndOutcomeLines() throws Exception {
        PokemonEntity zapdos = game.spawn("minecraft:overworld", 10, "Zapdos", false, false, "legendary");
        // Game.spawn places the entity at (x, 64, −x), so x = 10 gives the [10, 64, -10] in the
        // line.
        assertEquals("✦ CobbleRadar ✦ Legendary • Zapdos  [10, 64, -10] · minecraft:overworld", Game.chat());
        assertEquals("minecraft:block.note_block.chime", client.method_1483().played.get(0).sound().method_14833().toString());
        // The capture is credited to the first player on the server, the host, so the outcome line
        // ends in "Host".
        zapdos.getPokemon().capture(game.server.method_3760().method_14571().get(0), new class_1297());
        assertEquals("✦ CobbleRadar ✦ Legendary • Zapdos  [0, 64, 0] · minecraft:overworld • Captured • Host", Game.chat());
        // Once the encounter has been captured, asking for its waypoint by UUID is answered as
        // expired; a malformed id gets its own message.
        client.method_1562().method_45730("cobbleradar-waypoint " + zapdos.method_5667());
        assertEquals("CobbleRadar • That encounter has expired.", Game.chat());
        client.method_1562().method_45730("cobbleradar-waypoint not-a-uuid");
        assertEquals("Invalid waypoint id.", Game.chat());

        // Counts the chat lines and expects none to be added for the next two spawns: Mew's
        // category is disabled, and Moltres is in the Nether while sameDimensionOnly is on and the
        // client is in the Overworld.
        int lines = client.field_1705.method_1743().lines.size();
        RadarClient.config.categories.get(Category.MYTHICAL).enabled = false;
        game.spawn("minecraft:overworld", 20, "Mew", false, false, "mythical");
        RadarClient.config.sameDimensionOnly = true;
        game.spawn("minecraft:the_nether", 30, "Moltres", false, false, "legendary");
        client.tick();
        assertEquals(lines, client.field_1705.method_1743().lines.size());
    }

    @Test void waypoints() {
        // Holds the live list of the Overworld waypoint set, so later removals show up in this
        // same reference.
        var set = XaeroMinimapSession.getCurrentSession().getWaypointsManager().getCurrentWorld().getCurrentSet().getList();
        PokemonEntity lugia = game.spawn("minecraft:overworld", 40, "Lugia", false, false, "legendary");
        // chat() ticks the client so the Lugia announcement is the newest line before its link is
        // clicked.
        Game.chat();
        Game.clickChat();
        assertEquals("CobbleRadar • Waypoint created for 5 min.", Game.chat());
        Waypoint waypoint = set.get(0);
        assertEquals("Radar · Lugia at 40, 64, -40 (temporary)", waypoint.toString());
        // Removes the confirmation line so the Lugia announcement is again the newest chat line
        // when its link is clicked a second time.
        client.field_1705.method_1743().lines.remove(client.field_1705.method_1743().lines.size() - 1);
        Game.clickChat();
        assertEquals("CobbleRadar • That waypoint already exists.", Game.chat());

        game.spawn("minecraft:the_nether", 50, "HoOh", false, false, "legendary");
        Game.chat();
        Game.clickChat();
        // A spawn in another dimension only gets a pending waypoint, which is added when the
        // client enters that dimension on a later tick.
        assertEquals("CobbleRadar • The waypoint appears when you enter minecraft:the_nether (5 min).", Game.chat());
        // Switching the client's world to the Nether and ticking makes the pending Ho-Oh waypoint
        // appear in the Nether set.
        client.field_1687 = new class_638(game.server.world("minecraft:the_nether").method_27983());
        client.tick();
        var nether = XaeroMinimapSession.getCurrentSession().getWaypointsManager().getCurrentWorld().getCurrentSet().getList();
        assertEquals("Radar · HoOh at 50, 64, -50 (temporary)", nether.get(0).toString());

        // Lugia's death, followed by a tick, is expected to remove its temporary waypoint, leaving
        // the Overworld list empty.
        lugia.method_6078(new class_1282(null));
        client.tick();
        assertEquals(List.of(), set);
    }

    @Test void settingsScreen() throws Exception {
        // This key press and tick open RadarScreen.
        class_304.method_1420(75);
        client.tick();
        assertInstanceOf(RadarScreen.class, client.field_1755);
        Game.click("✓ Legendary");
        // Takes the first text field on the screen as the sound id input.
        var sound = (class_342) client.field_1755.children().stream().filter(w -> w instanceof class_342).findFirst().orElseThrow();
        sound.method_1852("minecraft:no.such.sound");
        Game.click("Save");
        // An unknown sound id blocks saving: the screen reports it and no settings file is
        // written.
        assertTrue(Game.shown().contains("Unknown sound id."));
        assertFalse(Files.exists(RadarClient.CONFIG_PATH));
        sound.method_1852("minecraft:ui.button.click");
        // The color button is labeled with Legendary's current color. Moving the picker's first
        // slider to 0 turns #F4C76B into #00C76B. Cancel drops that change and Apply keeps it, so
        // after both passes the saved color is #00C76B.
        for (String close : new String[]{"Cancel", "Apply"}) {
            Game.click("#F4C76B");
            client.field_1755.children().stream().filter(w -> w instanceof class_357).map(w -> (class_357) w).findFirst().orElseThrow().method_25347(0);
            Game.click(close);
        }
        Game.click("Save");
        // The saved file shows Legendary switched off by the earlier "✓ Legendary" click.
        assertTrue(Files.readString(RadarClient.CONFIG_PATH).contains("\"enabled\": false"));
        assertFalse(RadarClient.config.categories.get(Category.LEGENDARY).enabled);
        assertEquals("#00C76B", RadarClient.config.categories.get(Category.LEGENDARY).color);

        class_437 parent = new class_437(class_2561.method_43470("Mods")) { };
        client.method_1507(parent);
        var menu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        // Opens the screen through the Mod Menu factory, so Cancel is expected to return to the
        // given parent.
        client.method_1507(menu.getModConfigScreenFactory().create(parent));
        assertInstanceOf(RadarScreen.class, client.field_1755);
        Game.click("Cancel");
        assertSame(parent, client.field_1755);
    }

    @Test void discordTab() throws Exception {
        // A null parent is accepted here.
        client.method_1507(new RadarScreen(null));
        Game.click("Discord");
        // The client joined as the host, so the server sends back the current Discord settings.
        assertTrue(Game.shown().contains("Settings loaded from the server."));
        // Clicking the language button moves it from English to the next language, which the saved
        // file shows as pt_br.
        Game.click("Message language: English");
        // The pause keeps Save from being answered with status.wait, the reply that ServerTest
        // gets for back-to-back requests from one player.
        Thread.sleep(1000);
        Game.click("Save");
        assertTrue(Game.shown().contains("Saved. Discord delivery is off."));
        assertTrue(Files.readString(Game.DISCORD).contains("pt_br"));

        // Guest joins at permission 0, like the host, yet is refused. Only the host profile passes
        // the operator check in this setup.
        client.leave();
        client.join(game.player("Guest", 0, false));
        client.method_1507(new RadarScreen(null));
        Game.click("Discord");
        assertTrue(Game.shown().contains("Only server operators can change Discord settings."));
    }
}
