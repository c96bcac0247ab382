/*
 * Fills one image with a title and description below it. The "imageUrl" argument sets the starting
 * image. A config overrides that url with its imageUrl or an attachment, or sets an asset bitmap
 * directly. Title and description are hidden when empty.
 */
package com.talmevo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevo.app.appkit.R;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.dataKit.IGAttachment;
import com.talmevo.app.interfaceKit.IKConfig;
import com.talmevo.app.interfaceKit.IKImageDetailsViewConfig;
import com.talmevo.app.util.FileUtil;

/**
 * Shows one image large: the "imageUrl" argument (the Zoom action), or what the "config"
 * argument (IKImageDetailsViewConfig) names for its object: imageUrl, else the asset imageName,
 * else the first attachment of imageAttachmentsGroup; with title and description resolved
 * against the object.
 */
public class IKImageDetailsViewController extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_details, container, false);
        ImageView imageView = view.findViewById(R.id.image_details_image);
        // This is the Zoom action's url. Only a config's imageUrl or found attachment replaces it;
        // an imageName sets the bitmap directly and leaves it untouched.
        String url = getArguments().getString("imageUrl");
        String title = null;
        String description = null;

        IKImageDetailsViewConfig config = getArguments().getParcelable("config");
        if (config != null) {
            DKDataObject dk = config.getDKDataObject();
            title = resolve(config.title, dk);
            description = resolve(config.description, dk);
            // Precedence is imageUrl, then imageName, then the group's first attachment; the group
            // is only used when there is an object to read it from.
            if (config.imageUrl != null) {
                url = resolve(config.imageUrl, dk);
            } else if (config.imageName != null) {
                imageView.setImageBitmap(FileUtil.getResolutionResolvedBitmap(config.imageName));
            } else if (config.imageAttachmentsGroup != null && dk != null) {
                IGAttachment attachment = dk.firstImageAttachment(config.imageAttachmentsGroup);
                if (attachment != null) {
                    url = attachment.url();
                }
            }
        }
        // With neither a url nor an imageName, the image view stays empty.
        if (url != null) {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
        setText(view.findViewById(R.id.image_details_title), title);
        setText(view.findViewById(R.id.image_details_description), description);
        return view;
    }

    private static String resolve(String value, DKDataObject dk) {
        // Without an object the value is returned unresolved, so an "@dataObject.x" text would
        // show as written.
        return (value == null || dk == null) ? value : IKConfig.resolveStringValue(value, dk);
    }

    private static void setText(TextView textView, String text) {
        textView.setText(text);
        // A null or empty text also collapses the view, so it takes no space.
        textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
