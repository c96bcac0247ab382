/*
 * Robolectric tests cover the map screen, the routing control panel and the scan screens, each on
 * a freshly set-up ShowGuideActivity. The show helper pushes a fragment when given one, drains the
 * main looper and returns whatever fragment now sits in the activity container. Passing null
 * therefore reads the screen that a tap or action has just opened. The labels helper casts every
 * child of the map canvas to OutlineMapLabel. The map test saves an extra location and favorites
 * an exhibitor before building the map, so both appear among those labels.
 */
package com.talmevo.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.actions.ShowOnMap;
import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKScanViewConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;
import com.talmevo.app.util.Helper;
import com.talmevo.app.widget.OutlineMapLabel;
import com.talmevo.app.widget.RoutingControls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Map, routing panel and scan screens. */
@RunWith(RobolectricTestRunner.class)
public class MapScanTest {

    private ActivityController<ShowGuideActivity> controller;
    private ShowGuideActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(ShowGuideActivity.class).setup();
        activity = controller.get();
    }

    /**
     * With null the push is skipped and the helper only idles; this is how tests observe
     * navigation caused by taps and actions.
     */
    private Fragment show(Fragment fragment) {
        if (fragment != null) activity.pushFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    /**
     * Labels come back in the canvas's child order, which the map test indexes by position.
     */
    private List<OutlineMapLabel> labels(View map) {
        ViewGroup canvas = map.findViewById(R.id.map_canvas);
        List<OutlineMapLabel> labels = new ArrayList<>();
        // The cast throws ClassCastException if the canvas holds any other kind of view.
        for (int i = 0; i < canvas.getChildCount(); i++) labels.add((OutlineMapLabel) canvas.getChildAt(i));
        return labels;
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void mapShowsLabelsOfItsContentAndOpensATappedOne() throws Exception {
        // Saves an extra location with a local tile image; it becomes the fourth label and is
        // drawn with a bitmap background.
        App.getContext().getMapper().save("TdomLoc", new JSONObject("{'inside_id':'t9','name':'Zone','image':'tile_map.png','x':300,'y':300,'controller_path':'hall_a#zone'}"));
        // Favoriting e1 before the map is built makes its booth label carry the star.
        DKDataObject.findByInsideId("Exhibitor", "e1").addToFavorites();
        View map = show(App.getContext().getViewConfig("Map").instantiate(activity)).getView();
        assertEquals(Color.parseColor("#FFE3F2FD"), ((ColorDrawable) map.getBackground()).getColor());
        Spinner selector = map.findViewById(R.id.map_node_selector);
        // Index 1 is the second node in the selector; the first, Hall A, is the one selected when
        // the map opens.
        assertEquals("Hall B", selector.getAdapter().getItem(1));

        List<OutlineMapLabel> labels = labels(map);
        assertEquals(4, labels.size());
        OutlineMapLabel boothA1 = labels.get(0), boothB2 = labels.get(1), entrance = labels.get(2), zone = labels.get(3);
        assertEquals("Booth A1", boothA1.getTDomLoc().getName());
        assertTrue(boothA1.isFavorite());
        // Recorded so the shrink can be measured; setFavorite(true) afterwards restores the label
        // for the checks that follow.
        int favoriteWidth = boothA1.getLayoutParams().width;
        boothA1.setFavorite(false);   // the label loses the star's room
        assertEquals(favoriteWidth - 40, boothA1.getLayoutParams().width);
        boothA1.setFavorite(true);
        // text label, local icon, http icons at 24 dp until loaded
        assertTrue(boothA1.getBackground() instanceof GradientDrawable);
        assertTrue(zone.getBackground() instanceof BitmapDrawable);
        // Labels with http icons keep a 24 dp placeholder size; converting with Helper.dipToPx
        // keeps the check valid at any density.
        assertEquals(Helper.dipToPx(24), boothB2.getLayoutParams().width);
        assertEquals(Helper.dipToPx(24), entrance.getLayoutParams().width); // page's map_icon
        // Hall A is selected first
        assertTrue(boothA1.isVisible() && entrance.isVisible() && zone.isVisible());
        // Booth B2 belongs to Hall B, so it is hidden while Hall A is selected.
        assertFalse(boothB2.isVisible());
        // Translation follows map position: A1 sits further right than the entrance.
        assertTrue(boothA1.getTranslationX() > entrance.getTranslationX());

        // A single down event at (5,5) inside the label highlights it and opens its object;
        // show(null) then reads the details screen.
        boothA1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(boothA1.isHighlighted());
        Fragment details = show(null);
        // The details screen carries its IKViewConfig as the "config" parcelable, and its data
        // object must be e1.
        assertEquals("e1", ((IKViewConfig) details.getArguments().getParcelable("config")).internDataObject.valueForKeyPath("inside_id"));

        // ShowOnMap for e2 opens a map that keeps only that object's location, leaving one label.
        new ShowOnMap().process(null, new View(activity), DKDataObject.findByInsideId("Exhibitor", "e2"), null);
        labels = labels(show(null).getView());
        assertEquals(1, labels.size());
        assertEquals("Booth B2", labels.get(0).getTDomLoc().getName());
    }

    @Test
    public void routingPanelShowsTextsAndReportsClicks() {
        // Listener calls are recorded in order, so the final string proves which button maps to
        // which callback.
        final List<String> calls = new ArrayList<>();
        RoutingControls panel = new RoutingControls(activity);
        activity.setContentView(panel);
        panel.setListener(new RoutingControls.RoutingControlsListener() {
            public void onStartClicked() { calls.add("start"); }
            public void onDestinationClicked() { calls.add("to"); }
            public void onPreviousClicked() { calls.add("prev"); }
            public void onNextClicked() { calls.add("next"); }
            public void onCurrentClicked() { calls.add("current"); }
            public void onCurrentStepClicked() { calls.add("step"); }
            public void updateButtonStates(boolean startModeIsActive) { }
        });
        // Sets the start, destination and object texts; the top button must show the start name
        // after a "From" prefix.
        panel.setStartAndEndPosition("Booth A1", "Entrance", "Acme Systems", null);
        assertEquals("From Booth A1", ((Button) panel.findViewById(R.id.fromTopButton)).getText().toString());
        // Clicks these four buttons only, so start and current never appear in the recorded calls.
        for (int id : new int[]{R.id.toMainButton, R.id.leftButton, R.id.rightButton, R.id.currentStepButton}) {
            panel.findViewById(id).performClick();
        }
        assertEquals("[to, prev, next, step]", calls.toString());
        // Start mode with the second flag false disables the destination button. With it true, the
        // destination button is enabled again and the right button is gone.
        panel.setStartMode(true, false);
        assertFalse(panel.findViewById(R.id.toMainButton).isEnabled());
        panel.setStartMode(true, true);
        assertEquals(View.GONE, panel.findViewById(R.id.rightButton).getVisibility());
        assertTrue(panel.findViewById(R.id.toMainButton).isEnabled());
    }

    /**
     * Types the code, submits it and idles, so any navigation or message update finishes before
     * the message text is returned.
     */
    private String scan(Fragment screen, String code) {
        View view = screen.getView();
        ((EditText) view.findViewById(R.id.scan_code)).setText(code);
        view.findViewById(R.id.scan_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) view.findViewById(R.id.scan_message)).getText().toString();
    }

    @Test
    public void scanOpensTheObjectOrTheLeadPage() {
        Fragment screen = show(new IKScanViewConfig().instantiate(activity));
        // A blank code gets a prompt, and an unknown code gets a not-found message that names it.
        assertEquals("Enter a code", scan(screen, " "));
        assertEquals("Nothing found for code zz9", scan(screen, "zz9"));
        // A known inside id opens that object's detail screen, read with show(null).
        scan(screen, "e2");
        assertEquals("e2", ((IKViewConfig) show(null).getArguments().getParcelable("config")).internDataObject.valueForKeyPath("inside_id"));

        // Gson builds a scan config of type ScanToLead; scanning with it opens a web screen
        // instead of an object.
        IKScanViewConfig lead = App.gson.fromJson("{\"type\":\"ScanToLead\"}", IKScanViewConfig.class);
        scan(show(lead.instantiate(activity)), "u2");
        // The expected URL joins the web app root, the locale identifier from Helper, the
        // scan-to-lead profile path, the code as a query parameter and the mobile layout.
        assertEquals("http://127.0.0.1:8765/webapp/" + Helper.usedLocaleIdentifier() + "/profile/scan_to_lead?code=u2&layout=mobile",
                shadowOf((WebView) show(null).getView()).getLastLoadedUrl());
    }
}
