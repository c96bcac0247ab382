/*
 * Renders one row of a post list from a data object. createViewIntern inflates the row layout,
 * themes its labels and buttons, and stores the subviews in a ViewHolder tag. populateView reads
 * that tag back, so it only works on views built by createViewIntern. It fills the labels by
 * resolving this config's expression fields against the data object, loads up to three images, and
 * switches the layout between a top-level post and an indented reply. It also wires clicks:
 * related screens for the author and subject, link handling, a full-size image screen, and reply
 * and delete callbacks through the inherited weak listener.
 */
package com.talmevo.app.interfaceKit;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.actions.HandleLink;
import com.talmevo.app.activities.AppKitActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.config.Configurator;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.dataKit.IGAttachment;
import com.talmevo.app.resourceManager.AssetHolder;
import com.talmevo.app.themeKit.TKThemeManager;
import com.talmevo.app.util.BaseViewHolder;
import com.talmevo.app.util.Helper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class IKPostCellConfig extends IKRowConfig {
    //dataObject attributes
    String author;
    String commentInfo;
    String subject;
    /**
     * Unlike the text fields, the two fields named ...AttachmentsGroup hold attachment group names
     * passed to firstImageAttachment, for example "subject_profile_image".
     */
    String subjectImageAttachmentsGroup;
    String time;
    String timelineImageAttachmentsGroup;
    String link;

    /**
     * deepCopy relies on this constructor, so any new field must be copied here too, or copies
     * will lose it. Strings are immutable, so copying the references is enough.
     */
    public IKPostCellConfig(IKPostCellConfig config) {
        super(config);
        author = config.author;
        commentInfo = config.commentInfo;
        subject = config.subject;
        subjectImageAttachmentsGroup = config.subjectImageAttachmentsGroup;
        time = config.time;
        timelineImageAttachmentsGroup = config.timelineImageAttachmentsGroup;
        link = config.link;
    }

    public IKPostCellConfig() {
    }

    @Override
    public IKRowConfig deepCopy() {
        return new IKPostCellConfig(this);
    }

    @Override
    protected View createViewIntern(LayoutInflater inflater, ViewGroup viewGroup) {
        // attachToRoot is false so the caller attaches the row. With true, inflate would return
        // the parent instead of the row root.
        View rootView = inflater.inflate(RESOURCE_ID, viewGroup, false);
        TextView authorLabel = rootView.findViewById(R.id.author_label);
        CircleImageView authorImage = rootView.findViewById(R.id.author_image);
        TextView commentLabel = rootView.findViewById(R.id.comment_label);
        TextView subjectLabel = rootView.findViewById(R.id.subject_label);
        ImageView subjectImage = rootView.findViewById(R.id.subject_image);
        TextView timeLabel = rootView.findViewById(R.id.time_label);
        ImageView attachmentView = rootView.findViewById(R.id.attachment_view);
        TextView textLabel = rootView.findViewById(R.id.text_label);
        TextView linkLabel = rootView.findViewById(R.id.link_label);
        Button replyButton = rootView.findViewById(R.id.reply_button);
        Button deleteButton = rootView.findViewById(R.id.delete_button);
        View customSeparator = rootView.findViewById(R.id.custom_separator);
        // applyThemeToTextView picks its style from this class's getThemeObject override, keyed by
        // each view's id.
        applyThemeToTextView(authorLabel);
        applyThemeToTextView(subjectLabel);
        applyThemeToTextView(timeLabel);
        applyThemeToTextView(commentLabel);
        applyThemeToTextView(textLabel);
        applyThemeToTextView(linkLabel);
        TKThemeManager.getInstance().applyThemeToActionButton(replyButton, true);
        TKThemeManager.getInstance().applyThemeToActionButton(deleteButton, true);
        ViewHolder holder = new ViewHolder();
        holder.authorLabel = authorLabel;
        holder.authorImage = authorImage;
        holder.commentLabel = commentLabel;
        holder.subjectLabel = subjectLabel;
        holder.subjectImage = subjectImage;
        holder.timeLabel = timeLabel;
        holder.attachmentView = attachmentView;
        holder.textLabel = textLabel;
        holder.linkLabel = linkLabel;
        holder.replyButton = replyButton;
        holder.deleteButton = deleteButton;
        holder.customSeparator = customSeparator;
        // populateView casts this tag to ViewHolder, so it needs no findViewById calls on each
        // bind.
        rootView.setTag(holder);
        return rootView;
    }

    @Override
    public void populateView(final View view, final DKDataObject dataObject) {
        super.populateView(view, dataObject);
        ViewHolder holder = (ViewHolder) view.getTag();
        // Both title and imageAttachmentsGroup are inherited. Title drives the main message label
        // here, and imageAttachmentsGroup drives the author image further down.
        setAsText(holder.authorLabel, author, dataObject);
        setAsText(holder.commentLabel, commentInfo, dataObject);
        setAsText(holder.subjectLabel, subject, dataObject);
        setAsText(holder.timeLabel, time, dataObject);
        setAsText(holder.textLabel, title, dataObject);
        setAsText(holder.linkLabel, link, dataObject);

        holder.replyButton.setText(LanguageManager.getInstance().getString("Reply"));
        holder.deleteButton.setText(LanguageManager.getInstance().getString("Delete"));

        // The casts unbox the values, so the data object must supply a boolean for "authoredByMe"
        // and for "isResponse".
        boolean authoredByMe = (boolean) dataObject.valueForKeyPath("authoredByMe");
        // Only the author of a post gets the delete button.
        holder.deleteButton.setVisibility(authoredByMe ? View.VISIBLE : View.GONE);
        // A data object flagged isResponse is drawn as a reply, so it gets no reply button of its
        // own.
        boolean isComment = (boolean) dataObject.valueForKeyPath("isResponse");
        holder.replyButton.setVisibility(isComment ? View.GONE : View.VISIBLE);
        // Reply example: left padding of 45dp and a 30dp author image. A top-level post gets 0
        // left padding and a 50dp image. Right padding of 10dp and bottom padding of 5dp apply to
        // both.
        view.setPadding(isComment ? Helper.dipToPx(45) : 0, 0, Helper.dipToPx(10), Helper.dipToPx(5));
        // The cast assumes the author image sits directly inside a ConstraintLayout in
        // cell_post_cell.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.authorImage.getLayoutParams();
        int imageSize = Helper.dipToPx(50);
        if (isComment) {
            imageSize = Helper.dipToPx(30);
        }
        params.width = imageSize;
        params.height = imageSize;
        holder.authorImage.setLayoutParams(params);
        holder.customSeparator.setBackgroundColor(TKThemeManager.getLineColor());

        // Rows are reused, so each image is first reset to the default bitmap. Otherwise the
        // previous row's picture would stay while loading, or when the attachment has no URL. The
        // author image asks for a 60dp size, whatever the 50dp or 30dp display size.
        if (imageAttachmentsGroup != null) {
            IGAttachment attachment = dataObject.firstImageAttachment(imageAttachmentsGroup);
            resetScaleType(holder.authorImage);
            holder.authorImage.setImageBitmap(AssetHolder.getBitmapDefault());
            if (attachment != null) {
                if (attachment.url() != null) {
                    setImageScaleType(holder.authorImage);
                    ImageLoader.getInstance().displayImage(attachment.urlForSize(Helper.dipToPx(60)), holder.authorImage);
                }
            }
        }
        // The subject image shows only when the subject label got text, so this check must run
        // after setAsText has filled subjectLabel.
        if (subjectImageAttachmentsGroup != null && !TextUtils.isEmpty(holder.subjectLabel.getText())) {
            IGAttachment attachment = dataObject.firstImageAttachment(subjectImageAttachmentsGroup);
            resetScaleType(holder.subjectImage);
            holder.subjectImage.setImageBitmap(AssetHolder.getBitmapDefault());
            if (attachment != null) {
                if (attachment.url() != null) {
                    setImageScaleType(holder.subjectImage);
                    ImageLoader.getInstance().displayImage(attachment.urlForSize(Helper.dipToPx(40)), holder.subjectImage);
                    holder.subjectImage.setVisibility(View.VISIBLE);
                } else {
                    holder.subjectImage.setVisibility(View.GONE);
                }
            } else {
                holder.subjectImage.setVisibility(View.GONE);
            }
        } else {
            holder.subjectImage.setVisibility(View.GONE);
        }
        // The timeline image loads from the plain url() with no size request, and it is hidden
        // when there is no group, attachment or URL.
        if (timelineImageAttachmentsGroup != null) {
            IGAttachment attachment = dataObject.firstImageAttachment(timelineImageAttachmentsGroup);
            resetScaleType(holder.attachmentView);
            holder.attachmentView.setImageBitmap(AssetHolder.getBitmapDefault());
            if (attachment != null) {
                if (attachment.url() != null) {
                    setImageScaleType(holder.attachmentView);
                    ImageLoader.getInstance().displayImage(attachment.url(), holder.attachmentView);
                    holder.attachmentView.setVisibility(View.VISIBLE);
                } else {
                    holder.attachmentView.setVisibility(View.GONE);
                }
            } else {
                holder.attachmentView.setVisibility(View.GONE);
            }
        } else {
            holder.attachmentView.setVisibility(View.GONE);
        }
        // New listeners are set on every bind, replacing the old ones on a reused row, so each
        // click acts on the data object bound last.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentRelationView(view, dataObject, "author");

            }
        };
        View.OnClickListener subjectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The relation name is read from the data object's "subject_relation" value, not
                // from a field of this config.
                presentRelationView(view, dataObject, (String) dataObject.valueForKeyPath("subject_relation"));
            }
        };
        View.OnClickListener linkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the raw "link" value rather than resolving this config's link
                // expression. An empty link makes the tap do nothing.
                String link = (String) dataObject.valueForKeyPath("link");
                if (TextUtils.isEmpty(link)) return;
                HandleLink handleLink = new HandleLink();
                handleLink.setLink(link);
                handleLink.process(null, view, null);
            }
        };

        holder.authorImage.setOnClickListener(onClickListener);
        holder.authorLabel.setOnClickListener(onClickListener);
        holder.subjectLabel.setOnClickListener(subjectClickListener);
        holder.subjectImage.setOnClickListener(subjectClickListener);
        holder.linkLabel.setOnClickListener(linkClickListener);
        holder.attachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a detail screen for the "timeline_image" attachment, using the author name
                // as title and the message as description. The cast below requires the row's
                // context to be an AppKitActivity.
                IKImageDetailsViewConfig config = new IKImageDetailsViewConfig();
                config.imageAttachmentsGroup = "timeline_image";
                config.title = "@dataObject.author_name";
                config.description = "@dataObject.message";
                config.setDataObject(dataObject);
                Fragment fragment = config.instantiate(view.getContext());
                ((AppKitActivity) view.getContext()).pushFragment(fragment);
            }
        });

        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reply and delete both call the same callback with the row root and the tapped
                // button, so the listener tells them apart by the button. The tap is ignored when
                // no listener is set or it has already been collected.
                if (weakListener == null) return;
                CustomListener customListener = weakListener.get();
                if (customListener == null) return;
                customListener.onCustomClick(view, v);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weakListener == null) return;
                CustomListener customListener = weakListener.get();
                if (customListener == null) return;
                customListener.onCustomClick(view, v);
            }
        });

    }

    @Override
    protected ThemeObject getThemeObject(int resourceId) {
        // The tappable labels (author, subject and link) get the action-button title color. The
        // other labels get the plain text color, and both kinds get the plain font family and
        // size. An empty size string leaves the base text size unchanged.
        ThemeObject themeObject = super.getThemeObject(resourceId);
        if (resourceId == R.id.author_label || resourceId == R.id.subject_label || resourceId == R.id.link_label) {
            themeObject.textColor = Configurator.getInstance().getThemeColorValueForKey("action_button_title_color_for_text_normal");
            themeObject.textSizeString = Configurator.getInstance().getThemeStringValueForKey("text_plain_font_size");
            if (themeObject.textSizeString.length() != 0) {
                themeObject.textSize = Float.parseFloat(themeObject.textSizeString);
            }
            themeObject.typeface = Configurator.getInstance().getThemeStringValueForKey("text_plain_font_family");
        }
        if (resourceId == R.id.comment_label || resourceId == R.id.time_label || resourceId == R.id.text_label) {
            themeObject.textColor = Configurator.getInstance().getThemeColorValueForKey("text_plain_color_for_text");
            themeObject.textSizeString = Configurator.getInstance().getThemeStringValueForKey("text_plain_font_size");
            if (themeObject.textSizeString.length() != 0) {
                themeObject.textSize = Float.parseFloat(themeObject.textSizeString);
            }
            themeObject.typeface = Configurator.getInstance().getThemeStringValueForKey("text_plain_font_family");
        }
        return themeObject;
    }

    private void presentRelationView(View view, DKDataObject dataObject, String relationName) {
        // Finds the relationship of the "Post" entity with this name, takes its inverse entity
        // name, and lowercases it to get a route id. The view config registered for that route
        // becomes the screen to open.
        if (TextUtils.isEmpty(relationName)) return;
        String entityName = App.getContext().getMapper()
                .getSchemaDescription().getEntitiesByName().get("Post").getRelationshipsByName().get(relationName)
                .getInverseEntityName();
        String routeId = App.getContext().getRouteId(entityName.toLowerCase());
        IKViewConfig viewConfig = App.getContext().getViewConfig(routeId);
        // The target screen loads the named relation of the bound post from online data, with a
        // refresh on its first appearance and a loading UI shown.
        DataObject dataConfig = new DataObject();
        dataConfig.relation = relationName;
        dataConfig.shouldRefreshOnlineData = true;
        viewConfig.dataObject = dataConfig;
        IKDataRefreshing dataRefreshing = new IKDataRefreshing();
        dataRefreshing.policy = IKDataRefreshing.Policy.FirstAppearance;
        dataRefreshing.displayUI = true;
        dataRefreshing.type = IKDataRefreshing.Type.OnlineData;
        viewConfig.dataRefreshing = dataRefreshing;
        // The post is handed over as the data object, so the target screen can resolve the
        // relation from it.
        viewConfig.setDataObject(dataObject);
        Fragment fragment = viewConfig.instantiate(view.getContext());
        ((AppKitActivity) view.getContext()).pushFragment(fragment);
    }

    /**
     * Layout inflated for every row; it must contain each id looked up in createViewIntern.
     */
    private static int RESOURCE_ID = R.layout.cell_post_cell;

    /**
     * Caches the row's subviews. It is filled once per inflated view and read on every bind.
     */
    private static class ViewHolder extends BaseViewHolder {
        TextView authorLabel;
        ImageView authorImage;
        TextView commentLabel;
        TextView subjectLabel;
        ImageView subjectImage;
        TextView timeLabel;
        ImageView attachmentView;
        TextView textLabel;
        TextView linkLabel;
        Button replyButton;
        Button deleteButton;
        View customSeparator;
    }

    @SuppressWarnings("unused")
    private static final String CREATE_FRAGMENT_TAG = "POST_CREATE_FRAGMENT";

}
