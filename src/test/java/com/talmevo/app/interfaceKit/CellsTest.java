/*
 * Tests how row and header configs of the app config's table screens render data objects, and when
 * rows count as enabled. row() deep-copies a configured row, and bind() then calls createView
 * followed by populateView on it with an object found by entity and inside_id. The results are
 * read from the created view: grid button titles through the adapter, labels, paddings, image
 * widths and the favourite star's bitmap. The last test calls setDataObject and isEnabled
 * directly, without creating any views.
 */
package com.talmevo.app.interfaceKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevo.app.App;
import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.resourceManager.AssetHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Cells of the app config's screens and the row enabling rules. */
@RunWith(RobolectricTestRunner.class)
public class CellsTest {

    private ActivityController<ShowGuideActivity> controller;
    private ShowGuideActivity activity;
    private LayoutInflater inflater;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(ShowGuideActivity.class).setup();
        activity = controller.get();
        // Taken from the activity, so that inflated cells use the activity's context and theme.
        inflater = activity.getLayoutInflater();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * The tests depend on the loaded data holding the objects they name (e1, e2, ev2, po1, po2,
     * c1); a missing one breaks the binding or the assertions.
     */
    private static DKDataObject find(String entity, String insideId) {
        return DKDataObject.findByInsideId(entity, insideId);
    }

    /**
     * Expected button titles go through LanguageManager, so the assertions compare against the
     * same translated strings that the buttons show.
     */
    private static String lm(String key) {
        return LanguageManager.getInstance().getString(key);
    }

    /**
     * For example, row("ExhibitorDetails", 1, 2) is the third row of the second section. The
     * view's config must be an IKTableViewConfig, or the cast throws.
     */
    private static IKRowConfig row(String viewId, int section, int row) {
        return ((IKTableViewConfig) App.getContext().getViewConfig(viewId)).sections.get(section).rows.get(row).deepCopy();
    }

    private View bind(IKRowConfig row, DKDataObject object) {
        // A new FrameLayout serves only as the parent argument for createView; populateView must
        // come after it, since it fills the view that createView returned.
        View view = row.createView(inflater, new FrameLayout(activity));
        row.populateView(view, object);
        return view;
    }

    private static List<String> buttons(View view) {
        // Buttons are taken from the adapter, not from laid-out children, so this works on a view
        // that was never measured or attached.
        GridView grid = view.findViewById(R.id.gridview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            titles.add(((Button) grid.getAdapter().getView(i, null, grid)).getText().toString());
        return titles;
    }

    @Test
    public void gridMenuButtonsFollowWhatTheObjectSupports() {
        // The second row of the first section of EventDetails is the grid menu. For the event ev2
        // it must offer the calendar and note actions but not the address book or the map.
        List<String> event = buttons(bind(row("EventDetails", 0, 1), find("Event", "ev2")));
        assertTrue(event.contains(lm("Add to Calendar")));
        assertTrue(event.contains(lm("Write note")));
        assertFalse(event.contains(lm("Add to Addressbook")));
        assertFalse(event.contains(lm("Show on Map")));

        // The exhibitor screen's header is a grid marginal view (inferred from "gridView").
        IKMarginalViewConfig header = ((IKTableViewConfig) App.getContext().getViewConfig("ExhibitorDetails")).headerView;
        // A marginal header config takes the object in createView itself, unlike rows, which get
        // it through populateView.
        List<String> exhibitor = buttons(header.createView(inflater, find("Exhibitor", "e1")));
        assertTrue(exhibitor.contains(lm("Add to Addressbook")));
        assertTrue(exhibitor.contains(lm("Show on Map")));
        assertFalse(exhibitor.contains(lm("Add to Calendar")));
    }

    @Test
    public void postCellShowsAPostAndAnIndentedResponse() {
        // A single cell config is bound to both a post and a response, so the differences below
        // come only from the data.
        IKRowConfig cell = row("PostDetails", 0, 0);
        View post = bind(cell, find("Post", "po1"));
        assertEquals("Grace Hopper", ((TextView) post.findViewById(R.id.author_label)).getText().toString());
        assertEquals("Our new scanner is on show at booth A1.", ((TextView) post.findViewById(R.id.text_label)).getText().toString());
        assertEquals(View.VISIBLE, post.findViewById(R.id.reply_button).getVisibility());
        // A top-level post has no left indent; the response below must have one, hide its reply
        // button and show a narrower author image.
        assertEquals(0, post.getPaddingLeft());

        View response = bind(cell, find("Post", "po2"));
        assertEquals(View.GONE, response.findViewById(R.id.reply_button).getVisibility());
        assertTrue(response.getPaddingLeft() > 0);
        assertTrue(response.findViewById(R.id.author_image).getLayoutParams().width
                < post.findViewById(R.id.author_image).getLayoutParams().width);
    }

    @Test
    public void favouriteStarShowsAndTogglesTheFavourite() {
        DKDataObject exhibitor = find("Exhibitor", "e1");
        // The list screen's cellPrototype is deep-copied before binding, as the table rows are in
        // row().
        View view = bind(((IKListTableViewConfig) App.getContext().getViewConfig("Exhibitors")).cellPrototype.deepCopy(), exhibitor);
        assertEquals("Acme Systems", ((TextView) view.findViewById(R.id.text1)).getText().toString());
        ImageView star = view.findViewById(R.id.favorite_star);
        assertEquals(View.VISIBLE, star.getVisibility());
        // assertSame compares object identity, so the star must show the very Bitmap that
        // AssetHolder returns, not an equal copy.
        assertSame(AssetHolder.getFavoriteButton(), ((BitmapDrawable) star.getDrawable()).getBitmap());

        // The tap must both mark e1 as a favourite and switch the star to the selected bitmap;
        // idle runs any work the click posts.
        star.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exhibitor.isFavorite());
        assertSame(AssetHolder.getFavoriteButtonSelected(), ((BitmapDrawable) star.getDrawable()).getBitmap());
    }

    @Test
    public void rowsAreDisabledByAnEmptyTitleValueAnAttributeOrAnEmptyList() throws Exception {
        // The fax row of the exhibitor screen: e1 has a fax number, e2 none.
        IKRowConfig fax = row("ExhibitorDetails", 1, 2);
        // The fax row is the third row of the exhibitor screen's second section.
        fax.setDataObject(find("Exhibitor", "e1"));
        assertTrue(fax.isEnabled());
        // A fresh copy is taken for e2 rather than calling setDataObject a second time on the
        // first copy.
        fax = row("ExhibitorDetails", 1, 2);
        fax.setDataObject(find("Exhibitor", "e2"));
        assertFalse(fax.isEnabled());

        IKRowConfig link = new IKDefaultCellConfig();
        // With enabledAttribute set, the result follows the object's direct_link value in the
        // loaded data: enabled for e2, disabled for e1.
        link.enabledAttribute = "direct_link";
        link.setDataObject(find("Exhibitor", "e2"));
        assertTrue(link.isEnabled());
        link = new IKDefaultCellConfig();
        link.enabledAttribute = "direct_link";
        link.setDataObject(find("Exhibitor", "e1"));
        assertFalse(link.isEnabled());

        // The exhibitors row of a category: disabled for a category without exhibitors.
        App.getContext().getMapper().save("Category", new JSONObject("{\"inside_id\":\"c9\",\"name\":\"Robotics\",\"path\":\"c9\"}"));
        // Category c9 was just saved through the mapper with no exhibitors linked to it. The
        // second row of CategoryDetails is therefore disabled for c9, while c1 enables it.
        IKRowConfig exhibitors = row("CategoryDetails", 0, 1);
        exhibitors.setDataObject(find("Category", "c9"));
        assertFalse(exhibitors.isEnabled());
        exhibitors = row("CategoryDetails", 0, 1);
        exhibitors.setDataObject(find("Category", "c1"));
        assertTrue(exhibitors.isEnabled());
    }
}
