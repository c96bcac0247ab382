package com.talmevo.app.widget;

import android.view.ViewGroup;

import com.talmevo.models.Exhibitor;
import com.talmevo.models.TdomLoc;

/**
 * A label placed on the map for one location (TdomLoc). OutlineMapLabel is the label drawn by
 * the app; the map screen places it with transform and hears its taps through Listener.
 */
public interface MapLabel {

    TdomLoc getTDomLoc();

    void addToParentView(ViewGroup parent);

    void removeFromParentView();

    void setVisible(boolean visible);

    boolean isVisible();

    boolean representsSceneNode();

    /**
     * Puts the label's anchor at (x, y) of its parent, scaled and faded.
     */
    void transform(float x, float y, float scale, float alpha, boolean animated);

    String getControllerPath();

    void setHighlighted(boolean highlighted);

    boolean isHighlighted();

    void setFavorite(boolean favorite);

    boolean isFavorite();

    boolean isVisibleAtStandardViewingDistance();

    /**
     * Attaches the callout shown while the label is highlighted; null detaches it.
     */
    void setExtendedMapLabel(ExtendedMapLabel extendedMapLabel);

    Exhibitor getExhibitor();

    /**
     * Hears taps on map labels.
     */
    interface Listener {
        void onLabelClicked(MapLabel label);
    }
}
