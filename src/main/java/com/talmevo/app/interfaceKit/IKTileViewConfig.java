/*
 * Describes a screen of tiles with optional header, sub-header, footer, floating and pop-up views,
 * plus border settings. The copy constructor copies each tile and marginal view through deepCopy.
 * invalidate cascades from this config down to every marginal view and tile. instantiate hands the
 * config itself to an IKTileViewFragment as the parcelable "config" argument. enabledTiles returns
 * the tiles that report themselves enabled once the bound data object has been forwarded to them.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.fragments.base.IKTileViewFragment;

import java.util.ArrayList;
import java.util.List;

public class IKTileViewConfig extends IKViewConfig {

    public ArrayList<IKRowConfig> tiles;
    public IKMarginalViewConfig floatingView;
    public IKMarginalViewConfig popUpView = null;
    public IKMarginalViewConfig headerView;
    public IKMarginalViewConfig subHeaderView;
    public IKMarginalViewConfig footerView;
    public Float borderRadius;
    public Float borderWidth;
    public boolean leadingEdgeLayout;

    public IKTileViewConfig() {}

    public IKTileViewConfig(IKTileViewConfig other) {
        super(other);

        // A null tile list stays null in the copy rather than becoming empty.
        if (other.tiles != null) {

            tiles = new ArrayList<IKRowConfig>();

            for (IKRowConfig row : other.tiles) {
                IKRowConfig duplicated = row.deepCopy();
                tiles.add(duplicated);
            }
        }

        if (other.popUpView != null) {
            popUpView = other.popUpView.deepCopy();
        }
        if (other.headerView != null) {
            headerView = other.headerView.deepCopy();
        }
        if (other.subHeaderView != null) {
            subHeaderView = other.subHeaderView.deepCopy();
        }
        if (other.footerView != null) {
            footerView = other.footerView.deepCopy();
        }
        if (other.floatingView != null) {
            floatingView = other.floatingView.deepCopy();
        }

        // Float objects are immutable, so copying the reference is enough here.
        borderRadius = other.borderRadius;
        borderWidth = other.borderWidth;
        leadingEdgeLayout = other.leadingEdgeLayout;
    }

    @Override
    public IKViewConfig deepCopy() {
        return new IKTileViewConfig(this);
    }

    @Override
    public Fragment instantiate(Context context) {

        // The fragment is created by class name, so IKTileViewFragment needs a public no-argument
        // constructor.
        Fragment result = Fragment.instantiate(context, IKTileViewFragment.class.getName());

        Bundle args = new Bundle();
        args.putParcelable("config", this);

        result.setArguments(args);

        return result;
    }

    @Override
    public void invalidate() {

        super.invalidate(); // calls init
        if (floatingView != null)
            floatingView.invalidate();
        if (popUpView != null)
            popUpView.invalidate();
        if (headerView != null)
            headerView.invalidate();
        if (subHeaderView != null)
            subHeaderView.invalidate();
        if (footerView != null)
            footerView.invalidate();

        if (tiles != null) {
            for (IKRowConfig tile : tiles) {
                tile.invalidate();
            }
        }
    }

    public List<IKRowConfig> enabledTiles() {

        List<IKRowConfig> result = new ArrayList<>();

        // tiles must be non-null when this runs.
        for (IKRowConfig row : tiles) {

            // The data object is pushed into every tile before its isEnabled check, so a tile's
            // enabled state can depend on it; this changes the stored tile configs themselves, not
            // copies.
            if (internDataObject != null) {
                row.setDataObject(internDataObject);
                row.forwardedDataObject = true;
            }

            if (row.isEnabled())
                result.add(row);
        }

        return result;
    }
}
