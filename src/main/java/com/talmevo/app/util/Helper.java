package com.talmevo.app.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;

import com.talmevo.app.App;

import java.util.Locale;

/**
 * Unit conversions, drawables and locale helpers.
 */
public class Helper {

    private static DisplayMetrics metrics() {
        Resources resources = App.getContext() != null ? App.getContext().getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    /**
     * Converts density independent pixels to pixels, e.g. 8 dp at density 2.0 gives 16 px.
     */
    public static int dipToPx(int dip) {
        return Math.round(dip * metrics().density);
    }

    /**
     * Converts pixels to density independent pixels, e.g. 16 px at density 2.0 gives 8 dp.
     */
    public static float pxToDip(int px) {
        return px / metrics().density;
    }

    /**
     * A filled shape of the given color with corners rounded by radius dp.
     */
    public static Drawable createRoundedBackground(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dipToPx(radius));
        return drawable;
    }

    /**
     * "#RRGGBBAA" (as the config files store colors) to "#AARRGGBB" (as Color.parseColor reads
     * them). Other forms, like "#RRGGBB", are returned unchanged.
     */
    public static String rgbaToargb(String rgba) {
        if (rgba != null && rgba.length() == 9 && rgba.startsWith("#")) {
            return "#" + rgba.substring(7, 9) + rgba.substring(1, 7);
        }
        return rgba;
    }

    /**
     * The language of the device locale, e.g. "en", as used in web-app paths.
     */
    public static String usedLocaleIdentifier() {
        String language = Locale.getDefault().getLanguage();
        return language.isEmpty() ? "en" : language;
    }
}
