/*
 * Tests DKDataArray, DKDataObject and their configs against the offline data. Each test builds an
 * array from an entity name, a predicate format and sort keys, then checks result order, the
 * generated SQL and bound arguments, relation traversal, key path and @dataObject expressions, and
 * a refresh from the StubBackend. insideIds reduces results to their inside_id values for
 * comparison. refresh waits for the online data client's callback while idling the main looper.
 */
package com.talmevo.app.dataKit;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talmevo.app.App;
import com.talmevo.app.interfaceKit.DataObject;
import com.talmevo.app.interfaceKit.FilterPredicate;
import com.talmevo.app.interfaceKit.IKEventsTableViewConfig;
import com.talmevo.app.interfaceKit.IKPostTableViewConfig;
import com.talmevo.app.interfaceKit.IKRowConfig;
import com.talmevo.app.interfaceKit.SortDescriptor;
import com.talmevo.backend.StubBackend;
import com.talmevo.inflector.Inflector;
import com.talmevo.models.Exhibitor;
import com.talmevo.models.TdomLoc;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The data layer on the database that the app fills from its offline data at start. */
@RunWith(RobolectricTestRunner.class)
public class DataKitTest {

    private static DKDataObject find(String entity, String insideId) {
        return DKDataObject.findByInsideId(entity, insideId);
    }

    /** An array of the entity; a sort key with a leading "-" sorts descending. */
    private static DKDataArray array(String entity, String predicate, String... sortKeys) {
        DKDataArray array = new DKDataArray();
        array.entityName = entity;
        array.predicateFormat = predicate;
        array.sortDescriptors = new ArrayList<>();
        for (String key : sortKeys) {
            SortDescriptor descriptor = new SortDescriptor();
            // Every hyphen is removed, so "-begin_date" becomes begin_date. Descriptors keep the
            // given order, and the first one is the primary sort key.
            descriptor.sortKeyPath = key.replace("-", "");
            if (key.startsWith("-")) descriptor.ascending = false;
            array.sortDescriptors.add(descriptor);
        }
        return array;
    }

    private static List<Object> insideIds(List<DKDataObject> objects) {
        List<Object> ids = new ArrayList<>();
        // valueForKeyPath returns Object, hence List<Object>. Comparing it with asList of strings
        // works because list equality compares element by element.
        for (DKDataObject object : objects) ids.add(object.valueForKeyPath("inside_id"));
        return ids;
    }

    @Test
    public void eventsListFindsTheFirstEventNotYetEnded() {
        // With events in begin_date order, nowIndex is the index of the first event not yet ended,
        // 2 for ev3, and futureEventsPresent holds.
        IKEventsTableViewConfig events = new IKEventsTableViewConfig();
        events.dataArray = array("Event", null, "begin_date");
        // ev1 and ev2 ended in 2020 and 2021, ev3 and ev4 end in 2099
        assertEquals(2, events.nowIndex());
        assertTrue(events.futureEventsPresent());

        IKEventsTableViewConfig past = new IKEventsTableViewConfig();
        // The predicate keeps only events that end before the cutoff, so none is still to come:
        // nowIndex is -1 and no future events are present.
        past.dataArray = array("Event", "end_date < 1700000000000", "begin_date");
        assertEquals(-1, past.nowIndex());
        assertFalse(past.futureEventsPresent());
    }

    @Test
    public void listIsSortedByTwoDescriptors() {
        // Sorted by location ascending first, with ties broken by begin_date descending, which
        // gives ev3, ev1, ev4, ev2.
        assertEquals(asList("ev3", "ev1", "ev4", "ev2"),
                insideIds(array("Event", null, "location", "-begin_date").getResults()));
    }

    @Test
    public void rowDataArrayTakesAValueOfTheRowsObject() {
        // setDataObject reads the predicate argument @dataObject.user_id from the row's data
        // object and puts it in place of %@. tk1 has user u1, so the format becomes inside_id ==
        // 'u1', and the row is enabled because a user is found.
        String json = "{'class':'IKDefaultCellConfig','dataArray':{'entityName':'User',"
                + "'predicateFormat':'inside_id == \\'%@\\'','predicateArgument':'@dataObject.user_id'}}";
        IKRowConfig row = App.gson.fromJson(json, IKRowConfig.class);
        row.setDataObject(find("Ticket", "tk1"));
        assertEquals("inside_id == 'u1'", row.dataArray.predicateFormat);
        assertEquals(asList("u1"), insideIds(row.dataArray.getResults()));
        assertTrue(row.isEnabled());

        // A fresh row is parsed because setDataObject rewrites predicateFormat. tk3 finds no user,
        // so the row is disabled.
        IKRowConfig unknownUser = App.gson.fromJson(json, IKRowConfig.class);
        unknownUser.setDataObject(find("Ticket", "tk3"));
        assertFalse(unknownUser.isEnabled());
    }

    @Test
    public void dataObjectConfigFollowsItsRelation() {
        // getDKDataObject follows the relation from internDataObject. t3's point_of_interest is
        // poi1, the same instance that findByInsideId returns, while t3's exhibitor relation gives
        // null.
        DataObject config = new DataObject();
        config.relation = "point_of_interest";
        config.internDataObject = find("TdomLoc", "t3");
        DKDataObject pointOfInterest = config.getDKDataObject();
        assertSame(find("PointOfInterest", "poi1"), pointOfInterest);
        // Relations can be chained through the model getters down to the page's map_icon
        // attachment, whose URL lies on the stub base address.
        assertEquals("http://127.0.0.1:8765/images/info_icon.png",
                ((TdomLoc) config.internDataObject).getPoint_of_interest().getPage().firstImageAttachment("map_icon").url());

        config.relation = "exhibitor";
        assertNull(config.getDKDataObject());
    }

    @Test
    public void objectResolvesKeyPathsAndMethodExpressions() {
        DKDataObject exhibitor = find("Exhibitor", "e1");
        assertTrue(exhibitor instanceof Exhibitor);
        // _db_id joins the entity and the inside_id with a slash. A key path through a to-many
        // relation returns a list of values, here the names of e1's categories, and a path through
        // to-one relations returns a single value.
        assertEquals("Exhibitor/e1", exhibitor._db_id());
        assertEquals(asList("Software", "Cloud Services"), exhibitor.valueForKeyPath("categories.name"));
        assertEquals("Information desk and cloakroom.", find("TdomLoc", "t3").valueForKeyPath("point_of_interest.page.text"));
        // geo_locs gives null for e1, not an empty list.
        assertNull(exhibitor.valueForKeyPath("geo_locs"));

        // getValueForMethod replaces each @dataObject.key with that key's value inside the
        // surrounding text and returns text without placeholders unchanged. When the only
        // referenced value is null, it returns null.
        assertEquals("Acme Systems", exhibitor.getValueForMethod("@dataObject.name"));
        assertEquals("Acme Systems (info@acme.example)", exhibitor.getValueForMethod("@dataObject.name (@dataObject.email)"));
        assertEquals("Exhibitors", exhibitor.getValueForMethod("Exhibitors"));
        assertNull(exhibitor.getValueForMethod("@dataObject.direct_link"));

        DKDataObject post = find("Post", "po1");
        // getObjectForMethod keeps the value's type, here a Boolean. The subject_name of po1 is
        // the exhibitor Acme Systems, and that of po3 is Grace Hopper.
        assertEquals(Boolean.FALSE, post.getObjectForMethod("@dataObject.isResponse"));
        assertEquals("Grace Hopper", post.getValueForMethod("@dataObject.author_name"));
        assertEquals("Acme Systems", post.getValueForMethod("@dataObject.subject_name"));
        assertEquals("Grace Hopper", find("Post", "po3").getValueForMethod("@dataObject.subject_name"));

        // Exhibitors support the address book but not the calendar, and events support the
        // calendar. urlForSize appends the size as a query parameter, so 60 gives ?size=60, and e3
        // has no default image.
        assertTrue(exhibitor.supportsAddressBook());
        assertFalse(exhibitor.supportsCalendar());
        assertTrue(find("Event", "ev1").supportsCalendar());
        assertEquals("http://127.0.0.1:8765/images/acme.png?size=60", exhibitor.defaultImageAttachment().urlForSize(60));
        assertNull(find("Exhibitor", "e3").defaultImageAttachment());
    }

    @Test
    public void dataArrayBuildsItsSql() {
        // Inflector turns plural relation names into singular ones, including the underscored
        // tdom_locs.
        assertEquals("category", Inflector.toSingular("categories"));
        assertEquals("tdom_loc", Inflector.toSingular("tdom_locs"));
        assertTrue(Inflector.isSingular("exhibitor"));

        // the filter drawer's predicate for exhibitors in category c3, which two of them share
        DKDataArray exhibitors = array("Exhibitor", "email IS NOT NULL", "name");
        // The array replaces the filter's {{FILTERED_ENTITY_NAME}} placeholder with its table
        // name, EXHIBITOR. The filter's leading WHERE is dropped and the rest is ANDed in
        // parentheses after the array's own parenthesised predicate, and the sort key name is
        // upper-cased into ORDER BY T.NAME ASC.
        exhibitors.setFilterPredicate(new FilterPredicate("WHERE T._id IN (SELECT A.{{FILTERED_ENTITY_NAME}}_ID FROM "
                + "{{FILTERED_ENTITY_NAME}}_CATEGORY AS A JOIN CATEGORY AS B ON B._ID = A.CATEGORY_ID "
                + "WHERE B.INSIDE_ID IN ('c3'))"));
        List<String> args = new ArrayList<>();
        assertEquals("SELECT T.* FROM EXHIBITOR AS T WHERE (email IS NOT NULL) AND (T._id IN (SELECT A.EXHIBITOR_ID "
                + "FROM EXHIBITOR_CATEGORY AS A JOIN CATEGORY AS B ON B._ID = A.CATEGORY_ID WHERE B.INSIDE_ID IN ('c3'))) "
                + "ORDER BY T.NAME ASC", exhibitors.query(args));
        // Both exhibitors of c3 pass the email predicate and come out in name order.
        assertEquals(asList("e1", "e3"), insideIds(exhibitors.getResults()));

        // the locations of the data object, through its to-many and its to-one relationships
        DKDataArray locations = array("TdomLoc", null);
        // A to-many relation becomes a subquery on the link table EVENT_TDOM_LOC, named source
        // then target, and the data object's row id is bound to the ? placeholder through args.
        locations.relation = "tdom_locs";
        locations.setDataObject(find("Event", "ev3"));
        assertEquals("SELECT T.* FROM TDOM_LOC AS T WHERE (T._ID IN (SELECT TDOM_LOC_ID FROM EVENT_TDOM_LOC WHERE "
                + "EVENT_ID = ?))", locations.query(args));
        // args ends up holding only ev3's row id as text, the value bound to EVENT_ID = ?.
        assertEquals(asList(String.valueOf(find("Event", "ev3").getId())), args);
        assertEquals(asList("t3"), insideIds(locations.getResults()));
        // A to-one relation is resolved from the data object's own foreign key column instead:
        // t2's exhibitor is e2.
        DKDataArray exhibitor = array("Exhibitor", null);
        exhibitor.relation = "exhibitor";
        exhibitor.setDataObject(find("TdomLoc", "t2"));
        assertEquals(asList("e2"), insideIds(exhibitor.getResults()));
    }

    private static void refresh(DKDataArray array) throws InterruptedException {
        // A one-element array lets the lambda set the flag. The loop waits up to 200 rounds of 25
        // ms, 5 seconds in all, idling the main looper so the callback can run, and the assert
        // fails if it never ran.
        final boolean[] done = {false};
        App.getContext().getOnlineDataClient().refresh(array, () -> done[0] = true);
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void postsListIsRefreshedFromTheBackend() throws Exception {
        // A new post list config brings its own data array, which lists po3, po1, po2 from the
        // offline data.
        DKDataArray posts = new IKPostTableViewConfig().dataArray;
        assertEquals(asList("po3", "po1", "po2"), insideIds(posts.getResults()));
        // without the backend the list stays as it is
        refresh(posts);
        assertEquals(3, posts.size());

        StubBackend backend = StubBackend.start();
        try {
            // po4 is posted as a response by u2 with sort_string 0002-0002. After the refresh it
            // appears third, between po1 and po2, and its author resolves to Grace Hopper.
            App.getContext().getDataApiCLient().post("objects/Post", new JSONObject().put("inside_id", "po4")
                    .put("message", "Count me in.").put("isResponse", true).put("authoredByMe", false)
                    .put("sort_string", "0002-0002").put("author", "u2"));
            refresh(posts);
        } finally {
            // The backend is stopped before the assertions, so they read only what the refresh
            // stored locally.
            backend.stop();
        }
        assertEquals(asList("po3", "po1", "po4", "po2"), insideIds(posts.getResults()));
        assertEquals("Grace Hopper", posts.getResults().get(2).getValueForMethod("@dataObject.author_name"));
    }
}
