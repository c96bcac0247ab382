/*
 * Robolectric tests cover screens that show web content, HTML snippets, PDFs and zoomed images,
 * plus the YouTube embed helper. Each test opens screens on a fresh ShowGuideActivity. show pushes
 * a fragment and returns the top one, top drains the main looper before reading the activity
 * container, and loaded reads the last URL the shadow WebView was asked to load. base holds the
 * web app root for the current locale, which the URL assertions extend. Only the image-serving
 * test starts the stub backend; the others check only what the screens request.
 */
package com.talmevo.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevo.app.App;
import com.talmevo.app.actions.PresentPassBookViewController;
import com.talmevo.app.actions.Zoom;
import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.fragments.webview.IntroWebAppFragment;
import com.talmevo.app.interfaceKit.IKHtmlViewConfig;
import com.talmevo.app.interfaceKit.IKImageDetailsViewConfig;
import com.talmevo.app.interfaceKit.IKWebAppViewConfig;
import com.talmevo.app.interfaceKit.ItemPrototype;
import com.talmevo.app.util.Helper;
import com.talmevo.backend.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

/** Web, HTML, PDF and image screens, the PDF ticket and the YouTube embed. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private ActivityController<ShowGuideActivity> controller;
    private ShowGuideActivity activity;
    /**
     * Set in setUp because it depends on Helper.usedLocaleIdentifier.
     */
    private String base;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(ShowGuideActivity.class).setup();
        activity = controller.get();
        base = "http://127.0.0.1:8765/webapp/" + Helper.usedLocaleIdentifier() + "/";
    }

    private Fragment show(Fragment fragment) {
        activity.pushFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    /**
     * Idles first so a screen pushed by an action is in place; the image polling loop also calls
     * it just to run pending main-thread work.
     */
    private Fragment top() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    private String loaded(Fragment fragment) {
        // The cast requires the fragment's root view to be a WebView itself.
        return shadowOf((WebView) fragment.getView()).getLastLoadedUrl();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // off the bus
    }

    @Test
    public void webScreensLoadTheUrlTheirConfigBuilt() {
        // Each named view config builds its URL from base plus its own path and a layout=mobile
        // parameter.
        assertEquals(base + "profile?layout=mobile", loaded(show(App.getContext().getViewConfig("WebProfile").instantiate(activity))));
        assertEquals(base + "view/Questionnaire?layout=mobile", loaded(show(App.getContext().getViewConfig("Questionnaire").instantiate(activity))));
        // The intro path already carries a query, so layout=mobile is joined with an ampersand.
        assertEquals(base + "intro?index=1&layout=mobile", loaded(show(IntroWebAppFragment.newInstance("intro?index=1"))));

        // Without a path, the URL is the bare web app root, with no locale and no layout
        // parameter.
        assertEquals("http://127.0.0.1:8765/webapp/", loaded(show(new IKWebAppViewConfig().instantiate(activity))));   // no path

        IKWebAppViewConfig config = new IKWebAppViewConfig();
        config.path = "/exhibitor/:inside_id?layout=mobile";
        try {
            config.constructHtmlUrl();
            fail("a path with :inside_id needs an object");
        } catch (AssertionError expected) {
        }
        // Worked case: with e2 set, the path with the inside id placeholder becomes base +
        // "exhibitor/e2?layout=mobile". The placeholder is replaced by e2's inside id, and the
        // path's leading slash does not double the one ending base.
        config.setDataObject(DKDataObject.findByInsideId("Exhibitor", "e2"));
        assertEquals(base + "exhibitor/e2?layout=mobile", loaded(show(config.instantiate(activity))));
    }

    @Test
    public void htmlSnippetShowsAndLinksFollowTheConfig() {
        // The Imprint HTML is loaded as data with a base URL rather than fetched, so the check
        // reads the loaded data.
        WebView webView = (WebView) show(App.getContext().getViewConfig("Imprint").instantiate(activity)).getView();
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.startsWith("<h1>Show Guide</h1>"));

        // http links open an in-app browser screen, other links go to the device
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://acme.example/"));
        assertEquals("http://acme.example/", loaded(top()));
        // Non-http schemes leave the app as a started activity that carries the link as its data.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:info@acme.example"));
        assertEquals("mailto:info@acme.example", shadowOf(activity).getNextStartedActivity().getDataString());

        IKHtmlViewConfig inside = new IKHtmlViewConfig();
        inside.loadHttpLinksInternally = true;
        webView = (WebView) show(inside.instantiate(activity)).getView();
        // With loadHttpLinksInternally set, false is returned, so the WebView follows http links
        // on its own.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://acme.example/"));
    }

    @Test
    public void pdfTicketOpensItsPdf() {
        // For ticket tk2, a PDF screen is pushed and a VIEW intent typed application/pdf is
        // started for the ticket's PDF.
        new PresentPassBookViewController().process(null, new View(activity), DKDataObject.findByInsideId("Ticket", "tk2"), null);
        assertTrue(top() instanceof IGPdfViewController);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:8765/tickets/tk2.pdf", intent.getDataString());
        assertEquals("application/pdf", intent.getType());
    }

    @Test
    public void imageDetailsFromZoomAndFromConfig() {
        // with nothing cached by an earlier test, the pictures are still loading when checked
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
        DKDataObject acme = DKDataObject.findByInsideId("Exhibitor", "e1");
        // Zoom on e1 opens the image details screen; the loader's pending URI must begin with the
        // object's image URL and size parameter.
        new Zoom().process(null, new View(activity), acme, null);
        ImageView image = top().getView().findViewById(R.id.image_details_image);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(image).startsWith("http://127.0.0.1:8765/images/acme.png?size=10000"));

        // as a post's timeline image opens it
        IKImageDetailsViewConfig config = new IKImageDetailsViewConfig();
        // Images come from the timeline_image attachment group, and title and description are key
        // paths resolved on post po1.
        config.imageAttachmentsGroup = "timeline_image";
        config.title = "@dataObject.message";
        config.description = "@dataObject.link";
        config.setDataObject(DKDataObject.findByInsideId("Post", "po1"));
        View view = show(config.instantiate(activity)).getView();
        image = view.findViewById(R.id.image_details_image);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(image).startsWith("http://127.0.0.1:8765/images/scanner.png"));
        // @dataObject.message resolves to the post's message text, and @dataObject.link resolves
        // to its link.
        assertEquals("Our new scanner is on show at booth A1.", ((TextView) view.findViewById(R.id.image_details_title)).getText().toString());
        assertEquals("http://acme.example/scanner", ((TextView) view.findViewById(R.id.image_details_description)).getText().toString());
    }

    @Test
    public void theBackendServesTheImagesOfTheDataAndNoOthers() throws Exception {
        StubBackend backend = StubBackend.start();
        // The try lets finally stop the server even when an assertion fails.
        try {
            new Zoom().process(null, new View(activity), DKDataObject.findByInsideId("Exhibitor", "e1"), null);
            ImageView image = top().getView().findViewById(R.id.image_details_image);
            // Polls up to 100 times at 50 ms, about five seconds. Each call to top runs
            // main-looper tasks, so the loaded bitmap can reach the view.
            for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
                Thread.sleep(50);
                top();
            }
            assertNotNull(image.getDrawable());
            // A path that no data object references must get a 404 from the stub server.
            URL missing = new URL("http://127.0.0.1:8765/images/nothing.png");
            assertEquals(404, ((HttpURLConnection) missing.openConnection()).getResponseCode());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void youtubeEmbedForVideoUrlsOnly() {
        // getYoutubrHtmlString yields embed HTML for watch URLs and short links, and null for
        // other YouTube paths. In the first case the id comes from the v parameter, and the t
        // parameter does not end up in it.
        ItemPrototype item = new ItemPrototype();
        item.youtube = "https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=10";
        assertTrue(item.getYoutubrHtmlString(null).contains("src='https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=0"));
        item.youtube = "https://youtu.be/abc_123";
        assertTrue(item.getYoutubrHtmlString(null).contains("/embed/abc_123?"));
        item.youtube = "https://www.youtube.com/channel";
        assertNull(item.getYoutubrHtmlString(null));
    }
}
