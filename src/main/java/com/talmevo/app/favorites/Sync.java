package com.talmevo.app.favorites;

import android.os.Handler;
import android.os.Looper;

import com.talmevo.app.App;
import com.talmevo.app.Account.DKAuthenticationManager;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.RefreshEvent;
import com.talmevo.app.dataKit.DataApiClient;

import org.json.JSONException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import de.appetites.android.util.Log;

/**
 * Exchanges the user data of UserStore with the data API, off the main thread: sends the entries
 * changed since the last sync of this sign-in (PUT userdata), then merges the server's entries
 * (GET userdata), where for each key the entry with the newer time stamp wins. Failures (e.g. no
 * backend) are logged and the changes are sent again with the next sync.
 */
public class Sync {

    /** Key of the newest entry time sent; it holds no separator, so it is never exchanged. **/
    private static final String LAST_SYNC = "sync.last.";

    private final DataApiClient client;
    private final JsonOrgJsonMapping mapping;
    private final SharedPreferencesKeyValueStore store;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "user data sync");
        thread.setDaemon(true);
        return thread;
    });

    public Sync(DataApiClient client, JsonOrgJsonMapping mapping, SharedPreferencesKeyValueStore store) {
        this.client = client;
        this.mapping = mapping;
        this.store = store;
    }

    /**
     * Queues one sync; syncs run one after another. The AsyncTask-style arguments are not used.
     * The future gives true when the sync went through.
     */
    public Future<Boolean> execute(Object... unused) {
        return executor.submit(this::sync);
    }

    private boolean sync() {
        DKAuthenticationManager auth = App.getContext().getAuthenticationManager();
        // A new sign-in sends everything again, since the server keeps user data per user.
        String lastSyncKey = LAST_SYNC + (auth.isLoggedIn() ? auth.getToken() : "");
        try {
            long lastSync = store.get(lastSyncKey) == null ? -1 : Long.parseLong(store.get(lastSyncKey));
            long newest = lastSync;
            Map<String, String> changes = new HashMap<>();
            for (String key : store.keys()) {
                if (!key.contains(UserStore.KEY_SEPARATOR)) continue;
                String entry = store.get(key);
                long time = JsonOrgJsonMapping.timeOf(entry);
                if (time > lastSync) changes.put(key, entry);
                newest = Math.max(newest, time);
            }
            if (!changes.isEmpty()) client.put("userdata", mapping.toJson(changes));

            boolean changed = false;
            for (Map.Entry<String, String> remote : mapping.fromJson(client.get("userdata")).entrySet()) {
                if (JsonOrgJsonMapping.timeOf(remote.getValue()) > JsonOrgJsonMapping.timeOf(store.get(remote.getKey()))) {
                    store.put(remote.getKey(), remote.getValue());
                    changed = true;
                }
            }
            store.put(lastSyncKey, String.valueOf(newest));
            if (changed) {
                new Handler(Looper.getMainLooper()).post(() -> BusProvider.getInstance().post(new RefreshEvent()));
            }
            return true;
        } catch (IOException | JSONException e) {
            Log.d("user data sync failed: ", String.valueOf(e));
            return false;
        }
    }
}
