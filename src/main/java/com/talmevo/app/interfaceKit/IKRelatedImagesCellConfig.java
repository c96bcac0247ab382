/*
 * Renders a row with a title, a subtitle, a main image and up to five small related images.
 * createViewIntern collects the subviews into a ViewHolder tag. populateView resolves text and the
 * main image from the bound data object, and may first resolve the attachment group from the
 * parent config's data object. When detailImages is set, it points that data array at the bound
 * object, fetches it, and fills the five image slots in order.
 */
package com.talmevo.app.interfaceKit;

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

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class IKRelatedImagesCellConfig extends IKRowConfig {
    /**
     * detailImages is deep-copied when present, so a copy does not share its data array with the
     * source.
     */
    public IKRelatedImagesCellConfig(IKRelatedImagesCellConfig config) {
        super(config);
        if (config.detailImages != null) {
            detailImages = config.detailImages.deepCopy();
        }
    }

    /**
     * With detailImages null, populateView leaves the five detail slots untouched.
     */
    public IKRelatedImagesCellConfig() {
        detailImages = null;
    }

    @Override
    public IKRelatedImagesCellConfig deepCopy() {
        return new IKRelatedImagesCellConfig(this);
    }

    @Override
    protected View createViewIntern(LayoutInflater inflater, ViewGroup viewGroup) {
        View rootView = inflater.inflate(RESOURCE_ID, viewGroup, false);
        LinearLayout mainBox = rootView.findViewById(R.id.main_box);
        TextView title = rootView.findViewById(R.id.text1);
        TextView subtitle = rootView.findViewById(R.id.text2);
        ImageView imageView = rootView.findViewById(R.id.image1);
        ImageView detail1 = rootView.findViewById(R.id.detailImage1);
        ImageView detail2 = rootView.findViewById(R.id.detailImage2);
        ImageView detail3 = rootView.findViewById(R.id.detailImage3);
        ImageView detail4 = rootView.findViewById(R.id.detailImage4);
        ImageView detail5 = rootView.findViewById(R.id.detailImage5);
        applyThemeToTextView(title);
        ViewHolder holder = new ViewHolder();
        holder.mainBox = mainBox;
        holder.title = title;
        holder.subtitle = subtitle;
        holder.imageView = imageView;
        // The five slots are added in a fixed order. populateView indexes them from 0 to 4, so
        // this count must stay 5.
        holder.detailImagesList.add(detail1);
        holder.detailImagesList.add(detail2);
        holder.detailImagesList.add(detail3);
        holder.detailImagesList.add(detail4);
        holder.detailImagesList.add(detail5);
        rootView.setTag(holder);
        return rootView;
    }

    @Override
    protected IKRowConfig.ThemeObject getThemeObject(int resourceId) {
        // Passing -1 ignores the view id, so every themed text view gets the base theme.
        return super.getThemeObject(-1);
    }

    @Override
    public void populateView(View view, DKDataObject dataObject) {
        super.populateView(view, dataObject);
        ViewHolder holder = (ViewHolder) view.getTag();
        setAsText(holder.title, title, dataObject);
        setAsText(holder.subtitle, subtitle, dataObject);
        if (imageAttachmentsGroup != null) {
            // For example, "@precedingDataObject.group_key" becomes "group_key". Then
            // "@dataObject.group_key" is resolved against the parent's data object to get the real
            // group name. The field is overwritten, so later binds reuse the resolved name and
            // skip this step.
            if (imageAttachmentsGroup.contains("@precedingDataObject.") && parentConfig != null) {
                imageAttachmentsGroup = StringUtils.substringAfter(imageAttachmentsGroup, ".");
                imageAttachmentsGroup =
                        parentConfig.internDataObject.getValueForMethod("@dataObject." + imageAttachmentsGroup);
            }
            IGAttachment attachment = dataObject.firstImageAttachment(imageAttachmentsGroup);
            resetScaleType(holder.imageView);
            holder.imageView.setImageBitmap(AssetHolder.getBitmapDefault());
            if (attachment != null) {
                if (attachment.url() != null) {
                    setImageScaleType(holder.imageView);
                    // The image is requested at the row height converted from dp to pixels.
                    ImageLoader.getInstance().displayImage(attachment.urlForSize(Helper.dipToPx(height)), holder.imageView);
                }
            }
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // A line count of 1 forces single-line mode, and larger counts only cap the number of
        // lines.
        holder.title.setSingleLine(getNumberOfLines() == 1);
        holder.title.setMaxLines(getNumberOfLines());

        // The related array is scoped to this row's data object and fetched again on every bind.
        if (detailImages != null && detailImages.dataArray != null && dataObject != null) {
            detailImages.dataArray.setDataObject(dataObject);
            detailImages.dataArray.fetch();
            int i = 0;
            // i counts filled slots, not results. Objects without a default image are skipped
            // without using a slot, and results after the fifth filled slot are ignored. Example:
            // results a (no image), b, c put b in slot 0 and c in slot 1.
            for (DKDataObject detailObject : detailImages.dataArray.getResults()) {
                if (i < 5) {
                    ImageView imageView = holder.detailImagesList.get(i);
                    if (detailObject.defaultImageAttachment() == null) continue;
                    ImageLoader.getInstance().displayImage(detailObject.defaultImageAttachment().url(), imageView);
                    imageView.setVisibility(View.VISIBLE);
                    i++;
                }
            }
            // Hides the unused slots, so a reused row does not keep pictures from an earlier bind.
            for (int j=i; j<5; j++) {
                ImageView imageView = holder.detailImagesList.get(j);
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the data array for the related images; when null, no related images are loaded.
     */
    public DetailImages detailImages;

    private static class ViewHolder extends BaseViewHolder {
        LinearLayout mainBox;
        TextView title;
        TextView subtitle;
        ImageView imageView;
        ArrayList<ImageView> detailImagesList = new ArrayList<>();
    }

    /**
     * Layout whose ids must match those looked up in createViewIntern.
     */
    private static int RESOURCE_ID = R.layout.cell_detail_label_subtitle_image_left_related_images_cell;
}
