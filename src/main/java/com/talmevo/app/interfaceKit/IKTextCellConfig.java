/*
 * Builds and fills a list cell that holds one title text and an optional image. createViewIntern
 * inflates the cell layout and stores its child views in a ViewHolder set as the view's tag.
 * populateView later reads that tag back, so it only works on views made by createViewIntern. The
 * title text, line limit and centring come from this config. When an attachment group is set, the
 * data object's first matching image is loaded through ImageLoader.
 */
package com.talmevo.app.interfaceKit;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevo.app.appkit.R;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.dataKit.IGAttachment;
import com.talmevo.app.resourceManager.AssetHolder;
import com.talmevo.app.util.BaseViewHolder;
import com.talmevo.app.util.Helper;
import com.nostra13.universalimageloader.core.ImageLoader;

abstract public class IKTextCellConfig extends IKRowConfig {

    /**
     * Layout shared by every instance; the ids looked up below must exist in it.
     */
    private static int RESOURCE_ID = R.layout.cell_large_text_cell;

    public IKTextCellConfig() {}

    public IKTextCellConfig(IKTextCellConfig other) {
        super(other);
    }

    @Override
    protected View createViewIntern(LayoutInflater inflater, ViewGroup parent) {

        View cell = inflater.inflate(RESOURCE_ID, parent, false);

        LinearLayout mainBox = cell.findViewById(R.id.main_box);
        TextView title = cell.findViewById(R.id.text1);
        ImageView image = cell.findViewById(R.id.image1);

        applyThemeToTextView(title);

        ViewHolder viewHolder = new ViewHolder();

        viewHolder.imageView = image;
        viewHolder.mainBox = mainBox;
        viewHolder.title = title;

        // Caching the looked-up views in the tag lets populateView skip findViewById on every
        // rebind.
        cell.setTag(viewHolder);

        return cell;
    }

    @Override
    public void populateView(final View view, final DKDataObject dataObject) {

        // The superclass pass runs before the title and image are set here.
        super.populateView(view, dataObject);

        ViewHolder holder = (ViewHolder) view.getTag();

        TextView title = holder.title;

        setAsText(title, this.title, dataObject);

        // Zero means no line limit is applied here, so the TextView keeps the limit it already
        // has.
        if (getNumberOfLines() != 0)
            title.setMaxLines(this.getNumberOfLines());

        if (centered)
            title.setGravity(Gravity.CENTER_HORIZONTAL);

        if (imageAttachmentsGroup != null) {

            // grab the attachments that have matching type
            IGAttachment firstAttachment = dataObject.firstImageAttachment(imageAttachmentsGroup);

            // The scale type is reset before the placeholder is shown and is only switched to the
            // image scale type once a URL is known to load.
            this.resetScaleType(holder.imageView);

            // show the default bitmap until the image is loaded
            holder.imageView.setImageBitmap(AssetHolder.getBitmapDefault());

            if ((firstAttachment != null) && (firstAttachment.url() != null)) {

                this.setImageScaleType(holder.imageView);

                // Only the exact value "original" loads the full-size URL; any other value,
                // including null, asks for a size derived from this.height converted from dp to
                // pixels.
                if ("original".equals(imageTransformation))
                    ImageLoader.getInstance().displayImage(firstAttachment.url(), holder.imageView);
                else
                    ImageLoader.getInstance().displayImage(firstAttachment.urlForSize(Helper.dipToPx(this.height)), holder.imageView);

            }

            // The image is visible whenever a group is configured, even if no attachment matched,
            // in which case the default bitmap stays.
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    private static class ViewHolder extends BaseViewHolder {
        LinearLayout mainBox;
        TextView title;
        ImageView imageView;
    }
}
