/*
 * Shows a chat's messages in a list and sends typed text, running each data API call on a
 * background thread and handing the results back to the main thread. onCreate reads the config,
 * and onCreateView builds the list and send button and starts the first load. Loading and sending
 * both use the messages path built from that config, and a sent message is appended to the list
 * without reloading it.
 */
package com.talmevo.app.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.appkit.R;

import de.appetites.android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the messages with the config's chat user and sends new ones, through the data API
 * ("chats/&lt;userId&gt;/messages") off the main thread.
 */
public class ChatFragment extends Fragment {

    /**
     * With a single thread, the first load and any later sends run one after another in the order
     * they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The adapter may only be changed on the main thread, so every result is posted through this
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ChatViewConfig config;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a ChatViewConfig under "config", because messagesPath reads it
        // on the background thread.
        config = getArguments().getParcelable("config");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);

        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) view.findViewById(R.id.chat_messages)).setAdapter(adapter);

        final EditText input = view.findViewById(R.id.chat_input);
        view.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Blank or whitespace-only input sends nothing and leaves the field unchanged.
                if (text.isEmpty()) return;
                // The field is cleared before the request, so the text is gone even when sending
                // fails.
                input.setText("");
                send(text);
            }
        });

        loadMessages();
        return view;
    }

    @Override
    public void onDestroy() {
        // Queued tasks still run after shutdown, but any new execute call is rejected.
        executor.shutdown();
        super.onDestroy();
    }

    private String messagesPath() {
        // For example, chatUserId "42" gives "chats/42/messages".
        return "chats/" + config.chatUserId + "/messages";
    }

    private void loadMessages() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expects a "messages" array of objects that each have "text"; a missing key
                    // throws JSONException, which is logged and leaves the list as it was.
                    JSONArray messages = App.getContext().getDataApiCLient().get(messagesPath()).getJSONArray("messages");
                    final List<String> texts = new ArrayList<>();
                    for (int i = 0; i < messages.length(); i++) {
                        texts.add(messages.getJSONObject(i).getString("text"));
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first makes a reload replace the rows instead of adding
                            // duplicates.
                            adapter.clear();
                            adapter.addAll(texts);
                        }
                    });
                } catch (IOException | JSONException e) {
                    Log.e(e);
                }
            }
        });
    }

    private void send(final String text) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject().put("text", text);
                    final JSONObject message = App.getContext().getDataApiCLient().post(messagesPath(), body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Falls back to the sent text when the reply has no "text", such as an
                            // empty reply that the client turns into {}.
                            adapter.add(message.optString("text", text));
                        }
                    });
                } catch (IOException | JSONException e) {
                    Log.e(e);
                }
            }
        });
    }
}
