package com.talmevo.app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talmevo.app.App;
import com.talmevo.app.appkit.R;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.fragments.base.IKCollectionViewFragment;
import com.talmevo.app.interfaceKit.IKRowConfig;
import com.talmevo.schema.EntityDescription;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The posts list. A post's reply button opens a reply, which is posted to the backend and then
 * shown in the list; the delete button of one's own post deletes it at the backend and from the list.
 */
public class IKPostTableViewFragment extends IKCollectionViewFragment implements IKRowConfig.CustomListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The posts of one object (e.g. an exhibitor), when the config carries one.
        String entity = getArguments().getString("dataObjectEntity");
        if (entity != null) {
            DKDataObject dataObject = DKDataObject.findById(entity, getArguments().getLong("dataObjectId"));
            if (dataObject != null) {
                getConfig().setDataObject(dataObject);
            }
        }
    }

    @Override
    protected void onRowCreated(IKRowConfig row) {
        // Rows hold their listener weakly; the fragment itself keeps living while it shows them.
        row.setAdditionalListener(this);
    }

    @Override
    public void onCustomClick(View row, View view) {
        boolean reply = view.getId() == R.id.reply_button;
        if ((!reply && view.getId() != R.id.delete_button) || listView == null) {
            return;
        }
        int position = listView.getPositionForView(row);
        if (position >= 0 && position < rows.size()) {
            DKDataObject post = rows.get(position).internDataObject;
            if (reply) {
                showReply(post);
            } else {
                deletePost(post);
            }
        }
    }

    private void showReply(final DKDataObject post) {
        final EditText input = new EditText(requireContext());
        new AlertDialog.Builder(requireContext())
                .setTitle(LanguageManager.getInstance().getString("Reply"))
                .setView(input)
                .setNegativeButton(LanguageManager.getInstance().getString("Cancel"), null)
                .setPositiveButton(LanguageManager.getInstance().getString("Send"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String message = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(message)) {
                            sendReply(post, message);
                        }
                    }
                })
                .show();
    }

    /**
     * Posts the reply to the backend off the main thread, saves what the backend returns and
     * reloads the list. A reply sorts right below its post: the post's sort_string "0002~" gives
     * the reply "0002-&lt;time&gt;".
     */
    private void sendReply(DKDataObject post, String message) {
        final JSONObject reply = new JSONObject();
        try {
            String sortString = String.valueOf(post.valueForKeyPath("sort_string"));
            if (sortString.endsWith("~")) {
                sortString = sortString.substring(0, sortString.length() - 1);
            }
            long now = System.currentTimeMillis();
            reply.put("message", message)
                    .put("isResponse", true)
                    .put("authoredByMe", true)
                    .put("created_at", now)
                    .put("sort_string", sortString + "-" + now);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject saved = App.getContext().getDataApiCLient().post("objects/Post", reply);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            App.getContext().getMapper().save("Post", saved);
                            invalidate();
                        }
                    });
                } catch (IOException e) {
                    showError(main, e);
                }
            }
        }).start();
    }

    /**
     * Deletes the post at the backend off the main thread, then from the local database, and
     * reloads the list.
     */
    private void deletePost(final DKDataObject post) {
        final String path = "objects/Post/" + post.valueForKeyPath("inside_id");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    App.getContext().getDataApiCLient().delete(path);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            String table = EntityDescription.tableName(post.getEntityName());
                            App.getContext().getMapper().getDatabase().delete(table, "_ID = ?",
                                    new String[]{String.valueOf(post.getId())});
                            invalidate();
                        }
                    });
                } catch (IOException e) {
                    showError(main, e);
                }
            }
        }).start();
    }

    /** Shows a failed request's message on the main thread. **/
    private void showError(Handler main, final IOException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
