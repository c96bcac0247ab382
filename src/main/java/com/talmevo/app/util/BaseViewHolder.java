package com.talmevo.app.util;

import android.view.View;
import android.widget.ImageView;

/**
 * Tag of every row view: holds the optional row-indicator views that IKRowConfig looks up once
 * in onViewCreated and shows or hides in populateView. Row configs subclass it for their own views.
 */
public class BaseViewHolder {

    /** The "next page" arrow of a row, id disclosure_indicator. */
    public ImageView disclosureIndicator;

    /** The arrow of a navigation cell, id navigationCellDisclosureIndicator. */
    public ImageView navigationDisclosureIndicator;

    /** The plain favourite mark, id favorite_indicator. */
    public View favoriteIndicator;

    /** The tappable favourite star, id favorite_star. */
    public ImageView favoriteStar;

    public BaseViewHolder() {
    }
}
