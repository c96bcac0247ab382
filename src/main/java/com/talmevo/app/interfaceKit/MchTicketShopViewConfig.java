/*
 * Web app screen config that adds no fields and differs from its parent only in handing the config
 * to a MchTicketShopViewController.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.fragments.MchTicketShopViewController;

public class MchTicketShopViewConfig extends IKWebAppViewConfig {

    public MchTicketShopViewConfig() {
    }

    protected MchTicketShopViewConfig(MchTicketShopViewConfig other) {
        super(other);
    }

    @Override
    public MchTicketShopViewConfig deepCopy() {
        return new MchTicketShopViewConfig(this);
    }

    @Override
    public Fragment instantiate(Context context) {

        Fragment result = new MchTicketShopViewController();

        // resolve url
        this.htmlUrl = constructHtmlUrl();

        // htmlUrl is set just above, before the config is parceled, so the controller receives the
        // resolved URL.
        Bundle args = new Bundle();
        args.putParcelable("config", this);

        result.setArguments(args);

        return result;
    }
}
