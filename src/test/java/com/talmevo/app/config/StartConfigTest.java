/*
 * Checks the app's start-up configuration: the intro screens stacked over the home tile view, the
 * view configs named in the appconfig assets, route lookup, the logged-in config, push topics,
 * theme values and language strings. A Robolectric shadow replaces
 * FirebaseMessaging.subscribeToTopic, so each subscription is recorded in a list. Tests that need
 * the backend start a StubBackend themselves and stop it in finally, so a failed assertion still
 * stops it.
 */
package com.talmevo.app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmevo.app.App;
import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.chat.ChatViewConfig;
import com.talmevo.app.fragments.base.IKTileViewFragment;
import com.talmevo.app.interfaceKit.IKDataRefreshing;
import com.talmevo.app.interfaceKit.IKImageDetailsViewConfig;
import com.talmevo.app.interfaceKit.IKPostTableViewConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;
import com.talmevo.backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The start, view and route lookup, push topics, and the theme and language rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartConfigTest.RecordingFirebaseMessaging.class, instrumentedPackages = "com.google.firebase.messaging")
public class StartConfigTest {

    /** Firebase stand-in for the test: records the subscribed topics instead of queueing them. */
    @Implements(FirebaseMessaging.class)
    public static class RecordingFirebaseMessaging {
        /**
         * Static, so that topics subscribed while the application starts, before any test method
         * runs, are still there for startSubscribesTheProjectTopics.
         */
        static final List<String> topics = new ArrayList<>();

        @Implementation
        protected Task<Void> subscribeToTopic(String topic) {
            // Returns an already completed task, so callers that chain on the task carry on
            // without Firebase.
            topics.add(topic);
            return Tasks.forResult(null);
        }
    }

    /**
     * The application instance that Robolectric creates for the test. All lookups below go through
     * it.
     */
    private final App app = App.getContext();

    @Test
    public void startShowsHomeBelowTheIntro() {
        StubBackend backend = startBackend();
        try {
            ActivityController<ShowGuideActivity> controller = Robolectric.buildActivity(ShowGuideActivity.class).setup();
            ShowGuideActivity activity = controller.get();
            FragmentManager fm = activity.getSupportFragmentManager();
            assertEquals(3, fm.getBackStackEntryCount()); // SignIn, Interests, Privacy
            // The intro screens sit above home. Popping the whole stack inclusively removes them
            // and leaves the home tile view in the container.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            shadowOf(Looper.getMainLooper()).idle();

            Fragment home = fm.findFragmentById(R.id.activity_container);
            assertTrue(home instanceof IKTileViewFragment);
            ArrayList<View> found = new ArrayList<>();
            // Exactly one view with the text Exhibitors shows that the home tiles were built from
            // the config.
            home.getView().findViewsWithText(found, "Exhibitors", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            assertEquals("Show Guide", activity.getSupportActionBar().getTitle().toString());
            controller.pause().stop().destroy();
        } finally {
            backend.stop();
        }
    }

    @Test
    public void everyConfiguredViewResolvesToAFreshCopy() throws Exception {
        assertEveryViewOf("appconfig.json");

        // getViewConfig returns a new copy on each call, so changing the title of one copy leaves
        // the next lookup with the configured value home_title.
        IKViewConfig first = app.getViewConfig("Home");
        IKViewConfig second = app.getViewConfig("Home");
        assertNotSame(first, second);
        first.title = "changed";
        assertEquals("home_title", app.getViewConfig("Home").title);

        // Views with their own classes come back as those types, and an unknown id gives null.
        assertTrue(app.getViewConfig("ImageDetails") instanceof IKImageDetailsViewConfig);
        assertTrue(app.getViewConfig("Chats") instanceof ChatViewConfig);
        assertNull(app.getViewConfig("NoSuchView"));

        // deepCopy must carry over the data refreshing policy parsed from JSON, here
        // FirstAppearance.
        IKPostTableViewConfig posts = App.gson.fromJson("{\"dataRefreshing\":{\"policy\":\"FirstAppearance\"}}", IKPostTableViewConfig.class);
        assertEquals(IKDataRefreshing.Policy.FirstAppearance, posts.deepCopy().dataRefreshingPolicy());
    }

    @Test
    public void routesFallBackToUserDetailsForUsersOnly() {
        // A relation with its own route maps to it. user falls back to UserDetails, and that
        // fallback applies to users only, so speaker gets null.
        assertEquals("ExhibitorDetails", app.getRouteId("exhibitor"));
        assertEquals("UserDetails", app.getRouteId("user"));
        assertNull(app.getRouteId("speaker"));
    }

    @Test
    public void signedInUsersGetTheLoggedInConfig() throws Exception {
        // Before sign-in the default config has no Tickets view. After signing in,
        // loadConfigurations switches to loggedIn/appconfig.json: all its views resolve, Tickets
        // among them, and it has no intro.
        assertNull(app.getViewConfig("Tickets"));
        StubBackend backend = startBackend();
        try {
            assertTrue(app.getAuthenticationManager().signIn("ada@example.com", "showguide"));
            app.loadConfigurations();
            assertEveryViewOf("loggedIn/appconfig.json");
            assertTrue(app.getViewConfig("Tickets") != null);
            assertNull(app.getIntro());
        } finally {
            // Signing out in finally keeps the signed-in state out of later tests.
            app.getAuthenticationManager().signOut();
            backend.stop();
        }
    }

    @Test
    public void startSubscribesTheProjectTopics() {
        assertTrue(RecordingFirebaseMessaging.topics.contains("showguide-news"));
        assertTrue(RecordingFirebaseMessaging.topics.contains("showguide-news_posts"));
        assertTrue(RecordingFirebaseMessaging.topics.contains("showguide-vip"));
    }

    @Test
    public void themeAndLanguageRules() {
        Configurator theme = Configurator.getInstance();
        // Theme lookups return the configured string, and an unknown key returns an empty string
        // rather than null.
        assertEquals("#FFECEFF1", theme.getThemeColorValueForKey("tile_menu_background_color_for_background"));
        assertEquals("14", theme.getThemeStringValueForKey("text_plain_font_size"));
        assertEquals("", theme.getThemeColorValueForKey("no_such_color"));
        assertEquals("", theme.getThemeStringValueForKey("no_such_value"));

        LanguageManager language = LanguageManager.getInstance();
        // Language lookups translate a known key and return an unknown key unchanged. They map
        // null to an empty string and fill both %s and %@ placeholders with the argument.
        assertEquals("Write a Note", language.getString("Write note"));
        assertEquals("Not translated", language.getString("Not translated"));
        assertEquals("", language.getString(null));
        assertEquals("From Hall A", language.getString("From %s", "Hall A"));
        assertEquals("Check out this event on the #Show Guide smartphone app.",
                language.getString("Check out this event on the #%@ smartphone app.", "Show Guide"));
    }

    /** Each view of the config asset resolves, as a config of its class with its id. */
    private void assertEveryViewOf(String asset) throws Exception {
        // Reads the viewControllerIDs object of the asset. Each entry's class field must equal the
        // simple class name of the resolved config, and the config's view id must equal the entry
        // key, which also serves as the assertion message.
        JsonObject views = JsonParser.parseReader(new InputStreamReader(app.getAssets().open(asset)))
                .getAsJsonObject().getAsJsonObject("viewControllerIDs");
        for (Map.Entry<String, JsonElement> entry : views.entrySet()) {
            IKViewConfig config = app.getViewConfig(entry.getKey());
            assertEquals(entry.getKey(), entry.getValue().getAsJsonObject().get("class").getAsString(),
                    config.getClass().getSimpleName());
            assertEquals(entry.getKey(), config.getViewID());
        }
    }

    /**
     * Wraps the checked IOException of StubBackend.start, so it can be called as an expression
     * without a throws clause.
     */
    private static StubBackend startBackend() {
        try {
            return StubBackend.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
