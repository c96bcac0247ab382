package com.talmevo.app.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.talmevo.app.App;

import java.io.IOException;
import java.io.InputStream;

/**
 * Access to the images shipped in the assets.
 */
public class FileUtil {

    /**
     * Loads the asset image of the given name ("icon.png"; a name without extension gets ".png"),
     * choosing the variant for the screen density: "icon@3x.png", "icon@2x.png" or "icon.png",
     * the closest to the screen first. The bitmap carries the density of its variant, so a
     * BitmapDrawable shows it at the same size in dp on every screen.
     *
     * @return the bitmap, or null when no variant of the image exists
     */
    public static Bitmap getResolutionResolvedBitmap(String name) {
        if (name == null || name.isEmpty())
            return null;

        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : ".png";

        float density = App.getContext().getResources().getDisplayMetrics().density;
        int[] scales = density >= 2.5f ? new int[]{3, 2, 1} : density >= 1.5f ? new int[]{2, 3, 1} : new int[]{1, 2, 3};

        AssetManager assets = App.getContext().getAssets();
        for (int scale : scales) {
            String fileName = scale == 1 ? base + extension : base + "@" + scale + "x" + extension;
            try (InputStream in = assets.open(fileName)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                if (bitmap != null) {
                    bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT * scale);
                    return bitmap;
                }
            } catch (IOException e) {
                // this variant is absent, try the next one
            }
        }
        return null;
    }
}
