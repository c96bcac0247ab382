package com.talmevo.app.resourceManager;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talmevo.app.App;
import com.talmevo.app.util.FileUtil;

import java.util.HashMap;

/**
 * The app's shared images, loaded once from the assets.
 */
public class AssetHolder {

    /** Frames of the radial menu animation per state. */
    private static final int RADIAL_MENU_FRAMES = 3;
    private static final int RADIAL_MENU_FRAME_DURATION = 80;

    private static final HashMap<String, Bitmap> cache = new HashMap<>();

    private static Bitmap bitmap(String name) {
        Bitmap bitmap = cache.get(name);
        if (bitmap == null) {
            bitmap = FileUtil.getResolutionResolvedBitmap(name);
            if (bitmap != null)
                cache.put(name, bitmap);
        }
        return bitmap;
    }

    /** Star of an object that is neither favourite nor visited. */
    public static Bitmap getFavoriteButton() {
        return bitmap("favorite.png");
    }

    /** Star of a favourite. */
    public static Bitmap getFavoriteButtonSelected() {
        return bitmap("favorite_selected.png");
    }

    /** Star of a visited object. */
    public static Bitmap getFavoriteButtonVisited() {
        return bitmap("visited.png");
    }

    /** Star of a visited favourite. */
    public static Bitmap getFavoriteButtonVisitedSelected() {
        return bitmap("visited_selected.png");
    }

    /** Placeholder shown until an image is loaded. */
    public static Bitmap getBitmapDefault() {
        return bitmap("bitmap_default.png");
    }

    /** The right-pointing arrow of rows leading to another page. */
    public static Bitmap getDisclosureIndicator() {
        return bitmap("disclosure_indicator.png");
    }

    /** The disclosure indicator mirrored to point left. */
    public static Bitmap getDisclosureIndicatorFlipped() {
        Bitmap flipped = cache.get("disclosure_indicator_flipped");
        Bitmap source = getDisclosureIndicator();
        if (flipped == null && source != null) {
            Matrix mirror = new Matrix();
            mirror.preScale(-1, 1);
            flipped = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mirror, false);
            flipped.setDensity(source.getDensity());
            cache.put("disclosure_indicator_flipped", flipped);
        }
        return flipped;
    }

    /** Icon of the search button in the action bar. */
    public static Drawable barButtonSearch() {
        return new BitmapDrawable(App.getContext().getResources(), bitmap("search_bar_button.png"));
    }

    /**
     * The one-shot animation of the radial menu after the state of an object changed: towards
     * "on" (e.g. became a favourite) or towards "off". A new drawable each call, as it is started
     * in the view that shows it.
     */
    public static AnimationDrawable getRadialMenuAnimation(boolean on) {
        AnimationDrawable animation = new AnimationDrawable();
        for (int i = 0; i < RADIAL_MENU_FRAMES; i++) {
            Bitmap frame = bitmap("radial_menu_" + (on ? "on_" : "off_") + i + ".png");
            if (frame != null)
                animation.addFrame(new BitmapDrawable(App.getContext().getResources(), frame), RADIAL_MENU_FRAME_DURATION);
        }
        animation.setOneShot(true);
        return animation;
    }
}
