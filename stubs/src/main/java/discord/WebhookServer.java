// Stand-in for Discord's webhook API: an HTTPS server on this machine's port 443 with a self-signed discord.com
// certificate. It knows the webhooks it was told to create, checks message bodies, rate limits each webhook to
// 5 requests in 2 s, and keeps what it accepted.
package discord;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebhookServer implements AutoCloseable {
    private static final Pattern PATH = Pattern.compile("/api(?:/v[0-9]+)?/webhooks/([0-9]+)/([A-Za-z0-9_-]+)");
    private final HttpsServer server;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Deque<Long>> recent = new HashMap<>();
    public final List<JsonObject> accepted = new ArrayList<>();
    public int limited;

    public WebhookServer(int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (var in = WebhookServer.class.getResourceAsStream("/discord.p12")) { keys.load(in, "changeit".toCharArray()); }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** Creates a webhook and gives its URL. */
    public synchronized String create(String id, String token) {
        tokens.put(id, token);
        return "https://discord.com/api/webhooks/" + id + "/" + token;
    }

    public synchronized List<JsonObject> messages() { return List.copyOf(accepted); }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                if (!path.matches() || !path.group(2).equals(tokens.get(path.group(1)))) { reply(exchange, 404, "{\"message\": \"Unknown Webhook\", \"code\": 10015}"); return; }
                // Discord also serves GET, PATCH and DELETE on a webhook URL with its token, but
                // here every method other than POST gets 405.
                if (!exchange.getRequestMethod().equals("POST")) { reply(exchange, 405, "{\"message\": \"405: Method Not Allowed\", \"code\": 0}"); return; }
                long now = System.currentTimeMillis();
                Deque<Long> times = recent.computeIfAbsent(path.group(1), id -> new ArrayDeque<>());
                while (!times.isEmpty() && times.peekFirst() <= now - 2000) times.pollFirst();
                if (times.size() >= 5) {
                    limited++;
                    reply(exchange, 429, "{\"message\": \"You are being rate limited.\", \"retry_after\": " + (times.peekFirst() + 2000 - now) / 1000.0 + ", \"global\": false}");
                    return;
                }
                times.addLast(now);
                JsonObject message;
                try { message = checked(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()); }
                catch (RuntimeException e) { reply(exchange, 400, "{\"message\": \"Invalid Form Body\", \"code\": 50035}"); return; }
                // Ids here are the current time in milliseconds times 1000 plus the count already
                // stored (1700 ms with 2 stored gives 1700002), not Discord snowflakes.
                message.addProperty("id", String.valueOf(now * 1000 + accepted.size()));
                message.addProperty("webhook_id", path.group(1));
                accepted.add(message);
                System.out.println("[discord] " + message.getAsJsonArray("embeds").get(0).getAsJsonObject().get("title").getAsString());
                // The message comes back only when the whole query is exactly wait=true; Discord
                // still waits when wait=true comes with other parameters, but here that query gets
                // 204.
                if ("wait=true".equals(exchange.getRequestURI().getQuery())) reply(exchange, 200, message.toString());
                else { exchange.sendResponseHeaders(204, -1); }
            }
        }
    }

    /** An embed needs a title; limits as Discord's: 10 embeds, 25 fields, titles 256, names 256, values 1024. */
    private static JsonObject checked(JsonObject message) {
        // Discord accepts a message with only content and no embeds, but here a missing embeds
        // array throws and the request gets 400.
        JsonArray embeds = message.getAsJsonArray("embeds");
        if (embeds.isEmpty() || embeds.size() > 10) throw new IllegalArgumentException("embeds");
        for (JsonElement element : embeds) {
            JsonObject embed = element.getAsJsonObject();
            if (embed.get("title").getAsString().length() > 256) throw new IllegalArgumentException("title");
            JsonArray fields = embed.has("fields") ? embed.getAsJsonArray("fields") : new JsonArray();
            if (fields.size() > 25) throw new IllegalArgumentException("fields");
            for (JsonElement field : fields) {
                String name = field.getAsJsonObject().get("name").getAsString(), value = field.getAsJsonObject().get("value").getAsString();
                if (name.isEmpty() || name.length() > 256 || value.isEmpty() || value.length() > 1024) throw new IllegalArgumentException("field");
            }
        }
        return message;
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    @Override public void close() { server.stop(0); }
}
