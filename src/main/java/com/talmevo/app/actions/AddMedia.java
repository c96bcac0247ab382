package com.talmevo.app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talmevo.app.App;
import com.talmevo.app.appkit.R;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.RefreshEvent;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKActionConfig;

/**
 * Lets the user pick an image (gallery, files or a camera app, through the system chooser) and adds
 * its uri to the object's media in UserStore. The pick runs in a headless fragment that is added to
 * the activity, so that the activity result reaches it.
 */
public class AddMedia extends IAction {

    static final int PICK_IMAGE = 4711;

    @Override
    public void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray) {
        if (dataObject == null || view == null) return;
        Context context = view.getContext();
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof FragmentActivity)) return;

        ImagePick pick = new ImagePick();
        Bundle arguments = new Bundle();
        arguments.putString("_db_id", dataObject._db_id());
        pick.setArguments(arguments);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(pick, null).commit();
    }

    /** The headless fragment that asks for the image and receives it. **/
    public static class ImagePick extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent,
                        LanguageManager.getInstance().getString("Add Image")), PICK_IMAGE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != PICK_IMAGE) return;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                App.userStore.addMedia(getArguments().getString("_db_id"), data.getData().toString());
                Toast.makeText(requireContext(), R.string.media_added, Toast.LENGTH_SHORT).show();
                BusProvider.getInstance().post(new RefreshEvent());
            }
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
