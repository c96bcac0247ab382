/*
 * Runs IKDefaultActionConfig actions in a live ShowGuideActivity and checks what they start,
 * either the next started intent or the fragment shown in the activity container. Each action is
 * built from a method name, a link and a fax flag. It is processed with a plain View and a data
 * object looked up by entity and inside_id, and then the main looper is idled so that posted work
 * finishes. A null intent means the action started nothing.
 */
package com.talmevo.app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract.Intents.Insert;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talmevo.app.activities.PassbookFragment;
import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.DataObject;
import com.talmevo.app.interfaceKit.IKDefaultActionConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    private ActivityController<ShowGuideActivity> controller;
    private ShowGuideActivity activity;
    private View view;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(ShowGuideActivity.class).setup();
        activity = controller.get();
        // A bare View created on the activity is all the actions are processed with.
        view = new View(activity);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * checkFax is a string flag: the tests pass "F" to mark the link as a fax number and "" for a
     * normal link.
     */
    private IKDefaultActionConfig action(String method, String link, String checkFax) {
        IKDefaultActionConfig config = new IKDefaultActionConfig();
        config.method = method;
        config.link = link;
        config.checkFax = checkFax;
        return config;
    }

    private Intent run(String method, DKDataObject dk) {
        // Actions that only need the data object get no link and an empty fax flag.
        return run(action(method, null, ""), dk);
    }

    private static DKDataObject find(String entity, String insideId) {
        return DKDataObject.findByInsideId(entity, insideId);
    }

    private Intent run(IKDefaultActionConfig config, DKDataObject dk) {
        config.process(view, dk, null);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each run sees only what was
        // started since the previous read.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the fragment currently in the activity container, where pushed screens are shown.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    @Test
    public void actionIsFoundByItsMethodName() {
        // The method name selects the action. An email-like link becomes a mailto SENDTO with the
        // @ percent-encoded as %40, and an unknown method name starts nothing.
        Intent mail = run(action("handleLink", "info@acme.example", ""), null);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info%40acme.example", mail.getDataString());
        assertNull(run(action("noSuchAction", "info@acme.example", ""), null));
    }

    @Test
    public void handleLinkDialsNoFaxAndNoEmptyLink() {
        assertNull(run(action("handleLink", "+49 30 1234568", "F"), null));
        assertNull(run(action("handleLink", "", ""), null));
        Intent dial = run(action("handleLink", "+49 30 1234567", ""), null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+49 30 1234567", dial.getDataString());
        Intent web = run(action("handleLink", "acme.example", ""), null);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://acme.example", web.getDataString());
    }

    @Test
    public void shareSendsDirectLinkElseThePermalink() {
        // share starts a chooser whose EXTRA_INTENT holds the send intent. e1 has no direct link,
        // so it shares its permalink on the stub base address; e2 shares its own direct link.
        Intent send = run("share", find("Exhibitor", "e1")).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://127.0.0.1:8765/p/Exhibitor/e1"));
        send = run("share", find("Exhibitor", "e2")).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://bolt.example/fair"));
    }

    @Test
    public void calendarAndAddressBookGetTheObjectsFields() {
        // addToCalendar inserts into the calendar with the event's title and its begin and end as
        // epoch milliseconds. addToAddressBook fills the name, email and phone from the exhibitor.
        Intent event = run("addToCalendar", find("Event", "ev1"));
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("Opening Keynote", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(1583830800000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1583859600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        Intent contact = run("addToAddressBook", find("Exhibitor", "e1"));
        assertEquals(Insert.ACTION, contact.getAction());
        assertEquals("Acme Systems", contact.getStringExtra(Insert.NAME));
        assertEquals("info@acme.example", contact.getStringExtra(Insert.EMAIL));
        assertEquals("+49 30 1234567", contact.getStringExtra(Insert.PHONE));
    }

    @Test
    public void presentViewControllerFollowsTheRelation() {
        // presentViewController opens the configured view, here ExhibitorDetails. It opens it for
        // the object reached through t1's exhibitor relation, not for t1 itself, and the opened
        // fragment carries that object in its config argument.
        IKDefaultActionConfig config = action("presentViewController", null, "");
        config.viewControllerId = "ExhibitorDetails";
        config.dataObject = new DataObject();
        config.dataObject.relation = "exhibitor";
        run(config, find("TdomLoc", "t1"));

        IKViewConfig shownConfig = shown().getArguments().getParcelable("config");
        assertEquals("e1", shownConfig.internDataObject.valueForKeyPath("inside_id"));
    }

    @Test
    public void ticketShowsItsPassbookUnlessItHasNoUrl() {
        // tk3 has no passbook URL, so the shown fragment stays the same. tk1 opens a
        // PassbookFragment that receives its QR image URL as the imageUrl argument.
        Fragment before = shown();
        run("presentPassBookViewController", find("Ticket", "tk3"));
        assertEquals(before, shown());

        run("presentPassBookViewController", find("Ticket", "tk1"));
        assertTrue(shown() instanceof PassbookFragment);
        assertEquals("http://127.0.0.1:8765/tickets/tk1/qr.png", shown().getArguments().getString("imageUrl"));
    }
}
