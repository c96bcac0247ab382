/*
 * Settings for a feed list screen, namely a feed URL and whether an RSS link is shown. They are
 * turned into an IKFeedTableViewController that receives the config as its "config" argument.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.fragments.IKFeedTableViewController;

public class IKFeedTableViewConfig extends IKViewConfig {

    public IKFeedTableViewConfig() {
        feedURL = null;
        showsRssLink = false;
    }

    protected IKFeedTableViewConfig(IKFeedTableViewConfig config) {
        super(config);

        this.feedURL = config.feedURL;
        this.showsRssLink = config.showsRssLink;

        // init runs after both fields are copied, so it sees the copy's values rather than the
        // defaults.
        init();
    }

    @Override
    public Fragment instantiate(Context context) {
        IKFeedTableViewController fragment = new IKFeedTableViewController();
        Bundle args = new Bundle();
        args.putParcelable("config", this);
        fragment.setArguments(args);
        return fragment;
    }

    public IKFeedTableViewConfig deepCopy() {
        return new IKFeedTableViewConfig(this);
    }

    public String feedURL;
    public boolean showsRssLink;

}
