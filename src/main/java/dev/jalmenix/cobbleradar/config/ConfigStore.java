package dev.jalmenix.cobbleradar.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

/** Reads and writes the mod's JSON settings files. */
public final class ConfigStore {
    /**
     * Pretty printing writes "key": value with a space after the colon, which the tests match in
     * the saved files.
     */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ConfigStore() { }

    /** A missing file gives the fallback; a broken or empty file throws and is left as it is. */
    public static <T> T read(Path path, Class<T> type, T fallback) throws IOException {
        if (!Files.exists(path)) return fallback;
        try (Reader reader = Files.newBufferedReader(path)) {
            T value = GSON.fromJson(reader, type);
            // Gson gives null for an empty input, so an empty file is reported here instead of
            // being returned as null.
            if (value == null) throw new IOException("Empty settings file: " + path);
            return value;
        }
    }

    public static void write(Path path, Object value) throws IOException {
        // A bare file name has no parent but its absolute form does, so createDirectories is not
        // handed null.
        Files.createDirectories(path.toAbsolutePath().getParent());
        Files.writeString(path, GSON.toJson(value));
    }
}
