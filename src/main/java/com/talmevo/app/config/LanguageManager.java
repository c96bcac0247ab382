package com.talmevo.app.config;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmevo.app.App;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Translates the keys the code and the app config use (titles, button labels) through the strings
 * file in the assets. A key without translation is returned as it is.
 */
public class LanguageManager {

    public static final String STRINGS_FILE = "strings.json";

    private static LanguageManager instance;

    private final Map<String, String> strings;

    private LanguageManager(Map<String, String> strings) {
        this.strings = strings;
    }

    public static synchronized LanguageManager getInstance() {
        if (instance == null) {
            try (Reader reader = new InputStreamReader(App.getContext().getAssets().open(STRINGS_FILE), "UTF-8")) {
                Map<String, String> strings = new Gson().fromJson(reader, new TypeToken<HashMap<String, String>>() {}.getType());
                instance = new LanguageManager(strings);
            } catch (IOException e) {
                throw new IllegalStateException("strings file " + STRINGS_FILE + " missing in assets", e);
            }
        }
        return instance;
    }

    /** The translation of key, the key itself when there is none, "" for a null key. */
    public String getString(String key) {
        if (key == null)
            return "";
        String value = strings.get(key);
        return value == null ? key : value;
    }

    /**
     * The translation of key with the arguments put in for its placeholders, "%s" or the
     * iOS-style "%@".
     */
    public String getString(String key, Object... args) {
        return String.format(getString(key).replace("%@", "%s"), args);
    }
}
