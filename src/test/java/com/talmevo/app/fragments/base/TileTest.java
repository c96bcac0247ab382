/*
 * Tests the Home tile screen that ShowGuideActivity shows at start, running under Robolectric.
 * setUp pops the intro pages so that Home is the fragment in activity_container. The tests then
 * inspect its eight tile slots, its header and footer, and the activity's pop-up. The helpers look
 * up the shown fragment on every call, so after a push, a tap or an UpdateEvent rebuild they read
 * the current views. Every fragment transaction, bus post or lifecycle change is followed by
 * idle(), because those changes only take effect once the queued work on the main looper has run.
 */
package com.talmevo.app.fragments.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talmevo.app.App;
import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.UpdateEvent;
import com.talmevo.app.interfaceKit.IKRowConfig;
import com.talmevo.app.interfaceKit.IKListTableViewConfig;
import com.talmevo.app.interfaceKit.IKTileViewConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The Home tile screen, as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class TileTest {

    /**
     * Resource ids of the eight tile slots in layout order. slot(i) indexes this array, so only 0
     * to 7 are valid and any other index throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] SLOTS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7};

    /**
     * Kept so that tearDown and the pause/resume rebuild check can drive the lifecycle of the same
     * activity.
     */
    private ActivityController<ShowGuideActivity> controller;
    private ShowGuideActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views and the Home
        // fragment exist before the back stack is popped.
        controller = Robolectric.buildActivity(ShowGuideActivity.class).setup();
        activity = controller.get();
        // Closes the intro pages shown on top of Home at the first start.
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // popBackStack is only queued, so without this idle the tests could still find an intro
        // page in the container.
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as fragment transactions and posted
        // rebuilds, so that the assertions see the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    private LinearLayout slot(int i) {
        // The slot is found through the current fragment's view; a fragment without a view would
        // make this throw a NullPointerException.
        return shown().getView().findViewById(SLOTS[i]);
    }

    /**
     * Casts without checking, so an id that is missing or not a TextView fails with an exception
     * rather than returning an empty string.
     */
    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int topMargin(int i) {
        // Assumes the slot's parent gives it MarginLayoutParams; any other params type throws
        // ClassCastException.
        return ((ViewGroup.MarginLayoutParams) slot(i).getLayoutParams()).topMargin;
    }

    @Test
    public void homeShowsTilesMarginsHeaderFooterAndPopUp() {
        // In each slot, child 0 is the ImageView icon and child 1 is the TextView label, as the
        // casts here and below assume.
        assertEquals("Exhibitors", ((TextView) slot(0).getChildAt(1)).getText().toString());
        assertEquals("Info", ((TextView) slot(7).getChildAt(1)).getText().toString());
        for (int i = 0; i < 8; i++) {
            assertEquals(View.VISIBLE, slot(i).getVisibility());
            assertNotNull(((ImageView) slot(i).getChildAt(0)).getDrawable());
        }
        // Border width 3 scales the 8dp layout margins by 1.5, also after a rebuild on pause.
        int twelveDp = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        // On a screen of density 2.0, twelveDp is round(12 * 2.0) = 24 px, and that is the
        // expected top margin.
        assertEquals(twelveDp, topMargin(0));
        // Repeating the same assertion after pause and resume means a rebuild that scaled the
        // already scaled margin again (8dp to 12dp to 18dp) would fail here.
        controller.pause().resume();
        idle();
        assertEquals(twelveDp, topMargin(0));

        // The header image is taken as the first child of headerContainer.
        View header = ((ViewGroup) shown().getView().findViewById(R.id.headerContainer)).getChildAt(0);
        assertNotNull(((ImageView) header).getDrawable());
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) header).getScaleType());   // scaleAspectFill
        assertEquals("Search", text(shown().getView().findViewById(R.id.footerContainer), R.id.text1));
        // The pop-up container belongs to the activity's layout, not to the fragment's view, so it
        // is looked up on the activity.
        View popUp = activity.findViewById(R.id.activity_popup_container);
        assertEquals(View.VISIBLE, popUp.getVisibility());
        assertEquals("Robotics Workshop", text(popUp, R.id.text1));
    }

    @Test
    public void anOddTileCountKeepsOneFreeSlot() {
        // The tiles list of this config is mutated in place before instantiate, so the pushed
        // fragment is built from three tiles only.
        IKTileViewConfig three = (IKTileViewConfig) App.getContext().getViewConfig("Home");
        // Clearing the subList removes every tile from index 3 on, which leaves indices 0 to 2.
        three.tiles.subList(3, three.tiles.size()).clear();
        activity.pushFragment(three.instantiate(activity));
        idle();
        // Three tiles fill slots 0 to 2. Slot 3 stays visible without a click listener, as the
        // free partner of slot 2, and slots 4 to 7 are gone.
        assertTrue(slot(2).hasOnClickListeners());
        assertEquals(View.VISIBLE, slot(3).getVisibility());
        assertFalse(slot(3).hasOnClickListeners());
        for (int i = 4; i < 8; i++)
            assertEquals(View.GONE, slot(i).getVisibility());

        // A rebuild shows the slots of new tiles, and a free slot keeps nothing of a removed tile.
        List<IKRowConfig> all = ((IKTileViewConfig) App.getContext().getViewConfig("Home")).tiles;
        // subList(3, 5) only works if all still holds at least five tiles, so the second
        // getViewConfig call must return an object separate from three. After this line three
        // holds tiles 0 to 4.
        three.tiles.addAll(all.subList(3, 5));
        // Posting the UpdateEvent rebuilds the screen from the mutated config; idle lets the
        // posted rebuild run.
        BusProvider.getInstance().post(new UpdateEvent());
        idle();
        assertEquals("Hall Plan", ((TextView) slot(4).getChildAt(1)).getText().toString());
        // With five tiles, slot 4 shows the fifth tile and slot 5 is its visible free partner.
        assertEquals(View.VISIBLE, slot(5).getVisibility());
        // Cutting the list to one tile makes slot 1 the free slot. The checks below confirm that
        // the label, icon and listener of the removed tile are cleared.
        three.tiles.subList(1, three.tiles.size()).clear();
        BusProvider.getInstance().post(new UpdateEvent());
        idle();
        assertEquals(View.VISIBLE, slot(1).getVisibility());
        assertEquals("", ((TextView) slot(1).getChildAt(1)).getText().toString());
        assertNull(((ImageView) slot(1).getChildAt(0)).getDrawable());
        assertFalse(slot(1).hasOnClickListeners());
    }

    @Test
    public void aTapOnATileRunsItsAction() {
        // The click runs the tile's action, and idle commits the fragment push that the action
        // queues.
        slot(0).performClick();
        idle();
        // The pushed fragment carries its screen config as the Parcelable argument "config".
        IKViewConfig config = shown().getArguments().getParcelable("config");
        assertTrue(config instanceof IKListTableViewConfig);
        assertEquals("Exhibitors", config.title);
    }

    @Test
    public void thePopUpsButtonOpensItsScreenAndClosesThePopUp() {
        // The pop-up's button is taken as the first child of the container's first child.
        ViewGroup popUp = activity.findViewById(R.id.activity_popup_container);
        ((ViewGroup) popUp.getChildAt(0)).getChildAt(0).performClick();
        idle();
        // After the click the pop-up container is hidden, and the action bar title names the
        // screen that was opened.
        assertEquals(View.GONE, popUp.getVisibility());
        assertEquals("Robotics Workshop", activity.getSupportActionBar().getTitle().toString());
    }
}
