/*
 * Rebuilds the image column on every resume. The object's default image comes first, requested at
 * screen width, followed by the user's media uris from UserStore. Each image view is two thirds of
 * the screen width tall, and the media_none view shows only when there is nothing to show.
 */
package com.talmevo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevo.app.App;
import com.talmevo.app.appkit.R;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.dataKit.IGAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one object (argument "_db_id", "&lt;Entity&gt;/&lt;inside_id&gt;"): its own image
 * (the default image attachment), then the user's own media for it from UserStore, one below the other.
 */
public class IKMediaViewController extends Fragment {

    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_view, container, false);
        list = view.findViewById(R.id.media_list);
        return view;
    }

    /** Filled on every resume, so that an image added meanwhile shows. **/
    @Override
    public void onResume() {
        super.onResume();
        String dbId = getArguments().getString("_db_id");
        int width = getResources().getDisplayMetrics().widthPixels;
        List<String> urls = new ArrayList<>();
        // The id is split at its first slash: "Exhibitor/42" looks up entity "Exhibitor" with
        // inside id "42". An id without a slash finds no object and shows only user media.
        int slash = dbId.indexOf('/');
        DKDataObject object = slash < 0 ? null
                : DKDataObject.findByInsideId(dbId.substring(0, slash), dbId.substring(slash + 1));
        IGAttachment image = object == null ? null : object.defaultImageAttachment();
        // Only a server url gets the size parameter; a local image name passes through unchanged.
        if (image != null) urls.add(image.urlForSize(width));
        urls.addAll(App.userStore.getMedia(dbId));

        // Keeps the first child and drops the images of the previous fill, so a second resume does
        // not repeat them.
        list.removeViews(1, list.getChildCount() - 1);
        list.findViewById(R.id.media_none).setVisibility(urls.isEmpty() ? View.VISIBLE : View.GONE);
        for (String url : urls) {
            ImageView view = new ImageView(getContext());
            // For example, a 1080-pixel-wide screen gives each image a 720-pixel-high slot.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 2 / 3));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setTag(url);
            list.addView(view);
            ImageLoader.getInstance().displayImage(url, view);
        }
    }
}
