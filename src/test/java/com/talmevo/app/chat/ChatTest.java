/*
 * Opens the Chats view for user u2 against the StubBackend, types and sends a message, and checks
 * the message both in the list on screen and among the messages the backend stored for that chat.
 */
package com.talmevo.app.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.talmevo.app.App;
import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.backend.StubBackend;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sentMessageReachesTheBackendAndShows() throws Exception {
        ActivityController<ShowGuideActivity> controller = Robolectric.buildActivity(ShowGuideActivity.class).setup();
        ShowGuideActivity activity = controller.get();
        ChatViewConfig config = (ChatViewConfig) App.getContext().getViewConfig("Chats");
        // The chat partner is set on the config before instantiate, so the fragment is created for
        // u2 and the stored messages are read back from chats/u2/messages.
        config.chatUserId = "u2";
        activity.pushFragment(config.instantiate(activity));
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.chat_input)).setText("See you at booth A1");
        activity.findViewById(R.id.chat_send).performClick();
        ListView list = activity.findViewById(R.id.chat_messages);
        // Waits up to 100 rounds of 50 ms, 5 seconds in all, for the list to get its first item,
        // and idles the main looper each round so the update to the list can run.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("See you at booth A1", list.getAdapter().getItem(0));
        // Reads back through the data API client what the send stored. The first stored message
        // must carry the same text.
        JSONArray stored = App.getContext().getDataApiCLient().get("chats/u2/messages").getJSONArray("messages");
        assertEquals("See you at booth A1", stored.getJSONObject(0).getString("text"));
        controller.pause().stop().destroy();
    }
}
