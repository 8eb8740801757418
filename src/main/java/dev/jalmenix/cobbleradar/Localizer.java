/*
 * Localizes keys under the cobbleradar. prefix in two ways. text and tr build components through
 * class_2561.method_43469. format instead reads the bundled JSON language files itself and caches
 * each parsed dictionary on first use. In format, an unknown locale becomes en_us, and a key
 * missing from a locale falls back to English, then to the bare key. format is synchronized
 * because it fills the shared cache.
 */
package dev.jalmenix.cobbleradar;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2561;

/** Localization backed by the bundled language files. */
public final class Localizer {
    /**
     * format accepts only these exact codes; anything else, including a differently cased code, is
     * treated as en_us.
     */
    public static final List<String> LANGUAGES = List.of(
            "en_us", "pt_br", "fr_fr", "it_it", "es_es",
            "ru_ru", "de_de", "ja_jp", "ko_kr", "zh_cn");
    private static final Map<String, Map<String, String>> DICTIONARIES = new HashMap<>();

    private Localizer() { }

    /** Creates a translatable text component. */
    public static class_2561 text(String key, Object... args) {
        return class_2561.method_43469("cobbleradar." + key, args);
    }

    /** Resolves the translatable text to a plain string. */
    public static String tr(String key, Object... args) { return text(key, args).getString(); }

    /** Formats a key with the bundled dictionary of the given locale, falling back to English. */
    public static synchronized String format(String locale, String key, Object... args) {
        if (!LANGUAGES.contains(locale)) locale = "en_us";
        // Each file loads at most once. A missing file throws IllegalStateException out of format,
        // and nothing is cached for that locale.
        Map<String, String> strings = DICTIONARIES.computeIfAbsent(locale, Localizer::load);
        String pattern = strings.getOrDefault("cobbleradar." + key,
                DICTIONARIES.computeIfAbsent("en_us", Localizer::load).getOrDefault("cobbleradar." + key, key));
        // Locale.ROOT keeps number formatting independent of the JVM default locale. A key found
        // in no dictionary is used as the pattern itself.
        return String.format(Locale.ROOT, pattern, args);
    }

    private static Map<String, String> load(String locale) {
        Map<String, String> result = new HashMap<>();
        try (InputStream stream = Localizer.class.getResourceAsStream("/assets/cobbleradar/lang/" + locale + ".json")) {
            if (stream == null) throw new IllegalStateException("Missing language: " + locale);
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                // Entries are copied flat as key to string value. A value such as a nested object
                // makes getAsString throw.
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> result.put(entry.getKey(), entry.getValue().getAsString()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unable to load language: " + locale, e);
        }
        return result;
    }
}
