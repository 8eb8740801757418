/*
 * Turns radar events into Discord webhook messages and posts them off the caller's thread. send()
 * validates a private copy of the settings, builds the JSON body on the calling thread, and hands
 * delivery to a single daemon worker. Validation and full-queue failures reach the Result callback
 * on the caller's thread, and delivery outcomes reach it on the worker thread. deliver() retries
 * rate-limited posts and maps each outcome to a status key. close() stops both the worker and the
 * HTTP client.
 */
package dev.jalmenix.cobbleradar.discord;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jalmenix.cobbleradar.Category;
import dev.jalmenix.cobbleradar.Localizer;
import dev.jalmenix.cobbleradar.config.DiscordConfig;
import dev.jalmenix.cobbleradar.net.SpawnPayload;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.Instant;
import java.util.EnumSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Sends selected CobbleRadar events through Discord's webhook API. Delivery is
 * small and bounded: one background worker, a bounded queue and no followed redirects.
 */
public final class DiscordWebhook implements AutoCloseable {
    /**
     * success tells whether the post was accepted; key is a localization status key describing the
     * outcome.
     */
    public record Result(boolean success, String key) {}

    /**
     * One thread runs deliveries one at a time in submission order; with one delivery running and
     * 64 queued, the next call is rejected.
     */
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(
            1, 1, 0L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(64), r -> {
                var t = new Thread(r, "CobbleRadar-Discord");
                // A daemon thread does not keep the JVM alive for deliveries that are still
                // queued.
                t.setDaemon(true);
                return t;
            });
    /**
     * Redirects are never followed, so a redirect response reaches deliver() as a non-2xx code and
     * is reported as an HTTP error.
     */
    private final HttpClient http = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NEVER)
            .build();

    /** Queues one validated configuration for delivery and reports a user-facing status through the callback. */
    public void send(DiscordConfig settings, SpawnPayload spawn, String event, String actor, Consumer<Result> result) {
        // Validating the copy keeps trimming and migration off the caller's settings, and later
        // edits to them cannot change a queued delivery.
        DiscordConfig config = settings.copy();
        try {
            config.validate();
        } catch (IllegalArgumentException e) {
            // The exception message is the status key that names the failed check.
            result.accept(new Result(false, e.getMessage()));
            return;
        }
        // validate() returns normally for an empty URL when delivery is disabled; this check turns
        // that case into a failure instead of a post.
        if (config.webhookUrl.isEmpty()) {
            result.accept(new Result(false, "status.url_required"));
            return;
        }
        // The body is built now, so its timestamp reflects the send() call rather than the moment
        // of delivery.
        String body = payload(config, spawn, event, actor).toString();
        try {
            worker.execute(() -> deliver(config.webhookUrl, body, result));
        } catch (RejectedExecutionException ignored) {
            result.accept(new Result(false, "status.queue_full"));
        }
    }

    public static JsonObject payload(DiscordConfig config, SpawnPayload spawn) {
        // A null spawn produces the test message; otherwise the event is "spawned" with no actor.
        return payload(config, spawn, spawn == null ? "test" : "spawned", "");
    }

    public static JsonObject payload(DiscordConfig config, SpawnPayload spawn, String event, String actor) {
        JsonObject body = new JsonObject();
        body.addProperty("username", "CobbleRadar");
        // All mentions are disabled; names containing @ never turn into notifications.
        JsonObject mentions = new JsonObject();
        mentions.add("parse", new JsonArray());
        mentions.add("users", new JsonArray());
        mentions.add("roles", new JsonArray());
        body.add("allowed_mentions", mentions);
        JsonObject embed = new JsonObject();
        embed.addProperty("timestamp", Instant.now().toString());
        if (spawn == null) {
            embed.addProperty("title", "✦ CobbleRadar · " + Localizer.format(config.language, "discord.test"));
            embed.addProperty("description", Localizer.format(config.language, "discord.test_body"));
            embed.addProperty("color", 0x63dbce);
        } else {
            // Only categories both present on the spawn and selected in the config are shown. The
            // colour comes from the first of them in enum declaration order, so with two matching
            // categories the earlier-declared one wins.
            EnumSet<Category> groups = Category.fromMask(spawn.categories());
            groups.retainAll(config.categories);
            embed.addProperty("title", Localizer.format(config.language, "event." + event) + " · " + spawn.name());
            embed.addProperty("color", groups.isEmpty() ? 0x63dbce
                    : groups.iterator().next().color);
            JsonArray fields = new JsonArray();
            // If no category matches, the joined string is empty and field() shows a dash.
            field(fields, Localizer.format(config.language, "discord.category"),
                    groups.stream().map(c -> Localizer.format(config.language, c.key()))
                            .collect(Collectors.joining(" • ")));
            field(fields, Localizer.format(config.language, "discord.species"), spawn.species());
            field(fields, Localizer.format(config.language, "discord.coordinates"),
                    spawn.pos().method_10263() + ", " + spawn.pos().method_10264() + ", " + spawn.pos().method_10260());
            field(fields, Localizer.format(config.language, "discord.dimension"), spawn.dimension());
            // actor must not be null; an empty actor omits the player field.
            if (!actor.isEmpty()) field(fields, Localizer.format(config.language, "discord.player"), actor);
            embed.add("fields", fields);
        }
        JsonObject footer = new JsonObject(); footer.addProperty("text", "CobbleRadar • Quillmark"); embed.add("footer", footer);
        JsonArray embeds = new JsonArray(); embeds.add(embed); body.add("embeds", embeds);
        return body;
    }

    private static void field(JsonArray fields, String name, String value) {
        // An empty value is replaced by a dash.
        JsonObject f = new JsonObject(); f.addProperty("name", name); f.addProperty("value", value.isEmpty() ? "—" : value);
        f.addProperty("inline", true); fields.add(f);
    }

    private void deliver(String url, String body, Consumer<Result> result) {
        try {
            // validate() forbids a query, so "?wait=true" is the only query on the request.
            HttpRequest request = HttpRequest.newBuilder(URI.create(url + "?wait=true"))
                    .timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();
            // At most three attempts are made; only a 429 loops, and every other outcome returns.
            for (int attempt = 0; attempt < 3; attempt++) {
                HttpResponse<String> response = http.send(request, HttpResponse.BodyHandlers.ofString());
                int code = response.statusCode();
                if (code >= 200 && code < 300) {
                    result.accept(new Result(true, "status.sent"));
                    // The callback has already fired; the sleep holds the only worker, so the next
                    // queued post starts at least 500 ms later.
                    Thread.sleep(500); // space out consecutive deliveries.
                    return;
                }
                // A 429 on the third attempt falls through to the HTTP error result.
                if (code == 429 && attempt != 2) {
                    double delay = 2;
                    try {
                        JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
                        delay = json.get("retry_after").getAsDouble();
                    } catch (RuntimeException ignored) {
                        // Without a readable retry_after the two-second default is used.
                    }
                    // A non-finite delay or one longer than 60 seconds ends delivery instead of
                    // blocking the worker.
                    if (!Double.isFinite(delay) || delay > 60) {
                        result.accept(new Result(false, "status.rate_limit"));
                        return;
                    }
                    // The delay is in seconds with a 1-second floor: 0.3 sleeps 1000 ms, and 2.5
                    // sleeps 2500 ms.
                    Thread.sleep((long) (Math.max(1, delay) * 1000));
                    continue;
                }
                result.accept(new Result(false, "status.http_error"));
                return;
            }
        } catch (InterruptedException e) {
            // An interruption, such as from close(), restores the flag and reports no result.
            Thread.currentThread().interrupt();
        } catch (Exception ignored) {
            // I/O failures and other unexpected errors map to the network error status.
            result.accept(new Result(false, "status.network_error"));
        }
    }

    /**
     * shutdownNow drops queued deliveries without calling their callbacks and interrupts the
     * running one.
     */
    @Override public void close() { worker.shutdownNow(); http.shutdownNow(); }
}
