/*
 * Turns server spawn and outcome payloads into chat lines, alert sounds and short-lived waypoint
 * targets on the client. Spawns are recorded in an insertion-ordered map keyed by UUID with an
 * absolute expiry. The tick handler prunes expired entries, outcomes remove them, and the
 * cobbleradar-waypoint command looks them up when a chat coordinate is clicked. Settings load once
 * at startup, and disconnecting clears all encounter, waypoint and sound-throttle state.
 */
package dev.jalmenix.cobbleradar.client;

import com.mojang.brigadier.arguments.StringArgumentType;

import dev.jalmenix.cobbleradar.Category;
import dev.jalmenix.cobbleradar.CobbleRadar;
import dev.jalmenix.cobbleradar.Localizer;
import dev.jalmenix.cobbleradar.config.ConfigStore;
import dev.jalmenix.cobbleradar.net.OutcomePayload;
import dev.jalmenix.cobbleradar.net.SettingsReply;
import dev.jalmenix.cobbleradar.net.SpawnPayload;

import java.nio.file.Path;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1109;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class RadarClient implements ClientModInitializer {
    /**
     * Replaced at startup by the loaded settings; if loading throws, the defaults created here
     * stay in place.
     */
    public static ClientConfig config = new ClientConfig();
    public static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("cobbleradar-client.json");
    /**
     * Holds a localization key rather than text; it stays empty unless the settings file failed to
     * load.
     */
    public static String loadError = "";
    /**
     * Insertion order makes the first key the oldest encounter, which the 256-entry cap in receive
     * relies on.
     */
    private static final LinkedHashMap<UUID, Encounter> encounters = new LinkedHashMap<>();
    /**
     * Time in milliseconds of the last alert sound, shared by spawns and outcomes to keep sounds
     * at least 750 ms apart.
     */
    private static long lastSound;

    @Override public void onInitializeClient() {
        // normalize runs only after a successful read, so a file with missing categories or
        // out-of-range numbers is repaired before any handler reads it.
        try { config = ConfigStore.read(CONFIG_PATH, ClientConfig.class, new ClientConfig()); config.normalize(); }
        catch (Exception exception) { loadError = "status.invalid_config"; CobbleRadar.LOG.error("Invalid client settings; using temporary defaults. Check cobbleradar-client.json."); }
        class_304 key = KeyBindingHelper.registerKeyBinding(new class_304("key.cobbleradar.config", class_3675.class_307.field_1668, GLFW.GLFW_KEY_K, "category.cobbleradar"));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (key.method_1436()) client.method_1507(new RadarScreen(client.field_1755));
            long now = System.currentTimeMillis();
            // Pruning happens only here, so an expired entry can linger until the next tick end,
            // which is why the command rechecks the expiry itself.
            encounters.values().removeIf(encounter -> encounter.expires < now);
            XaeroBridge.tick(now);
        });
        ClientPlayNetworking.registerGlobalReceiver(SpawnPayload.ID, (payload, context) -> context.client().execute(() -> receive(payload)));
        ClientPlayNetworking.registerGlobalReceiver(OutcomePayload.ID, (payload, context) -> context.client().execute(() -> outcome(payload)));
        // A settings reply is forwarded only when a RadarScreen is the open screen; otherwise it
        // is dropped.
        ClientPlayNetworking.registerGlobalReceiver(SettingsReply.ID, (payload, context) -> context.client().execute(() -> { if (context.client().field_1755 instanceof RadarScreen screen) screen.serverReply(payload); }));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> { encounters.clear(); XaeroBridge.clear(); lastSound = 0; });
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registry) -> dispatcher.register(ClientCommandManager.literal("cobbleradar-waypoint")
            .then(ClientCommandManager.argument("id", StringArgumentType.word()).executes(context -> { try {
                // UUID.fromString throws IllegalArgumentException on a malformed id, which the
                // catch below reports; both paths return 1.
                Encounter encounter = encounters.get(UUID.fromString(StringArgumentType.getString(context, "id")));
                String status = encounter != null && encounter.expires >= System.currentTimeMillis() ? XaeroBridge.add(encounter.spawn, config.waypointMinutes) : Localizer.tr("waypoint.expired");
                context.getSource().sendFeedback(class_2561.method_43470("CobbleRadar • " + status));
            } catch (IllegalArgumentException exception) { context.getSource().sendError(Localizer.text("waypoint.invalid")); } return 1; }))));
    }

    public static void playSound(ClientConfig settings) {
        // When the configured id cannot be parsed or is not a registered sound, nothing is played.
        class_2960 id = class_2960.method_12829(settings.soundId);
        if (id != null && class_7923.field_41172.method_10250(id))
            class_310.method_1551().method_1483().method_4873(class_1109.method_4757(class_7923.field_41172.method_10223(id), 1.25f, settings.volume));
    }

    private static void receive(SpawnPayload spawn) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;
        // With sameDimensionOnly set, the current world's dimension id must equal the payload's
        // dimension string exactly.
        if (config.sameDimensionOnly && !client.field_1687.method_27983().method_29177().toString().equals(spawn.dimension())) return;
        EnumSet<Category> categories = Category.fromMask(spawn.categories());
        categories.removeIf(category -> !config.categories.get(category).enabled);
        // A repeated UUID is ignored entirely, so its chat line is not repeated and its expiry is
        // not extended.
        if (categories.isEmpty() || encounters.containsKey(spawn.uuid())) return;
        // The long multiplier keeps the product in long arithmetic; 5 minutes gives now + 300000
        // ms.
        encounters.put(spawn.uuid(), new Encounter(spawn, System.currentTimeMillis() + config.waypointMinutes * 60_000L));
        // drop the oldest encounters beyond the cap
        while (encounters.size() > 256) encounters.remove(encounters.keySet().iterator().next());
        if (config.spawns && config.chat) client.field_1705.method_1743().method_1812(message(spawn, categories, config, true));
        // Every accepted spawn still gets its chat line, but one arriving within 750 ms of the
        // previous alert sound stays silent.
        if (config.spawns && config.sound && System.currentTimeMillis() - lastSound > 750) { playSound(config); lastSound = System.currentTimeMillis(); }
    }

    private static void outcome(OutcomePayload outcome) {
        SpawnPayload spawn = outcome.encounter();
        // Tracking and the waypoint are dropped before any filter, so even a suppressed, unknown
        // or other-dimension outcome clears them.
        encounters.remove(spawn.uuid());
        XaeroBridge.removeEncounter(spawn.uuid());
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (!Set.of("captured", "defeated", "despawned").contains(outcome.outcome())) return;
        // Each outcome kind has its own toggle, independent of the spawns toggle that governs new
        // spawns.
        switch (outcome.outcome()) {
            case "captured" -> { if (!config.captures) return; }
            case "defeated" -> { if (!config.defeats) return; }
            case "despawned" -> { if (!config.despawns) return; }
            default -> { return; }
        }
        if (config.sameDimensionOnly && !client.field_1687.method_27983().method_29177().toString().equals(spawn.dimension())) return;
        EnumSet<Category> groups = Category.fromMask(spawn.categories());
        groups.removeIf(category -> !config.categories.get(category).enabled);
        if (groups.isEmpty()) return;
        if (config.chat) {
            // Reuses the spawn line without the click action, then appends the localized outcome
            // under the key event.<outcome>, such as event.captured, plus the player name when one
            // is given.
            class_5250 line = message(spawn, groups, config, false).method_10852(class_2561.method_43470(" • ")).method_10852(Localizer.text("event." + outcome.outcome()));
            if (!outcome.playerName().isEmpty()) line.method_10852(class_2561.method_43470(" • " + outcome.playerName()));
            client.field_1705.method_1743().method_1812(line);
        }
        if (config.sound && System.currentTimeMillis() - lastSound > 750) { playSound(config); lastSound = System.currentTimeMillis(); }
    }

    /**
     * receive passes clickable as true and outcome passes false, since an outcome has already
     * removed the entry a waypoint click would look up.
     */
    public static class_5250 message(SpawnPayload spawn, Set<Category> groups, ClientConfig settings, boolean clickable) {
        class_5250 result = class_2561.method_43470("✦ ").method_27694(text -> text.method_36139(0x63DBCE));
        result.method_10852(class_2561.method_43470("CobbleRadar ").method_27694(text -> text.method_36139(0x96A4B8)));
        // Categories appear in the set's iteration order, which for the EnumSets built in receive
        // and outcome is declaration order, each styled with its configured icon, color and the
        // bold setting.
        for (Category category : groups) {
            ClientConfig.CategoryStyle style = settings.categories.get(category);
            result.method_10852(class_2561.method_43470(style.icon + " ").method_10852(Localizer.text(category.key())).method_27693(" ").method_27694(text -> text.method_36139(style.rgb()).method_10982(settings.bold)));
        }
        class_2960 id = class_2960.method_12829(spawn.species());
        // A parseable species id such as "foo:bar" becomes the translation key
        // foo.species.bar.name with spawn.name() as the fallback; otherwise the name is shown
        // literally.
        class_2561 name = id == null ? class_2561.method_43470(spawn.name()) : class_2561.method_48321(id.method_12836() + ".species." + id.method_12832() + ".name", spawn.name());
        result.method_10852(class_2561.method_43470("• ").method_27694(text -> text.method_36139(0x6F7A8C)));
        result.method_10852(name.method_27661().method_27694(text -> text.method_36139(0xF2F5FA).method_10982(true)));
        String coords = spawn.pos().method_10263() + ", " + spawn.pos().method_10264() + ", " + spawn.pos().method_10260();
        class_5250 location = class_2561.method_43470("  [" + coords + "]").method_27694(text -> text.method_36139(0x63DBCE));
        // The click runs the waypoint command with the encounter UUID, so it only succeeds while
        // that entry is still tracked and unexpired.
        if (clickable && settings.waypoints && XaeroBridge.available())
            location.method_27694(text -> text.method_10958(new class_2558(class_2558.class_2559.field_11750, "/cobbleradar-waypoint " + spawn.uuid()))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, Localizer.text("waypoint.hover", settings.waypointMinutes, spawn.dimension()))).method_30938(true));
        result.method_10852(location).method_10852(class_2561.method_43470(" · " + spawn.dimension()).method_27694(text -> text.method_36139(0x96A4B8)));
        class_2960 font = class_2960.method_12829(settings.fontId);
        return font == null ? result : result.method_27694(text -> text.method_27704(font));
    }

    /**
     * expires is an absolute System.currentTimeMillis deadline, compared directly against the
     * current time in the tick handler and the command.
     */
    @Environment(EnvType.CLIENT) private record Encounter(SpawnPayload spawn, long expires) {}
}
