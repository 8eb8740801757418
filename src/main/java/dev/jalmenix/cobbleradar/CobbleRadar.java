/*
 * Watches unowned Pokémon that fall into a tracked Category and reports their spawn, capture,
 * defeat and despawn to each player in the server's list and, if configured, to a Discord webhook.
 * Spawns go into an insertion-ordered encounter map keyed by Pokémon UUID. Terminal events pass
 * through finish, which removes that record, asks RecentEvents to admit one terminal event per
 * Pokémon, and sends an OutcomePayload. Players whose client cannot receive a payload get a
 * colored chat line instead. Discord settings load at server start, can be replaced by permitted
 * players through SettingsRequest packets, and all shared state is cleared at server stop.
 */
package dev.jalmenix.cobbleradar;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import dev.jalmenix.cobbleradar.config.ConfigStore;
import dev.jalmenix.cobbleradar.config.DiscordConfig;
import dev.jalmenix.cobbleradar.discord.DiscordWebhook;
import dev.jalmenix.cobbleradar.net.OutcomePayload;
import dev.jalmenix.cobbleradar.net.SettingsReply;
import dev.jalmenix.cobbleradar.net.SettingsRequest;
import dev.jalmenix.cobbleradar.net.SpawnPayload;

import java.nio.file.Path;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CobbleRadar implements ModInitializer {
    public static final Logger LOG = LoggerFactory.getLogger("CobbleRadar");
    /**
     * Resolved once when the class loads. The same file is read at server start and written when
     * settings are saved.
     */
    private static final Path DISCORD_PATH = FabricLoader.getInstance().getConfigDir().resolve("cobbleradar-discord.json");
    /**
     * discord is only ever replaced as a whole, so a rejected request leaves it untouched. webhook
     * is non-null only between server start and stop, and sendDiscord and configure check it
     * before sending.
     */
    private static DiscordConfig discord = new DiscordConfig(); private static DiscordWebhook webhook;
    /**
     * Millisecond time of each player's last request that passed the permission check. It
     * throttles requests to one per second and is dropped when the player disconnects.
     */
    private static final Map<UUID, Long> requests = new HashMap<>();
    /**
     * Holds the payload from when each tracked unowned Pokémon was last remembered. fainted uses
     * it to find a Pokémon with no entity, finish reuses its uuid, and its insertion order lets
     * remember evict the oldest entries.
     */
    private static final LinkedHashMap<UUID, SpawnPayload> encounters = new LinkedHashMap<>();
    /**
     * Shared by every event source, so a Pokémon reported by several of them gets one terminal
     * notification.
     */
    private static final RecentEvents completed = new RecentEvents();
    /**
     * Null when no server is running, in which case fainted drops the event.
     */
    private static MinecraftServer activeServer;

    @Override public void onInitialize() {
        // Payload types are registered first because Fabric requires a type to be registered
        // before it is sent or received.
        PayloadTypeRegistry.playS2C().register(SpawnPayload.ID, SpawnPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OutcomePayload.ID, OutcomePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SettingsReply.ID, SettingsReply.CODEC);
        PayloadTypeRegistry.playC2S().register(SettingsRequest.ID, SettingsRequest.CODEC);
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            activeServer = server;
            // Defaults are set before reading, so a failed read never keeps the previous server's
            // settings. The catch also falls back to defaults and leaves the file on disk
            // unchanged.
            discord = new DiscordConfig();
            try { discord = ConfigStore.read(DISCORD_PATH, DiscordConfig.class, new DiscordConfig()); discord.validate(); }
            catch (Exception e) { discord = new DiscordConfig(); LOG.error("Invalid Discord settings; delivery disabled. Original file preserved."); }
            webhook = new DiscordWebhook();
        });
        // Clears the throttle, encounter and recent-event maps so nothing carries over into
        // another server start in the same process.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> { if (webhook != null) webhook.close(); webhook = null; activeServer = null; requests.clear(); encounters.clear(); completed.clear(); });
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // Every unowned Pokémon entity that loads is remembered without an announcement, so a
            // later capture or defeat can still be reported.
            if (entity instanceof PokemonEntity p && p.getPokemon().getOwnerUUID() == null) remember(world, p);
        });
        // For a capture, the position comes from the Poké Ball entity and the actor is the
        // capturing player's profile name.
        CobblemonEvents.POKEMON_CAPTURED.subscribe(event -> finish(event.getPokemon(), event.getPlayer().method_51469(), event.getPokeBallEntity().method_24515(), "captured", event.getPlayer().method_7334().getName()));
        // Battle faints and plain faints both go through fainted and may report the same Pokémon
        // twice; the claim in finish keeps only one.
        CobblemonEvents.BATTLE_FAINTED.subscribe(event -> fainted(event.getKilled().getOriginalPokemon()));
        CobblemonEvents.POKEMON_FAINTED.subscribe(event -> fainted(event.getPokemon()));
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Only Pokémon entities in a class_3218 world are handled. The actor is the attacker's
            // profile name when the attacker is a player, and empty otherwise.
            if (!(entity instanceof PokemonEntity p) || !(entity.method_37908() instanceof class_3218 world)) return;
            class_1297 attacker = source.method_5529();
            String actor = attacker instanceof class_3222 player ? player.method_7334().getName() : "";
            finish(p.getPokemon(), world, entity.method_24515(), "defeated", actor);
        });
        // Removes the throttle entry keyed by the disconnecting player's UUID, so requests does
        // not grow across sessions.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> requests.remove(handler.field_14140.method_5667()));
        ServerPlayNetworking.registerGlobalReceiver(SettingsRequest.ID, (packet, context) -> context.server().execute(() -> configure(context.server(), context.player(), packet)));
        LOG.info("CobbleRadar — Spawn, capture, defeat and natural despawn notifications registered.");
    }
    public static void onSpawn(class_3218 world, class_1297 entity) {
        // markNew is true only the first time for an entity, so a Pokémon seen again is not
        // announced twice. It runs before the owner check, so owned Pokémon are marked as well.
        if (!(entity instanceof PokemonEntity pokemonEntity) || !((SpawnTracked) entity).cobbleradar$markNew()) return;
        Pokemon pokemon = pokemonEntity.getPokemon();
        if (pokemon.getOwnerUUID() != null || pokemon.getOwnerEntity() != null) return;
        EnumSet<Category> groups = Category.detect(pokemon.isAlpha(), pokemon.getShiny(), pokemon::hasLabels);
        if (groups.isEmpty()) return;
        Species species = pokemon.getSpecies();
        SpawnPayload packet = new SpawnPayload(
                entity.method_5667(), species.getResourceIdentifier().toString(), species.getName(),
                Category.mask(groups), entity.method_24515(), world.method_27983().method_29177().toString());
        // Lets finish later reuse this entity id, and lets fainted find the dimension and
        // position.
        remember(world, pokemonEntity);
        // Clients that can receive SpawnPayload get the packet. Others get text colored by the
        // first group in ordinal order, e.g. LEGENDARY's 0xF4C76B for a legendary alpha.
        for (class_3222 player : world.method_8503().method_3760().method_14571())
            if (ServerPlayNetworking.canSend(player, SpawnPayload.ID)) ServerPlayNetworking.send(player, packet);
            else player.method_7353(class_2561.method_43470("✦ CobbleRadar • " + packet.name() + " • "
                    + String.join(" / ", groups.stream().map(c -> c.title).toList()) + " • "
                    + packet.pos().method_10263() + ", " + packet.pos().method_10264() + ", "
                    + packet.pos().method_10260() + " • " + packet.dimension()).method_27694(s -> s.method_36139(groups.iterator().next().color)), false);
        // Sent once after all players. The kind spawned falls to the default branch of the switch
        // in sendDiscord, which reads the spawns flag.
        sendDiscord(packet, "spawned", "");
    }

    /** Reports a natural despawn of a tracked wild Pokémon. */
    public static void onDespawn(class_3218 world, PokemonEntity entity) { finish(entity.getPokemon(), world, entity.method_24515(), "despawned", ""); }

    /**
     * Re-remembering a UUID replaces the payload but keeps its first insertion position, so
     * eviction follows first sight. Past 8192 entries the oldest goes, e.g. the 8193rd new key
     * evicts the first.
     */
    private static void remember(class_3218 world, PokemonEntity entity) {
        Pokemon p = entity.getPokemon(); EnumSet<Category> g = Category.detect(p.isAlpha(), p.getShiny(), p::hasLabels);
        if (g.isEmpty() || p.getOwnerUUID() != null || p.getOwnerEntity() != null) return;
        encounters.put(p.getUuid(), new SpawnPayload(entity.method_5667(), p.getSpecies().getResourceIdentifier().toString(),
                p.getSpecies().getName(), Category.mask(g), entity.method_24515(), world.method_27983().method_29177().toString()));
        while (encounters.size() > 8192) encounters.remove(encounters.keySet().iterator().next());
    }
    /**
     * Runs as a server task. If the Pokémon still has an entity in a class_3218 world, that
     * entity's position is used. Otherwise the remembered encounter supplies the position, and its
     * dimension string is matched against the same id built for each world. A Pokémon with neither
     * is dropped.
     */
    private static void fainted(Pokemon p) {
        MinecraftServer server = activeServer; if (server == null) return;
        server.execute(() -> {
            if (p.getEntity() != null && p.getEntity().method_37908() instanceof class_3218 world) {
                finish(p, world, p.getEntity().method_24515(), "defeated", ""); return;
            }
            SpawnPayload previous = encounters.get(p.getUuid()); if (previous == null) return;
            for (class_3218 world : server.method_3738())
                if (world.method_27983().method_29177().toString().equals(previous.dimension())) {
                    finish(p, world, previous.pos(), "defeated", ""); return;
                }
        });
    }
    /**
     * When method_18854 is false, the call is re-queued through the server's execute and returns,
     * so encounters and completed are touched from that task.
     */
    private static void finish(Pokemon p, class_3218 world, class_2338 position, String kind, String actor) {
        if (!world.method_8503().method_18854()) { world.method_8503().execute(() -> finish(p, world, position, kind, actor)); return; }
        // Owned Pokémon are ignored unless the event is their capture.
        if (!kind.equals("captured") && (p.getOwnerUUID() != null || p.getOwnerEntity() != null)) return;
        EnumSet<Category> g = Category.detect(p.isAlpha(), p.getShiny(), p::hasLabels);
        // claim runs only after the group check, so untracked Pokémon use no slot. A second
        // terminal report within 600000 ms, i.e. ten minutes, is dropped.
        if (g.isEmpty() || !completed.claim(p.getUuid(), System.currentTimeMillis())) return;
        SpawnPayload old = encounters.remove(p.getUuid());
        // Uses the entity id stored at spawn when one was remembered, so the outcome carries the
        // same uuid as the earlier spawn payload. Otherwise it falls back to the Pokémon UUID.
        SpawnPayload packet = new SpawnPayload(old == null ? p.getUuid() : old.uuid(),
                p.getSpecies().getResourceIdentifier().toString(), p.getSpecies().getName(),
                Category.mask(g), position, world.method_27983().method_29177().toString());
        OutcomePayload outcome = new OutcomePayload(packet, kind, actor);
        for (class_3222 player : world.method_8503().method_3760().method_14571())
            if (ServerPlayNetworking.canSend(player, OutcomePayload.ID)) ServerPlayNetworking.send(player, outcome);
            else player.method_7353(class_2561.method_43470("✦ CobbleRadar • " + packet.name() + " • " + Localizer.format("en_us", "event." + kind)
                    + (actor.isEmpty() ? "" : " • " + actor)).method_27694(s -> s.method_36139(g.iterator().next().color)), false);
        sendDiscord(packet, kind, actor);
    }
    private static void sendDiscord(SpawnPayload packet, String kind, String actor) {
        // The spawned kind and any unknown kind use the spawns flag.
        boolean eventEnabled = switch (kind) {
            case "captured" -> discord.captures;
            case "defeated" -> discord.defeats;
            case "despawned" -> discord.despawns;
            default -> discord.spawns;
        };
        // Sends only when a webhook exists, delivery is enabled, this kind is switched on and the
        // payload shares at least one group with the configured categories. Failures are only
        // logged with the result key.
        if (webhook == null || !discord.enabled || !eventEnabled
                || Collections.disjoint(Category.fromMask(packet.categories()), discord.categories)) return;
        webhook.send(discord, packet, kind, actor, result -> {
            if (!result.success()) LOG.warn("Discord delivery failed: {}", result.key());
        });
    }
    private static boolean canConfigure(MinecraftServer server, class_3222 player) { return player.method_5687(2) || server.method_19466(player.method_7334()); }
    /**
     * Checks run in order: permission, then the one-second throttle, then the action. The
     * timestamp is stored before the action is checked, so even an unknown action, which is
     * ignored with no reply, uses up the slot. For example, requests at 1000 and 1800 ms give
     * status.wait for the second.
     */
    private static void configure(MinecraftServer server, class_3222 player, SettingsRequest request) {
        if (!canConfigure(server, player)) { reply(player, "", "status.admin"); return; }
        long now = System.currentTimeMillis();
        if (now - requests.getOrDefault(player.method_5667(), 0L) < 1000L) { reply(player, "", "status.wait"); return; }
        requests.put(player.method_5667(), now);
        if (request.action().equals("get")) { reply(player, ConfigStore.GSON.toJson(discord), "status.loaded"); return; }
        if (!Set.of("save", "test", "activate_test").contains(request.action())) return;
        final DiscordConfig proposed;
        // activate_test forces enabled before validate, so validation sees the enabled settings. A
        // JSON null or empty body parses to null and is reported as invalid.
        try { proposed = ConfigStore.GSON.fromJson(request.json(), DiscordConfig.class); if (proposed == null) throw new IllegalArgumentException(); if (request.action().equals("activate_test")) proposed.enabled = true; proposed.validate(); }
        catch (Exception e) { reply(player, "", "status.invalid_config"); return; }
        // save and activate_test write the file first and replace discord only after the write
        // succeeds, so a failed write keeps the old settings. test never persists.
        if (!request.action().equals("test"))
            try { ConfigStore.write(DISCORD_PATH, proposed); discord = proposed; }
            catch (Exception e) { reply(player, "", "status.save_failed"); return; }
        if (request.action().equals("save")) {
            reply(player, ConfigStore.GSON.toJson(discord), discord.enabled ? "status.saved_enabled" : "status.saved_disabled");
            return;
        }
        // Test and activate_test send a test message using the proposed settings.
        if (webhook != null) {
            // The callback may run later. It hops back to the server, and replies only if the
            // lookup by UUID still returns this same player object and the player is still
            // permitted.
            webhook.send(proposed, null, "test", "", result -> server.execute(() -> {
                if (server.method_3760().method_14602(player.method_5667()) == player && canConfigure(server, player))
                    reply(player, "", result.key());
            }));
            // Replies at once with the active settings, before the test result arrives: the
            // proposed ones after activate_test, the unchanged ones after test. With no webhook,
            // nothing is replied.
            reply(player, ConfigStore.GSON.toJson(discord), "status.testing");
        }
    }
    /**
     * Does nothing for clients that cannot receive SettingsReply.
     */
    private static void reply(class_3222 player, String json, String message) {
        if (ServerPlayNetworking.canSend(player, SettingsReply.ID)) ServerPlayNetworking.send(player, new SettingsReply(json, message));
    }
}
