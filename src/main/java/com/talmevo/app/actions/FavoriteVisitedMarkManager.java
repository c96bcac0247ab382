/*
 * Draws the favorite star and the favorite indicator for a given favorite and visited state;
 * AddToFavorites and MarkVisited both call it after they toggle a state.
 */
package com.talmevo.app.actions;

import android.view.View;
import android.widget.ImageView;

import com.talmevo.app.resourceManager.AssetHolder;

public class FavoriteVisitedMarkManager {

    public FavoriteVisitedMarkManager() {
    }

    /**
     * Picks one of four star images from the two flags. Only the favorite-only case and the
     * neither case change scale and rotation. For example, isFave true, wasVisited false and
     * shouldAnimated true swap in the selected image and animate to rotation -360 at scale 0.8.
     * Both visited cases keep the current scale.
     */
    public void manage(ImageView faveStar, View faveIndicator, boolean isFave, boolean wasVisited, boolean shouldAnimated) {

            if (faveStar != null && faveStar.getVisibility() != View.GONE) {
                if (isFave && wasVisited) {
                    faveStar.setImageBitmap(AssetHolder.getFavoriteButtonVisitedSelected());

                } else if (isFave) {
                    faveStar.setImageBitmap(AssetHolder.getFavoriteButtonSelected());
                    if (shouldAnimated) {
                        faveStar.animate().rotation(-360).scaleX(0.8f).scaleY(0.8f);
                    } else {
                        faveStar.setScaleX(0.8f);
                        faveStar.setScaleY(0.8f);
                    }


                } else if (wasVisited) {
                    faveStar.setImageBitmap(AssetHolder.getFavoriteButtonVisited());
                } else {
                    faveStar.setImageBitmap(AssetHolder.getFavoriteButton());
                    if (shouldAnimated) {
                        faveStar.animate().rotation(360).scaleX(1).scaleY(1);
                    } else {
                        faveStar.setScaleX(1);
                        faveStar.setScaleY(1);
                    }
                }

            }

            if (faveIndicator != null && faveIndicator.getVisibility() != View.GONE) {
                // INVISIBLE rather than GONE keeps the indicator's layout space and lets the
                // visibility check above match again on later calls.
                faveIndicator.setVisibility(isFave ? View.VISIBLE : View.INVISIBLE);
            }

    }
}
