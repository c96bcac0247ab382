/*
 * Inflates the default cell layout and keeps its views in a holder on the tag, which populateView
 * reads to fill them from the config and an optional data object. The image comes from the first
 * source that is set: imageName as a bundled bitmap, then the object's attachment group, then
 * imageUrl; with none of them the image view is hidden. Remote images first show the default
 * bitmap, centred inside, and are then loaded by the image loader with the scale type mapped from
 * contentMode.
 */
package com.talmevo.app.interfaceKit;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevo.app.appkit.R;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.dataKit.IGAttachment;
import com.talmevo.app.resourceManager.AssetHolder;
import com.talmevo.app.util.BaseViewHolder;
import com.talmevo.app.util.FileUtil;
import com.talmevo.app.util.Helper;

/**
 * The default row (a row config without "class"): title, subtitle and an image on the left,
 * with the favourite marks and the disclosure indicator.
 */
public class IKDefaultCellConfig extends IKRowConfig {

    private static int RESOURCE_ID = R.layout.cell_default_cell;

    public IKDefaultCellConfig() {
    }

    public IKDefaultCellConfig(IKDefaultCellConfig other) {
        super(other);
    }

    @Override
    public IKDefaultCellConfig deepCopy() {
        return new IKDefaultCellConfig(this);
    }

    @Override
    protected View createViewIntern(LayoutInflater inflater, ViewGroup parent) {
        View cell = inflater.inflate(RESOURCE_ID, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.title = cell.findViewById(R.id.text1);
        holder.subtitle = cell.findViewById(R.id.text2);
        holder.imageView = cell.findViewById(R.id.image1);
        applyThemeToTextView(holder.title);
        applyThemeToTextView(holder.subtitle);

        cell.setTag(holder);
        return cell;
    }

    @Override
    public void populateView(View view, DKDataObject dataObject) {
        super.populateView(view, dataObject);
        ViewHolder holder = (ViewHolder) view.getTag();

        // Without a data object the title and subtitle are language keys.
        setAsText(holder.title, dataObject == null ? LanguageManager.getInstance().getString(title) : title, dataObject);
        setAsText(holder.subtitle, dataObject == null ? LanguageManager.getInstance().getString(subtitle) : subtitle, dataObject);
        holder.title.setMaxLines(getNumberOfLines());
        holder.subtitle.setMaxLines(getNumberOfLinesSubtitle());

        ImageView image = holder.imageView;
        // imageWidth is in dp and is always applied; the height is set only when positive,
        // otherwise the layout's own height stays.
        image.getLayoutParams().width = Helper.dipToPx(imageWidth);
        if (imageHeight > 0)
            image.getLayoutParams().height = Helper.dipToPx(imageHeight);

        String url = null;
        if (imageName != null) {
            // If the bundled image is not found, the default bitmap shows; url stays null, so no
            // remote load follows.
            Bitmap bitmap = FileUtil.getResolutionResolvedBitmap(imageName);
            image.setImageBitmap(bitmap != null ? bitmap : AssetHolder.getBitmapDefault());
        } else if (imageAttachmentsGroup != null && dataObject != null) {
            resetScaleType(image);
            image.setImageBitmap(AssetHolder.getBitmapDefault());
            IGAttachment attachment = dataObject.firstImageAttachment(imageAttachmentsGroup);
            // With imageTransformation "original" the full attachment url is used, otherwise a url
            // sized to the image width in pixels.
            if (attachment != null)
                url = "original".equals(imageTransformation) ? attachment.url() : attachment.urlForSize(Helper.dipToPx(imageWidth));
        } else if (imageUrl != null) {
            resetScaleType(image);
            image.setImageBitmap(AssetHolder.getBitmapDefault());
            // If imageUrl holds "@dataObject." and there is no data object, resolveStringValue
            // returns null and only the placeholder shows.
            url = resolveStringValue(imageUrl, dataObject);
        } else {
            image.setVisibility(View.GONE);
            return;
        }
        // Set visible again because a reused cell may have been hidden by an earlier call for a
        // row without an image.
        image.setVisibility(View.VISIBLE);
        // A null or empty url leaves the placeholder with its centre-inside scaling.
        if (url != null && !url.isEmpty()) {
            setImageScaleType(image);
            ImageLoader.getInstance().displayImage(url, image);
        }
    }

    private static class ViewHolder extends BaseViewHolder {
        TextView title;
        TextView subtitle;
        ImageView imageView;
    }
}
