// Stand-in for the host (Minecraft 1.20.1), not the host: only the members this mod calls.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A literal text or a translation key with arguments. getString translates the key as the client
 * does, through en_us.json of every mod that a META-INF/mods.toml on the class path declares.
 */
public class Component {
    private static Map<String, String> language;

    private final String text;
    private final String key;
    private final Object[] args;
    private final Style style = Style.EMPTY;

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component m_237113_(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component m_237115_(String key) {
        return new Component(null, key, new Object[0]);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(null, key, args);
    }

    public static Component literal(String text) {
        return m_237113_(text);
    }

    public static Component translatable(String key) {
        return m_237115_(key);
    }

    public static Component translatable(String key, Object... args) {
        return m_237110_(key, args);
    }

    public Style m_7383_() {
        return style;
    }

    public String getString() {
        if (key == null) return text;
        // Translations here come only from the mods' en_us.json files, whatever language is
        // chosen. The game's client uses the selected language and also has the game's own
        // strings.
        String pattern = language().getOrDefault(key, key);
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            return String.format(pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        Pattern modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
        try {
            ClassLoader cl = Component.class.getClassLoader();
            for (URL toml : Collections.list(cl.getResources("META-INF/mods.toml"))) {
                Matcher m;
                try (InputStream in = toml.openStream()) {
                    m = modId.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                while (m.find()) {
                    URL lang = cl.getResource("assets/" + m.group(1) + "/lang/en_us.json");
                    if (lang == null) continue;
                    try (Reader r = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                        language.putAll(new Gson().<Map<String, String>>fromJson(r, new TypeToken<Map<String, String>>() {}.getType()));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return language;
    }
}
