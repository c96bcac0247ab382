/*
 * Checks navigation in ShowGuideActivity: fragments pushed through PushEvents on the bus,
 * permalinks, titles of screens opened from a relation, and the timing of the pop-up container.
 * Each test builds a fresh activity. Every bus post or click is followed by idling the main
 * looper, so fragment transactions and posted callbacks have run before the assertions.
 */
package com.talmevo.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talmevo.app.App;
import com.talmevo.app.appkit.R;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKRowConfig;
import com.talmevo.app.interfaceKit.IKTableViewConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private ActivityController<ShowGuideActivity> controller;
    private ShowGuideActivity activity;
    private FragmentManager fm;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(ShowGuideActivity.class).setup();
        activity = controller.get();
        fm = activity.getSupportFragmentManager();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void post(PushEvent event) {
        BusProvider.getInstance().post(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushGoesOnTheBackStackAndIntoTheMenuTab() {
        // The count starts from the current depth because the activity may already hold entries
        // from its start.
        int start = fm.getBackStackEntryCount();
        post(new PushEvent(new Fragment()));
        post(new PushEvent(new Fragment()));
        assertEquals(start + 2, fm.getBackStackEntryCount());

        Fragment inMenu = new Fragment();
        // A push with the menu tab index replaces the stack: one entry remains and the pushed
        // fragment is in the container. One back press then empties the stack.
        post(new PushEvent(inMenu, activity.getMenuTabIndex()));
        assertEquals(1, fm.getBackStackEntryCount());
        assertSame(inMenu, fm.findFragmentById(R.id.activity_container));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fm.getBackStackEntryCount());
    }

    @Test
    public void permalinkOpensItsObjectUnderItsTitle() {
        // The permalink path names the entity and the inside_id. The opened screen shows e1 and
        // takes the exhibitor's name as its title.
        activity.showPermalink("/p/Exhibitor/e1");
        shadowOf(Looper.getMainLooper()).idle();
        IKViewConfig config = fm.findFragmentById(R.id.activity_container).getArguments().getParcelable("config");
        assertEquals("e1", config.internDataObject.valueForKeyPath("inside_id"));
        assertEquals("Acme Systems", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aScreenOpenedThroughARelationIsTitledByTheRelatedObject() {
        // Builds the first row of the PostDetails table by hand, fills it with post po1 and clicks
        // its author label. The screen opened through that relation must be titled with the
        // author, Grace Hopper.
        IKRowConfig cell = ((IKTableViewConfig) App.getContext().getViewConfig("PostDetails")).sections.get(0).rows.get(0);
        View post = cell.createView(activity.getLayoutInflater(), new FrameLayout(activity));
        cell.populateView(post, DKDataObject.findByInsideId("Post", "po1"));
        post.findViewById(R.id.author_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Grace Hopper", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void popUpHidesAfterItsTimeAndWaitsItsHours() {
        View popUpContainer = activity.findViewById(R.id.activity_popup_container);
        // Shown for 5 seconds with 0 hours between showings: the container is visible at once and
        // hidden once the looper advances 5 seconds.
        activity.displayPopUpView(new TextView(activity), 5, 0);
        assertEquals(View.VISIBLE, popUpContainer.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, popUpContainer.getVisibility());

        // This call asks for 24 hours between showings, and the pop-up just shown falls within
        // them, so the container stays hidden.
        activity.displayPopUpView(new TextView(activity), 5, 24);
        assertEquals(View.GONE, popUpContainer.getVisibility());
    }
}
