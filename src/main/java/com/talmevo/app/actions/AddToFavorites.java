/*
 * Toggles a data object's favorite state and shows the change in the tapped view. Each call flips
 * the state and shows a localized toast. It then either relabels a TextView with the opposite
 * action or redraws the star and indicator through FavoriteVisitedMarkManager. When the view
 * carries an action_menu tag, the radial menu image plays the animation for the new state. Finally
 * a RefreshEvent is posted and the favorites syncer runs.
 */
package com.talmevo.app.actions;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmevo.app.App;
import com.talmevo.app.appkit.R;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.RefreshEvent;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKActionConfig;
import com.talmevo.app.resourceManager.AssetHolder;
import com.talmevo.app.util.LOG;

public class AddToFavorites extends IAction {

    public AddToFavorites() {
    }

    @Override
    public void process(IKActionConfig actionConfig, View view, DKDataObject dataObject, DKDataArray dataArray) {

        // Either lookup may return null, for example when the view is a plain TextView;
        // FavoriteVisitedMarkManager skips null views.
        View faveIndicator = view.findViewById(R.id.favorite_indicator);
        ImageView faveStar = view.findViewById(R.id.favorite_star);


        // Holds the state after the toggle, not before, and only selects the radial menu
        // animation.
        boolean willBeFavorite = false;
        if (dataObject.isFavorite()) {
            LOG.info("delete %s", dataObject);
            dataObject.removeFromFavorites();
            Toast.makeText(view.getContext(), LanguageManager.getInstance().getString("Deleted from Favorites"), Toast.LENGTH_SHORT).show();

            if (view instanceof TextView) {
                ((TextView) view).setText(LanguageManager.getInstance().getString("Add to Favorites"));
            } else {
                FavoriteVisitedMarkManager faveManager = new FavoriteVisitedMarkManager();
                faveManager.manage(faveStar, faveIndicator, false, dataObject.wasVisited(), true);
            }

        }
        else {
            LOG.info("add %s", dataObject);
            dataObject.addToFavorites();
            Toast.makeText(view.getContext(), LanguageManager.getInstance().getString("Added To Favorites"), Toast.LENGTH_SHORT).show();

            if (view instanceof TextView) {
                ((TextView) view).setText(LanguageManager.getInstance().getString("Delete From Favorites"));
            } else {
               FavoriteVisitedMarkManager faveManager = new FavoriteVisitedMarkManager();
               // Passes true for isFave because the object was just added; wasVisited is read
               // fresh so the visited variant of the star is kept.
               faveManager.manage(faveStar, faveIndicator, true, dataObject.wasVisited(), true);
           }
            willBeFavorite = true;
        }

        if (view.getTag(R.id.action_menu) != null) {
            AnimationDrawable animation = AssetHolder.getRadialMenuAnimation(willBeFavorite);
            ((ImageView)view.findViewById(R.id.image1)).setImageDrawable(animation);
            animation.start();
            animation.setVisible(true,true);
        }


        BusProvider.getInstance().post(new RefreshEvent());
        // Runs only after the local favorite state has been changed and the refresh has been
        // posted.
        App.favoritesSyncer.execute(null, false, null);
    }
}
