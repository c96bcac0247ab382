package com.talmevo.app.themeKit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevo.app.config.Configurator;
import com.talmevo.app.util.FileUtil;
import com.talmevo.app.util.Helper;

import java.util.HashMap;

/**
 * Applies the theme (the Configurator's theme keys) to views: colours, fonts from the assets and
 * the images of action buttons. A key missing from the theme falls back to the default colour
 * given here.
 */
public class TKThemeManager {

    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] NORMAL = {};

    private static TKThemeManager instance;

    /** Fonts by asset file name; a font that failed to load maps to null. */
    private final HashMap<String, Typeface> typefaces = new HashMap<>();

    public static TKThemeManager getInstance() {
        if (instance == null)
            instance = new TKThemeManager();
        return instance;
    }

    /**
     * The colour of a theme key, or the fallback when the theme has no (valid) value for it.
     */
    static int color(String key, int fallback) {
        String value = Configurator.getInstance().getThemeColorValueForKey(key);
        if (TextUtils.isEmpty(value))
            return fallback;
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * The font of a family, from "fonts/&lt;family&gt;.otf" or "fonts/&lt;family&gt;.ttf" in the assets.
     *
     * @return the typeface, or null when the assets hold no such font
     */
    public Typeface getTypeface(String family, Context context) {
        Typeface typeface = getTypefaceFromFile(family + ".otf", context);
        return typeface != null ? typeface : getTypefaceFromFile(family + ".ttf", context);
    }

    /**
     * The font in the asset file "fonts/&lt;fileName&gt;", loaded once, or null when absent.
     */
    public Typeface getTypefaceFromFile(String fileName, Context context) {
        if (!typefaces.containsKey(fileName)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
            } catch (RuntimeException e) {
                // no such font in the assets
            }
            typefaces.put(fileName, typeface);
        }
        return typefaces.get(fileName);
    }

    /**
     * Background of a window (the filter drawer): theme key window_color_for_background.
     */
    public static void applyThemeToWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color("window_color_for_background", Color.WHITE)));
    }

    /**
     * Colours of a tile of the tile menu for its normal and its pressed/selected state (keys
     * tile_color_for_background_normal/_selected and tile_title_color_for_text_normal/_selected).
     * A shape background the tile already has (rounded corners) keeps its shape. The title is
     * the tile's child 1.
     */
    public static void applySelectedStyleToTile(LinearLayout tile) {
        int normal = color("tile_color_for_background_normal", Color.parseColor("#2E6DA4"));
        int selected = color("tile_color_for_background_selected", Color.parseColor("#1B4468"));
        Drawable background = tile.getBackground();
        GradientDrawable shape = background instanceof GradientDrawable ? (GradientDrawable) background.mutate() : new GradientDrawable();
        shape.setColor(new ColorStateList(new int[][]{PRESSED, SELECTED, NORMAL}, new int[]{selected, selected, normal}));
        tile.setBackground(shape);

        if (tile.getChildAt(1) instanceof TextView) {
            int text = color("tile_title_color_for_text_normal", Color.WHITE);
            int textSelected = color("tile_title_color_for_text_selected", Color.parseColor("#FFD54F"));
            ((TextView) tile.getChildAt(1)).setTextColor(
                    new ColorStateList(new int[][]{PRESSED, SELECTED, NORMAL}, new int[]{textSelected, textSelected, text}));
        }
    }

    /**
     * Action button with an image above its title: image for the normal state and alternateImage
     * (may be null) for the checked state of a toggle. The title takes the action button colours
     * and size (keys action_button_title_color_for_text_normal/_selected, action_button_title_font_size).
     *
     * @param bordered draws a rounded frame in the title colour around the button
     */
    public static void applyThemeToActionButton(Button button, String image, String alternateImage, boolean bordered) {
        int normal = color("action_button_title_color_for_text_normal", Color.parseColor("#2E6DA4"));
        int selected = color("action_button_title_color_for_text_selected", Color.parseColor("#1B4468"));
        button.setTextColor(new ColorStateList(new int[][]{PRESSED, CHECKED, NORMAL}, new int[]{selected, selected, normal}));
        String size = Configurator.getInstance().getThemeStringValueForKey("action_button_title_font_size");
        button.setTextSize(TextUtils.isEmpty(size) ? 12 : Float.parseFloat(size));

        Drawable icon = null;
        Bitmap normalImage = FileUtil.getResolutionResolvedBitmap(image);
        if (normalImage != null) {
            Bitmap checkedImage = FileUtil.getResolutionResolvedBitmap(alternateImage);
            StateListDrawable states = new StateListDrawable();
            if (checkedImage != null)
                states.addState(CHECKED, new BitmapDrawable(button.getResources(), checkedImage));
            states.addState(NORMAL, new BitmapDrawable(button.getResources(), normalImage));
            icon = states;
        }
        button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

        if (bordered) {
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.TRANSPARENT);
            frame.setStroke(Helper.dipToPx(1), normal);
            frame.setCornerRadius(Helper.dipToPx(4));
            button.setBackground(frame);
        }
    }

    /**
     * Action button with a title only (e.g. reply), themed as the image buttons.
     */
    public void applyThemeToActionButton(Button button, boolean bordered) {
        applyThemeToActionButton(button, null, null, bordered);
    }

    /**
     * Colour of separator lines: theme key line_color_for_background.
     */
    public static int getLineColor() {
        return color("line_color_for_background", Color.LTGRAY);
    }

    /**
     * The plain favourite mark of rows: theme key favorites_indicator_color_for_background.
     */
    public static void applyThemeToFavoritesIndicator(View indicator) {
        indicator.setBackgroundColor(color("favorites_indicator_color_for_background", Color.parseColor("#FFC107")));
    }
}
