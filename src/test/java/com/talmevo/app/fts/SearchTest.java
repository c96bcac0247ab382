/*
 * Runs the Search screen end to end. The test pushes the fragment of the "Search" config and types
 * into its EditText (root child 0). It checks the count and first item of the ListView's adapter
 * (root child 1), then clicks the match. It finally confirms that the fragment now in
 * activity_container carries the ExhibitorDetails config.
 */
package com.talmevo.app.fts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talmevo.app.App;
import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.interfaceKit.IKViewConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

/**
 * Search: a typed word lists the matching objects, a tap opens the one chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void typedWordListsMatchesAndATapOpensOne() {
        ActivityController<ShowGuideActivity> controller = Robolectric.buildActivity(ShowGuideActivity.class).setup();
        ShowGuideActivity activity = controller.get();
        activity.pushFragment(App.getContext().getViewConfig("Search").instantiate(activity));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.activity_container).getView();
        EditText field = (EditText) root.getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);

        // The adapter count is read right after setText, with no looper idle, so the list has to
        // follow the text change synchronously.
        field.setText("zzz");
        assertEquals(0, list.getAdapter().getCount());

        // "ACME" matching "Acme Systems" requires the search to ignore case.
        field.setText("ACME");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Acme Systems"));
        // The click passes a null view and id 0 for position 0; idle then commits the fragment
        // push that the click queues.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.activity_container).getArguments().get("config");
        assertEquals("ExhibitorDetails", ((IKViewConfig) shown).getViewID());
        controller.pause().stop().destroy();
    }
}
