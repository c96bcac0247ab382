/*
 * Toggles a data object's visited state and shows the change in the tapped view, in the same way
 * AddToFavorites handles favorites. Each call flips the state and shows a localized toast. It then
 * either relabels a TextView with the opposite action or redraws the star through
 * FavoriteVisitedMarkManager with the current favorite flag. A radial menu animation plays when
 * the view carries an action_menu tag, and a RefreshEvent is posted; no syncer is run.
 */
package com.talmevo.app.actions;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmevo.app.appkit.R;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.RefreshEvent;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKActionConfig;
import com.talmevo.app.resourceManager.AssetHolder;
import com.talmevo.app.util.LOG;

public class MarkVisited extends IAction {

    @Override
    public void process(IKActionConfig actionConfig, View view, DKDataObject dataObject, DKDataArray dataArray) {

        // Either lookup may be null; the mark manager skips missing views.
        View faveIndicator = view.findViewById(R.id.favorite_indicator);
        ImageView faveStar = view.findViewById(R.id.favorite_star);

        // willBeVisited only picks the radial menu animation.
        boolean willBeVisited = false;
        if (dataObject.wasVisited()) {
            LOG.info("delete %s", dataObject);
            dataObject.markUnvisited();
            Toast.makeText(view.getContext(), LanguageManager.getInstance().getString("Marked Unvisited"), Toast.LENGTH_SHORT).show();

            if (view instanceof TextView) {
                ((TextView) view).setText(LanguageManager.getInstance().getString("Mark as Visited"));
            } else {
                FavoriteVisitedMarkManager faveManager = new FavoriteVisitedMarkManager();
                // The favorite flag is read unchanged, so the star keeps its favorite look and
                // only the visited variant is dropped.
                faveManager.manage(faveStar, faveIndicator, dataObject.isFavorite(), false, true);
            }
        }
        else {
            LOG.info("add %s", dataObject);
            dataObject.markVisited();
            Toast.makeText(view.getContext(), LanguageManager.getInstance().getString("Marked Visited"), Toast.LENGTH_SHORT).show();

            if (view instanceof TextView) {
                ((TextView) view).setText(LanguageManager.getInstance().getString("Mark Unvisited"));
            } else {
                FavoriteVisitedMarkManager faveManager = new FavoriteVisitedMarkManager();
                // Passes true for wasVisited because the object was just marked; with isFavorite
                // also true this picks the visited-selected star.
                faveManager.manage(faveStar, faveIndicator, dataObject.isFavorite(), true, true);
            }
            willBeVisited = true;
        }

        if (view.getTag(R.id.action_menu) != null) {
            AnimationDrawable animation = AssetHolder.getRadialMenuAnimation(willBeVisited);
            ((ImageView)view.findViewById(R.id.image1)).setImageDrawable(animation);
            animation.start();
            animation.setVisible(true,true);
        }

        BusProvider.getInstance().post(new RefreshEvent());

    }

}
