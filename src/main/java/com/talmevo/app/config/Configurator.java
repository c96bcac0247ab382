package com.talmevo.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talmevo.app.App;
import com.talmevo.app.util.Helper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the theme of the app: colors and string values (font families, font sizes) by key, loaded
 * from the theme file in the assets. A key the theme does not hold gives "".
 */
public class Configurator {

    public static final String THEME_FILE = "theme.json";

    private static Configurator instance;

    private final Map<String, String> colors = new HashMap<>();
    private final Map<String, String> values = new HashMap<>();

    public static synchronized Configurator getInstance() {
        if (instance == null)
            instance = new Configurator();
        return instance;
    }

    /**
     * Loads the theme file from the assets when {@code load} is true; false drops the theme, so
     * that every key gives "".
     */
    public void setConfigFiles(boolean load) {
        colors.clear();
        values.clear();
        if (!load)
            return;

        try (Reader reader = new InputStreamReader(App.getContext().getAssets().open(THEME_FILE), "UTF-8")) {
            JsonObject theme = new Gson().fromJson(reader, JsonObject.class);
            read(theme.getAsJsonObject("colors"), colors);
            read(theme.getAsJsonObject("values"), values);
        } catch (IOException e) {
            throw new IllegalStateException("theme file " + THEME_FILE + " missing in assets", e);
        }
    }

    private static void read(JsonObject section, Map<String, String> into) {
        if (section != null) {
            for (String key : section.keySet())
                into.put(key, section.get(key).getAsString());
        }
    }

    /**
     * The theme stores colors as "#RRGGBB" or, like the other platforms, as "#RRGGBBAA"; the
     * result is in the form that Color.parseColor reads ("#RRGGBB" or "#AARRGGBB"), "" when absent.
     */
    public String getThemeColorValueForKey(String key) {
        String color = colors.get(key);
        if (color == null)
            return "";
        return color.length() == 9 ? Helper.rgbaToargb(color) : color;
    }

    /** A string value of the theme (font family, font size...), "" when absent. */
    public String getThemeStringValueForKey(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
