/*
 * Holds the settings for a collection screen (a row height, one or several row prototypes and a
 * data array) and turns them into an IKCollectionViewFragment. The copy constructor backs
 * deepCopy, and instantiate hands the config itself to the fragment as a parcelable argument.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.fragments.base.IKCollectionViewFragment;

import java.util.ArrayList;

public class IKCollectionViewConfig extends IKViewConfig {

    public int rowHeight;
    public IKRowConfig cellPrototype;
    public ArrayList<IKRowConfig> cellPrototypes;

    public DKDataArray dataArray;

    public IKCollectionViewConfig()
    {
        // New configs start with a row height of 44, and every reference field is left null until
        // a caller sets it.
        rowHeight = 44;
        cellPrototype = null;
        cellPrototypes = null;
        dataArray = null;
    }

    protected IKCollectionViewConfig(IKCollectionViewConfig config)
    {
        super(config);
        this.rowHeight = config.rowHeight;

        // Each reference part is deep-copied only when the source has one, so a null source field
        // stays null in the copy.
        if (config.cellPrototype != null)
        {
            this.cellPrototype = config.cellPrototype.deepCopy();
        }

        if (config.cellPrototypes != null)
        {
            this.cellPrototypes = new ArrayList<IKRowConfig>();
            for (IKRowConfig cellConfig : config.cellPrototypes)
            {
                this.cellPrototypes.add(cellConfig.deepCopy());
            }
        }

        if (config.dataArray != null)
        {
            this.dataArray = config.dataArray.deepCopy();
        }
    }

    public Fragment instantiate(Context context) {
        Fragment fragment = new IKCollectionViewFragment();
        Bundle args = new Bundle();
        // The config is stored under the "config" key, and the fragment receives it only through
        // this arguments bundle.
        args.putParcelable("config", this);
        fragment.setArguments(args);
        return fragment;
    }

    public IKCollectionViewConfig deepCopy() {
        return new IKCollectionViewConfig(this);
    }


}
