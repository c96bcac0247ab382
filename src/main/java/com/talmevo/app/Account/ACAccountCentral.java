package com.talmevo.app.Account;

import android.os.Handler;
import android.os.Looper;

import com.talmevo.app.App;
import com.talmevo.app.dataKit.DataApiClient;
import com.talmevo.mapper.Mapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import de.appetites.android.util.Log;

/**
 * The signed-in user's account data: loads the user's reservations from the data API
 * ("reservations") and saves them as Ticket objects, off the main thread. The constructor
 * registers the instance that getInstance() returns.
 */
public class ACAccountCentral {

    private static final String RESERVATIONS = "reservations";
    private static ACAccountCentral instance;

    private final DataApiClient client;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "reservations");
        thread.setDaemon(true);
        return thread;
    });

    public ACAccountCentral(DataApiClient client) {
        this.client = client;
        instance = this;
    }

    public static ACAccountCentral getInstance() {
        return instance;
    }

    /** Saves the reservations kept from the last load as tickets (none when signed out). **/
    public Future<?> updateLocalReservations() {
        return submit(() -> {
            String kept = DKAuthenticationManager.prefs().getString(RESERVATIONS, null);
            if (kept != null) save(kept);
        });
    }

    /** Loads the signed-in user's reservations, keeps them and saves them as tickets. **/
    public Future<?> updateReservationOnlineData() {
        return submit(() -> {
            if (!App.getContext().getAuthenticationManager().isLoggedIn()) return;
            try {
                String reply = client.get(RESERVATIONS).toString();
                DKAuthenticationManager.prefs().edit().putString(RESERVATIONS, reply).apply();
                save(reply);
            } catch (IOException e) {
                Log.d("reservations not loaded: ", String.valueOf(e));
            }
        });
    }

    /**
     * Runs the task on the worker once the main thread is free, i.e. after App.onCreate has filled
     * an empty database with the offline data.
     */
    private Future<?> submit(Runnable task) {
        FutureTask<?> future = new FutureTask<>(task, null);
        new Handler(Looper.getMainLooper()).post(() -> executor.execute(future));
        return future;
    }

    private void save(String reply) {
        Mapper mapper = App.getContext().getMapper();
        try {
            JSONArray tickets = new JSONObject(reply).optJSONArray("objects");
            for (int i = 0; tickets != null && i < tickets.length(); i++) {
                mapper.save("Ticket", tickets.getJSONObject(i));
            }
        } catch (JSONException e) {
            Log.d("reservations not readable: ", String.valueOf(e));
        }
    }
}
