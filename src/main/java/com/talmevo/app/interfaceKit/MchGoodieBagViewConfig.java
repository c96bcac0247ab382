/*
 * Screen config that adds no fields of its own; instantiate passes the config unchanged as the
 * "config" argument of a MchGoodieBagFragment.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.fragments.MchGoodieBagFragment;

public class MchGoodieBagViewConfig extends IKHtmlViewConfig {

    public MchGoodieBagViewConfig() {
    }

    protected MchGoodieBagViewConfig(MchGoodieBagViewConfig other) {
        super(other);
    }

    @Override
    public MchGoodieBagViewConfig deepCopy() {
        return new MchGoodieBagViewConfig(this);
    }

    @Override
    public Fragment instantiate(Context context) {

        // Unlike the web app configs, no URL is resolved here before parceling.
        Fragment result = new MchGoodieBagFragment();

        Bundle args = new Bundle();
        args.putParcelable("config", this);

        result.setArguments(args);

        return result;
    }
}
