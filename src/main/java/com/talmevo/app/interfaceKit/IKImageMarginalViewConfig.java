/*
 * Builds one full-width ImageView whose height follows its image, padded and scaled as imageView
 * sets. The picture comes from one source, tried in this order: a bundled asset bitmap set
 * directly; otherwise the URL of the first image attachment in the named group; otherwise imageUrl
 * resolved against the data object. Any URL goes to the universal image loader, which fills the
 * view later.
 */
package com.talmevo.app.interfaceKit;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.dataKit.IGAttachment;
import com.talmevo.app.util.FileUtil;
import com.talmevo.app.util.Helper;

/**
 * A marginal view showing one image ("imageView"): an asset image (imageName), the first image
 * of an attachment group of the data object (imageAttachmentsGroup) or an image URL (imageUrl,
 * "@dataObject.x" allowed).
 */
public class IKImageMarginalViewConfig extends IKMarginalViewConfig {

    public ItemPrototype imageView;

    public IKImageMarginalViewConfig() {
    }

    public IKImageMarginalViewConfig(IKImageMarginalViewConfig other) {
        super(other);
        if (other.imageView != null)
            imageView = other.imageView.deepCopy();
    }

    @Override
    public IKImageMarginalViewConfig deepCopy() {
        return new IKImageMarginalViewConfig(this);
    }

    @Override
    public View createView(LayoutInflater inflater, DKDataObject dataObject) {
        ImageView view = new ImageView(inflater.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setAdjustViewBounds(true);
        // Without a prototype the view stays blank, but it is still returned.
        if (imageView == null)
            return view;

        int padding = Helper.dipToPx(imageView.padding);
        view.setPadding(padding, padding, padding, padding);
        imageView.setImageScaleType(view);

        String url = null;
        // imageName wins even when its bitmap fails to load; the view then stays empty and no URL
        // is tried.
        if (imageView.imageName != null) {
            Bitmap bitmap = FileUtil.getResolutionResolvedBitmap(imageView.imageName);
            if (bitmap != null)
                view.setImageBitmap(bitmap);
        } else if (imageView.imageAttachmentsGroup != null && dataObject != null) {
            IGAttachment attachment = dataObject.firstImageAttachment(imageView.imageAttachmentsGroup);
            if (attachment != null)
                url = attachment.url();
        } else if (imageView.imageUrl != null) {
            url = resolveStringValue(imageView.imageUrl, dataObject);
        }
        // A null or empty URL, such as when no attachment is found, loads nothing.
        if (!TextUtils.isEmpty(url))
            ImageLoader.getInstance().displayImage(url, view);
        return view;
    }
}
