package com.talmevo.app.showguide;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command of README.md, not a test: the stub backend up, the launcher activity resumed;
 * prints the visible screen's texts and writes its screenshot under target/, then goes Back
 * through the intro pages down to the root screen, doing the same for each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunShowGuide {

    @Test
    public void run() throws Exception {
        StubBackend backend = StubBackend.start();
        try {
            ShowGuideActivity activity = Robolectric.buildActivity(ShowGuideActivity.class).setup().get();
            int screen = 1;
            while (true) {
                // Idling first lets the previous Back press, or the initial setup, finish its
                // fragment transactions before the screen is dumped.
                shadowOf(Looper.getMainLooper()).idle();
                show(activity, screen);
                // Checked after the dump and before Back, so the root screen is shown once and
                // Back is never pressed on it.
                if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0)
                    break;
                activity.getOnBackPressedDispatcher().onBackPressed();
                screen++;
            }
        } finally {
            backend.stop();
        }
    }

    private static void show(ShowGuideActivity activity, int screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view is given an exact size matching the bitmap below, so that its layout and
        // drawing cover the whole 1080 by 1920 image.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);

        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("===== Screen " + screen + " =====");
        System.out.print(texts);

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException when no target folder exists there.
        File file = new File("target/showguide-screen" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot: " + file.getAbsolutePath() + ")");
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty EditText prints its hint in brackets, so a hint "Search" gives "[Search]".
            // A null hint gives "[null]" through string concatenation.
            CharSequence text = view instanceof EditText && textView.length() == 0 ? "[" + textView.getHint() + "]" : textView.getText();
            // Empty texts are left out, and every printed text is indented by two spaces.
            if (text.length() > 0)
                texts.append("  ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, which is the order the texts are
            // printed.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
