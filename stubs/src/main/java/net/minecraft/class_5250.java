// Stand-in for Minecraft's MutableText (class_5250); translations come from every loaded mod's en_us.json, as in the game.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.fabricmc.loader.api.FabricLoader;

public class class_5250 implements class_2561 {
    private static Map<String, String> language;
    private final String literal, key, fallback;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, String fallback, Object[] args) {
        this.literal = literal; this.key = key; this.fallback = fallback; this.args = args;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) { style = styler.apply(style); return this; }
    public class_5250 method_10852(class_2561 sibling) { siblings.add(sibling); return this; }
    public class_5250 method_27693(String literal) { return method_10852(class_2561.method_43470(literal)); }
    @Override public class_2583 method_10866() { return style; }
    @Override public List<class_2561> method_10855() { return siblings; }

    class_5250 copy() {
        class_5250 copy = new class_5250(literal, key, fallback, args);
        copy.style = style; copy.siblings.addAll(siblings);
        return copy;
    }

    @Override public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : translate());
        siblings.forEach(s -> text.append(s.getString()));
        return text.toString();
    }

    private String translate() {
        // Translations here are read once and only from en_us.json files, unlike the game, which
        // loads the selected language and reloads it with the resources.
        String pattern = language().getOrDefault(key, fallback != null ? fallback : key);
        Object[] values = Arrays.stream(args).map(a -> a instanceof class_2561 t ? t.getString() : a).toArray();
        // String.format also accepts conversions such as %d, which the game's translation parser
        // rejects as unsupported, falling back to the raw pattern.
        try { return String.format(pattern, values); } catch (RuntimeException e) { return pattern; }
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String mod : FabricLoader.getInstance().modIds())
                try (var in = ClassLoader.getSystemResourceAsStream("assets/" + mod + "/lang/en_us.json")) {
                    if (in != null) JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) { throw new IllegalStateException("Unreadable language file of " + mod, e); }
        }
        return language;
    }
}
