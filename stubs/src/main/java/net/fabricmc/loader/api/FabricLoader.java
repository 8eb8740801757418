// Stand-in for Fabric Loader: the mods found by their fabric.mod.json on the class path, their entrypoints, and config/.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final List<JsonObject> mods = readMods();
    private final Map<String, List<Object>> entrypoints = new HashMap<>();
    private boolean server, client;

    public static FabricLoader getInstance() { return INSTANCE; }

    /** Every fabric.mod.json on the class path. */
    public static List<JsonObject> readMods() {
        List<JsonObject> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json")))
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    found.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
        } catch (Exception e) { throw new IllegalStateException("Unreadable fabric.mod.json", e); }
        return found;
    }

    /**
     * This path is relative to the working directory and is never created here, whereas Fabric
     * resolves config under the game directory and creates it when missing.
     */
    public Path getConfigDir() { return Path.of("config"); }

    public List<String> modIds() { return mods.stream().map(m -> m.get("id").getAsString()).toList(); }

    /**
     * Only mods with a fabric.mod.json on the class path count, so ids such as minecraft or java
     * give false here, unlike Fabric's built-in mods.
     */
    public boolean isModLoaded(String id) { return modIds().contains(id); }

    /** One instance of each class the mods name under this entrypoint key. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        return (List<T>) entrypoints.computeIfAbsent(key, k -> {
            List<Object> made = new ArrayList<>();
            for (JsonObject mod : mods)
                if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has(k))
                    for (var name : mod.getAsJsonObject("entrypoints").getAsJsonArray(k))
                        try { made.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance())); }
                        catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot create entrypoint " + name, e); }
            return made;
        });
    }

    /** Starts the mods once per game, as the launcher does: "main" always, "client" in a client. */
    public synchronized void initialize(EnvType env) {
        if (!server) { server = true; getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize); }
        if (env == EnvType.CLIENT && !client) { client = true; getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient); }
    }
}
