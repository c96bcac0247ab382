/*
 * Holds the layout settings for one item: its text slots, image sources, margins, border and an
 * optional YouTube video. Margins use -1 as "not set" and fall back to the shared margin. The
 * is...Enabled checks report which parts have a source configured. The YouTube value is resolved
 * against a data object and turned into a small HTML page that embeds the video.
 */
package com.talmevo.app.interfaceKit;

import android.text.TextUtils;

import com.talmevo.app.dataKit.DKDataObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemPrototype extends IKConfig {

    public String top = null;
    public String title = null;
    public String subtitle = null;
    public String subtitle2 = null;
    public int padding = 5;
    public int margin = 0;
    public String imageAttachmentsGroup = null;
    public String imageName = null;
    public String imageUrl = null;
    public String youtube;
    public int marginTop;
    public int marginX;
    public int marginBottom;
    public boolean border;
    public int borderRadius;
    Boolean roundImageMask = false;
    public boolean imageFill;

    public ItemPrototype() {
        // contentMode is inherited; items default to aspect-fill scaling.
        contentMode = "scaleAspectFill";
        // -1 means unset, so the getters below fall back to margin.
        marginTop = -1;
        marginX = -1;
        marginBottom = -1;
        border = false;
        borderRadius = 0;
        imageFill = false;
    }

    public ItemPrototype(ItemPrototype other) {
        super(other);
        top = other.top;
        title = other.title;
        subtitle = other.subtitle;
        subtitle2 = other.subtitle2;
        padding = other.padding;
        margin = other.margin;
        imageAttachmentsGroup = other.imageAttachmentsGroup;
        imageName = other.imageName;
        imageUrl = other.imageUrl;
        roundImageMask = other.roundImageMask;
        youtube = other.youtube;
        marginTop = other.marginTop;
        marginX = other.marginX;
        marginBottom = other.marginBottom;
        border = other.border;
        borderRadius = other.borderRadius;
        imageFill = other.imageFill;
    }

    @Override
    public ItemPrototype deepCopy() {
        return new ItemPrototype(this);
    }

    public int getMarginTop() {
        // Any value of -1 or below falls back to margin: with margin 8, marginTop -1 gives 8,
        // while marginTop 0 gives 0.
        return marginTop <= -1 ? margin : marginTop;
    }

    public int getMarginBottom() {
        return marginBottom <= -1 ? margin : marginBottom;
    }

    public int getMarginX() {
        return marginX <= -1 ? margin : marginX;
    }

    public boolean isImageEnabled() {
        // Any one of the three image sources is enough.
        return (imageAttachmentsGroup != null) || (imageName != null) || (imageUrl != null);
    }

    public boolean isTextEnabled() {
        return (top != null) || (title != null) || (subtitle != null) || (subtitle2 != null);
    }

    public boolean isYoutubeEnabled() {
        return !TextUtils.isEmpty(youtube);
    }

    public String getYoutubeUrl(DKDataObject dataObject) {
        // The raw youtube value is resolved against the data object before use.
        return this.resolveStringValue(this.youtube, dataObject);
    }

    public String getYoutubrHtmlString(DKDataObject dataObject) {
        // resolve

        String youtubeUrl = getYoutubeUrl(dataObject);
        if (TextUtils.isEmpty(youtubeUrl))
            return null;

        // Group 2 is the text after the last marker, such as youtu.be/ or watch?v=, up to the next
        // #, & or ?; for example, watch?v=abc123&t=5 yields abc123.
        Pattern pattern = Pattern.compile("^.*(youtu\\.be/|v/|u/\\w/|embed/|watch\\?v=|&v=)([^#&?]*).*");

        Matcher matcher = pattern.matcher(youtubeUrl);

        if (matcher.find()) {
            String videoId = matcher.group(2);

            // An empty ID after a marker returns null instead of an empty embed.
            if (TextUtils.isEmpty(videoId))
                return null;

            // The page shows a fixed-size iframe on black with zoom disabled and the player's
            // autoplay, info and controls turned off.
            return String.format("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name=viewport " +
                    "content='user-scalable=no,initial-scale=1.0,maximum-scale=1.0'><style type='text/css'>" +
                    "body {overflow: hidden;background-color: black;color: white;margin:0;}</style></head><body>" +
                    "<iframe id='playerId' type='text/html' " +
                    "src='https://www.youtube.com/embed/%s?autoplay=0&showinfo=0&controls=0' " +
                    "width='300pt' height='200pt' frameborder='0'></iframe></body></html>", videoId);
        } else {
            return null;
        }
    }
}
