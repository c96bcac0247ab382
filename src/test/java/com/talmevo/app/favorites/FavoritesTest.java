/*
 * Robolectric tests drive the favorite, visited, note and media actions against one exhibitor,
 * hosted by a freshly set-up ShowGuideActivity. setUp looks up exhibitor e1 in local data, and
 * tearDown ends the activity and stops a StubBackend only if the test started one. The sync helper
 * runs the favorites syncer and blocks on its result. serverEntry reads the backend's stored
 * entries under keys such as favorite/Exhibitor/e1. Together they let each test check a change
 * locally, push it, and then check it on the server side.
 */
package com.talmevo.app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmevo.app.App;
import com.talmevo.app.actions.AddMedia;
import com.talmevo.app.actions.AddNote;
import com.talmevo.app.actions.AddToFavorites;
import com.talmevo.app.actions.DisplayMedia;
import com.talmevo.app.actions.MarkVisited;
import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.backend.StubBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Kept so tearDown can drive the same activity through pause, stop and destroy.
     */
    private ActivityController<ShowGuideActivity> controller;
    private ShowGuideActivity activity;
    private DKDataObject acme;
    /**
     * Stays null unless a test starts the stub server, so a test that needs the backend down
     * simply never assigns it.
     */
    private StubBackend backend;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(ShowGuideActivity.class).setup();
        activity = controller.get();
        // Found by entity name and inside id, so every test works on the same exhibitor.
        acme = DKDataObject.findByInsideId("Exhibitor", "e1");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        if (backend != null) backend.stop();
    }

    /**
     * Executes the syncer with null arguments and a false flag, then waits at most ten seconds; a
     * timeout throws rather than returning. The offline test expects false while no backend is
     * running.
     */
    private static boolean sync() throws Exception {
        return App.favoritesSyncer.execute(null, false, null).get(10, TimeUnit.SECONDS);
    }

    /**
     * Reads the whole userdata document and descends into entries; getJSONObject throws on an
     * absent key, so a missing entry fails with an exception.
     */
    private static JSONObject serverEntry(String key) throws Exception {
        return App.getContext().getDataApiCLient().get("userdata").getJSONObject("entries").getJSONObject(key);
    }

    /**
     * Labels go through the language manager so the assertions compare against localized text.
     */
    private static String label(String key) {
        return LanguageManager.getInstance().getString(key);
    }

    @Test
    public void favouriteTogglesLastsAndReachesTheBackend() throws Exception {
        backend = StubBackend.start();
        TextView button = new TextView(activity);
        // The button passed in gets its text switched to the label of the opposite action.
        new AddToFavorites().process(null, button, acme);
        assertTrue(acme.isFavorite());
        assertEquals(label("Delete From Favorites"), button.getText().toString());
        assertTrue(sync());
        assertTrue(serverEntry("favorite/Exhibitor/e1").getBoolean("value"));

        // A second toggle flips the label back, and the next sync writes false under the same key,
        // so the server holds one entry per key.
        new AddToFavorites().process(null, button, acme);
        assertEquals(label("Add to Favorites"), button.getText().toString());
        assertTrue(sync());
        assertFalse(serverEntry("favorite/Exhibitor/e1").getBoolean("value"));
        // a new start reads the state from favorites.prefs
        UserStore restarted = new UserStore(new SharedPreferencesKeyValueStore(
                activity.getSharedPreferences("favorites.prefs", Context.MODE_PRIVATE)), new RealTimeStamps(new JavaClock()));
        // A separate store over the same preferences file sees the unfavorited state from the
        // second toggle.
        assertFalse(restarted.isFavorite(acme._db_id()));
        new AddToFavorites().process(null, button, acme);
        // The third toggle is visible through the restarted store at once, so both stores read the
        // same shared preferences.
        assertTrue(restarted.isFavorite(acme._db_id()));
    }

    @Test
    public void withTheBackendDownTheToggleWorksAndTheChangeIsSentLater() throws Exception {
        // A plain View is enough here because only the stored state is checked, not a label.
        new AddToFavorites().process(null, new View(activity), acme);
        assertTrue(acme.isFavorite());
        // No backend is running yet: the sync reports false while the local toggle already holds.
        assertFalse(sync());

        backend = StubBackend.start();
        // Once the server is up, the next sync delivers the change made while offline, with no
        // second toggle.
        assertTrue(sync());
        assertTrue(serverEntry("favorite/Exhibitor/e1").getBoolean("value"));
    }

    @Test
    public void syncKeepsTheNewerEntryOfEachKey() throws Exception {
        backend = StubBackend.start();
        DKDataObject bolt = DKDataObject.findByInsideId("Exhibitor", "e2");
        acme.addToFavorites();
        bolt.markUnvisited();
        // One hour ahead, so the server's visited entry for e2 is newer than the local change,
        // while the favorite entry at time 1 is older.
        long later = System.currentTimeMillis() + 3600000;
        App.getContext().getDataApiCLient().put("userdata", new JSONObject("{\"entries\":{"
                + "\"favorite/Exhibitor/e1\":{\"value\":false,\"time\":1},"
                + "\"visited/Exhibitor/e2\":{\"value\":true,\"time\":" + later + "}}}"));

        // Worked case: favorite/Exhibitor/e1 is true locally now and false on the server at time
        // 1, so the local value wins and the server becomes true. visited/Exhibitor/e2 is false
        // locally now and true on the server an hour later, so the server wins: e2 becomes visited
        // and the server time stays at later.
        assertTrue(sync());
        assertTrue(acme.isFavorite());
        assertTrue(bolt.wasVisited());
        assertTrue(serverEntry("favorite/Exhibitor/e1").getBoolean("value"));
        assertEquals(later, serverEntry("visited/Exhibitor/e2").getLong("time"));
    }

    @Test
    public void visitedToggles() {
        TextView button = new TextView(activity);
        new MarkVisited().process(null, button, acme);
        assertTrue(acme.wasVisited());
        assertEquals(label("Mark Unvisited"), button.getText().toString());
        new MarkVisited().process(null, button, acme);
        assertFalse(acme.wasVisited());
        assertEquals(label("Mark as Visited"), button.getText().toString());
    }

    /**
     * Drains pending main-looper tasks so a fragment transaction started by an action has finished
     * before the container is read.
     */
    private View shownView() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_container).getView();
    }

    @Test
    public void noteIsKept() {
        new AddNote().process(null, new View(activity), acme);
        EditText note = shownView().findViewById(R.id.note_text);
        note.setText("Ask about the demo");
        // Leaves the note screen; the reopened screen below must still show the typed text.
        activity.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();

        new AddNote().process(null, new View(activity), acme);
        assertEquals("Ask about the demo", ((EditText) shownView().findViewById(R.id.note_text)).getText().toString());
    }

    @Test
    public void pickedImageShowsOnTheMediaScreen() {
        new AddMedia().process(null, new View(activity), acme);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Intent asked = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Delivers RESULT_OK with the image URI, as if one had been picked, keyed by the pick
        // intent.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(Looper.getMainLooper()).idle();

        new DisplayMedia().process(null, new View(activity), acme);
        View media = shownView();
        // Views are found by tag: the picked image by its URI string, and the object's default
        // image by its URL for the screen width in pixels.
        assertNotNull(media.findViewWithTag(image.toString()));
        assertNotNull(media.findViewWithTag(acme.defaultImageAttachment().urlForSize(
                activity.getResources().getDisplayMetrics().widthPixels)));
    }
}
