/*
 * Robolectric tests open table, list, detail and filter screens through the same entry points the
 * app uses, on a fresh ShowGuideActivity. idle advances the main looper by 50 ms. await repeats
 * sleep-and-idle until a condition holds, for results that arrive from stub-backend requests. Rows
 * and sections are found through the tag stored under R.id.TABLE_VIEW, visible texts by walking
 * the view tree, and list contents by reading each adapter item's key path. The filter tests check
 * both which objects pass and the SQL predicate text the filter builds.
 */
package com.talmevo.app.fragments.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.FilterPredicate;
import com.talmevo.app.interfaceKit.IKFilterTableViewConfig;
import com.talmevo.backend.StubBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Table, list and filter screens, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    private ActivityController<ShowGuideActivity> controller;
    private ShowGuideActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(ShowGuideActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // the bus outlives a test: screens left open would still get its events
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // idleFor also runs delayed tasks due within 50 ms, not only tasks already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls for about five seconds at most; the final assertTrue checks the condition once more,
     * so a timeout fails the test.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Returns the pushed fragment itself rather than the container's top, so callers keep their
     * handle even if another screen covers it.
     */
    private Fragment open(Fragment fragment) {
        activity.pushFragment(fragment);
        idle();
        return fragment;
    }

    private Fragment open(String viewId) {
        return open(App.getContext().getViewConfig(viewId).instantiate(activity));
    }

    /**
     * Depth-first walk that collects matching views in layout order, so the indexes used by tests
     * follow screen order.
     */
    private static List<View> tagged(View view, String tag, List<View> found) {
        if (tag.equals(view.getTag(R.id.TABLE_VIEW))) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tagged(((ViewGroup) view).getChildAt(i), tag, found);
        }
        return found;
    }

    private static List<String> texts(View view, List<String> found) {
        // Visibility is checked per view and not inherited from parents.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * Reads the adapter rather than the row views, so items scrolled off screen are included.
     */
    private static List<Object> listed(IKCollectionViewFragment list, String key) {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < list.listView.getAdapter().getCount(); i++) {
            values.add(((DKDataObject) list.listView.getAdapter().getItem(i)).valueForKeyPath(key));
        }
        return values;
    }

    @Test
    public void exhibitorDetailShowsItsObjectAndRunsRowActions() {
        // showDataObject chooses the detail screen for the object; e3 lacks a phone and an image,
        // so some row actions are disabled.
        activity.showDataObject(DKDataObject.findByInsideId("Exhibitor", "e3"));
        idle();
        View screen = activity.getSupportFragmentManager().findFragmentById(R.id.activity_container).getView();
        List<String> texts = texts(screen, new ArrayList<String>());
        assertTrue(texts.containsAll(asList("Cirrus Cloud", "Hosting for event apps.", "team@cirrus.example")));
        assertEquals(3, tagged(screen, "section", new ArrayList<View>()).size());

        List<View> rows = tagged(screen, "row", new ArrayList<View>());
        View phone = rows.get(3);    // e3 has no phone: the row is disabled
        assertFalse(phone.isEnabled());
        assertFalse(rows.get(0).isEnabled());   // no image to zoom
        rows.get(2).performClick();  // the email row
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The email row starts a SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }

    @Test
    public void exhibitorListFiltersByCheckedRows() {
        IKCollectionViewFragment list = (IKCollectionViewFragment) open("Exhibitors");
        // Unfiltered, the list holds all three exhibitors in inside id order.
        assertEquals(asList("e1", "e2", "e3"), listed(list, "inside_id"));

        list.showFilter();
        idle();
        // The filter drawer is a fragment tagged "filter", available only after idling.
        IKFilterViewFragment filter = (IKFilterViewFragment) activity.getSupportFragmentManager().findFragmentByTag("filter");
        // Categories: Software, Hardware, Cloud Services; main categories: Software, Hardware
        List<View> rows = tagged(filter.getView(), "row", new ArrayList<View>());
        assertEquals(5, rows.size());
        rows.get(0).performClick();
        rows.get(1).performClick();
        assertEquals(asList("e1", "e2"), listed(list, "inside_id"));   // Software or Hardware
        controller.pause().resume();   // the drawer's rows keep their checks
        idle();
        assertTrue(((Checkable) rows.get(0)).isChecked());
        // A check in the second section is combined with the checks of the first, which narrows
        // the result.
        rows.get(3).performClick();
        assertEquals(asList("e1"), listed(list, "inside_id"));         // and below Software
        // Unchecking every row restores the full list, so an empty filter applies no restriction.
        for (int i : new int[]{0, 1, 3}) rows.get(i).performClick();
        assertEquals(asList("e1", "e2", "e3"), listed(list, "inside_id"));
    }

    @Test
    public void eventsOpenAtTheFirstEventNotEnded() throws Exception {
        // Worked case: x0 to x9 begin in the past and x10 to x19 in the future, each lasting one
        // hour. With four events already in the data, the list holds 24 rows.
        for (int i = 0; i < 20; i++) {
            long begin = i < 10 ? 1500000000000L + i : 4000000000000L + i;   // 2017 / 2096
            App.getContext().getMapper().save("Event", new JSONObject().put("inside_id", "x" + i)
                    .put("name", "Event " + i).put("begin_date", begin).put("end_date", begin + 3600000));
        }
        IKCollectionViewFragment list = (IKCollectionViewFragment) open("Events");
        assertEquals(24, list.listView.getCount());
        // The list opens scrolled so that position 12, which holds x10, the first saved event not
        // yet ended, is the first visible row.
        assertEquals(12, list.listView.getFirstVisiblePosition());
        assertEquals("x10", listed(list, "inside_id").get(12));
    }

    @Test
    public void postsListAndAReplyReachesTheBackend() throws Exception {
        StubBackend backend = StubBackend.start();
        try {
            final IKCollectionViewFragment posts = (IKCollectionViewFragment) open("Posts");
            // The posts list comes back ordered po3, po1, po2.
            assertEquals(asList("po3", "po1", "po2"), listed(posts, "inside_id"));
            // only the author's own post can be deleted
            assertEquals(View.VISIBLE, posts.listView.getChildAt(0).findViewById(R.id.delete_button).getVisibility());
            assertEquals(View.GONE, posts.listView.getChildAt(1).findViewById(R.id.delete_button).getVisibility());

            // Replying to the first post opens an AlertDialog whose view is an EditText.
            // Confirming it sends the reply, and the list grows to four once the backend answers.
            posts.listView.getChildAt(0).findViewById(R.id.reply_button).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText("Count me in");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            await(() -> posts.listView.getAdapter().getCount() == 4);

            assertEquals("Count me in", listed(posts, "message").get(1));   // right below its post
            // The reply is also stored in the backend's objects/Post collection.
            assertTrue(App.getContext().getDataApiCLient().get("objects/Post").toString().contains("Count me in"));

            // deleting one's own post removes it at the backend and from the list; the others stay
            posts.listView.getChildAt(0).findViewById(R.id.delete_button).performClick();
            await(() -> posts.listView.getAdapter().getCount() == 3);
            assertEquals(asList("Count me in", "Our new scanner is on show at booth A1.", "See you there!"), listed(posts, "message"));
            // The deleted post's quoted id no longer appears at the backend.
            assertFalse(App.getContext().getDataApiCLient().get("objects/Post").toString().contains("\"po3\""));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void newsFeedListsTheItemsAndOpensTheirLinks() throws Exception {
        StubBackend backend = StubBackend.start();
        try {
            View screen = open("News").getView();
            final ListView items = screen.findViewById(R.id.list_view);
            // The feed arrives from the stub backend asynchronously, so the test waits for three
            // items.
            await(() -> items.getAdapter().getCount() == 3);
            // The list header shows the URL the feed was read from.
            assertEquals("http://127.0.0.1:8765/data/feed.xml", ((TextView) screen.findViewById(R.id.list_header)).getText().toString());
            // Passing null as convertView builds a fresh row for item 0.
            View first = items.getAdapter().getView(0, null, items);
            assertTrue(texts(first, new ArrayList<String>()).contains("Doors open at nine"));

            items.performItemClick(first, 0, 0);
            Intent browse = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            // Tapping an item starts a VIEW intent under the web app's news path.
            assertTrue(browse.getDataString().startsWith("http://127.0.0.1:8765/webapp/news/"));
        } finally {
            backend.stop();
        }
    }

    /** A screen behind the filter drawer that only keeps the predicate. */
    public static class FilterHost extends Fragment implements IKFilterViewFragment.OnFilterChangedListener {
        /**
         * Both callbacks are empty because the test reads the filter's predicate field directly.
         */
        @Override
        public void filterViewDidLoadView(IKFilterViewFragment filterViewController) {
        }

        @Override
        public void filterViewDidChangeFilter(IKFilterViewFragment filterViewController) {
        }
    }

    @Test
    public void filterPredicatesForSingularPluralAndRegionKeyPaths() throws Exception {
        // Template with the filter key path, entity name and inside id; each section lists the
        // single object with that INSIDE_ID.
        String section = "{\"filterKeyPath\":\"%s\",\"dataArray\":{\"entityName\":\"%s\",\"predicateFormat\":\"T.INSIDE_ID = '%s'\"},"
                + "\"cellPrototype\":{\"class\":\"IKSelectionCellConfig\",\"title\":\"@dataObject.name\"}}";
        // Four sections: the singular key exhibitor with e1, the plural key categories with c2,
        // the region key path with c1, and a static row naming a filter.
        String json = "{\"sections\":[" + String.format(section, "exhibitor", "Exhibitor", "e1") + ","
                + String.format(section, "categories", "Category", "c2") + ","
                + String.format(section, "country_regions", "Category", "c1") + ","
                + "{\"rows\":[{\"class\":\"IKSelectionCellConfig\",\"title\":\"Mine\",\"filterName\":\"MatchingInterestsFilter\"}]}]}";
        IKFilterTableViewConfig config = App.gson.fromJson(json, IKFilterTableViewConfig.class).deepCopy();
        IKFilterViewFragment filter = (IKFilterViewFragment) config.instantiate(activity);
        // The pushed FilterHost becomes the target that receives filter callbacks, and the filter
        // is then shown as a dialog tagged "filter".
        filter.setTargetFragment(open(new FilterHost()), 0);
        filter.show(activity.getSupportFragmentManager(), "filter");
        idle();
        List<View> rows = tagged(filter.getView(), "row", new ArrayList<View>());

        rows.get(0).performClick();
        // Checking exhibitor e1 narrows TdomLoc results to t1; unchecking it and checking category
        // c2 then narrows exhibitors to e2.
        assertEquals(asList("t1"), fetch("TdomLoc", filter.predicate));
        rows.get(0).performClick();
        rows.get(1).performClick();
        assertEquals(asList("e2"), fetch("Exhibitor", filter.predicate));
        rows.get(1).performClick();
        rows.get(2).performClick();
        // The region key path produces a subquery template, and FILTERED_ENTITY_NAME is filled in
        // per entity when the predicate is applied.
        assertEquals("T._id IN (SELECT A.{{FILTERED_ENTITY_NAME}}_ID FROM COUNTRY_REGION_{{FILTERED_ENTITY_NAME}} AS A "
                + "JOIN BUSINESS_REGION AS B ON B._ID = A.BUSINESS_REGION_ID WHERE B.INSIDE_ID IN ('c1'))", filter.predicate);
        String regionPredicate = filter.predicate;
        rows.get(3).performClick();   // a static row: a named filter without a data object
        // The predicate stays exactly as before.
        assertEquals(regionPredicate, filter.predicate);
    }

    /**
     * Runs a DKDataArray over the entity with the predicate and collects inside ids in result
     * order.
     */
    private static List<Object> fetch(String entity, String predicate) {
        DKDataArray array = new DKDataArray();
        array.entityName = entity;
        array.setFilterPredicate(new FilterPredicate(predicate));
        List<Object> ids = new ArrayList<>();
        for (DKDataObject object : array.getResults()) ids.add(object.valueForKeyPath("inside_id"));
        return ids;
    }
}
