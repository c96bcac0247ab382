package com.talmevo.app;

import android.os.Handler;
import android.os.Looper;

import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.UpdateEvent;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.mapper.Mapper;

import org.json.JSONArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.appetites.android.util.Log;

/**
 * Refreshes objects and lists from the data API ("objects/&lt;Entity&gt;[/&lt;inside_id&gt;]"): loads them in
 * the background, stores them through the Mapper, then reloads the object or list and runs the callback on
 * the main thread, also when loading failed (the local data then stays as it was), and tells the screens
 * that show data (UpdateEvent).
 */
public class AndroidOnlineDataClient {

    private final Mapper mapper;
    /** One background thread, a daemon so that it never keeps the process alive. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "online-data");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public AndroidOnlineDataClient(Mapper mapper) {
        this.mapper = mapper;
    }

    public void refresh(DKDataObject object, Runnable done) {
        String path = "objects/" + object.getEntityName() + "/" + object.valueForKeyPath("inside_id");
        executor.execute(() -> {
            try {
                mapper.save(object.getEntityName(), App.getContext().getDataApiCLient().get(path));
            } catch (Exception e) {
                Log.e(e);
            }
            mainThread.post(() -> {
                object.reload();
                done.run();
                BusProvider.getInstance().post(new UpdateEvent());
            });
        });
    }

    public void refresh(DKDataArray array, Runnable done) {
        String path = "objects/" + array.entityName;
        executor.execute(() -> {
            try {
                JSONArray objects = App.getContext().getDataApiCLient().get(path).getJSONArray("objects");
                mapper.getDatabase().beginTransaction();
                try {
                    for (int i = 0; i < objects.length(); i++) {
                        mapper.save(array.entityName, objects.getJSONObject(i));
                    }
                    mapper.getDatabase().setTransactionSuccessful();
                } finally {
                    mapper.getDatabase().endTransaction();
                }
            } catch (Exception e) {
                Log.e(e);
            }
            mainThread.post(() -> {
                array.fetch();
                done.run();
                BusProvider.getInstance().post(new UpdateEvent());
            });
        });
    }
}
