/*
 * Settings for an HTML screen: a source given as URL, snippet, file or string, a content type, and
 * browser flags, handed to an HTMLViewController under "config". New configs default to the
 * internal browser, with HTTP links not loaded internally and every source unset.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.fragments.HTMLViewController;

public class IKHtmlViewConfig extends IKViewConfig {

    public IKHtmlViewConfig() {
        internalBrowser = true;
        loadHttpLinksInternally = false;
        htmlUrl = null;
        htmlSnippet = null;
        htmlFile = null;
        htmlString = null;
        webContentType = null;
    }

    protected IKHtmlViewConfig(IKHtmlViewConfig config) {
        super(config);

        this.internalBrowser = config.internalBrowser;
        this.loadHttpLinksInternally = config.loadHttpLinksInternally;
        this.htmlUrl = config.htmlUrl;
        this.htmlSnippet = config.htmlSnippet;
        this.htmlFile = config.htmlFile;
        this.htmlString = config.htmlString;
        this.webContentType = config.webContentType;

        // init runs after all fields are copied, so it works on the copied values.
        init();
    }


    @Override
    public Fragment instantiate(Context context) {
        HTMLViewController fragment = new HTMLViewController();
        Bundle args = new Bundle();
        args.putParcelable("config", this);
        fragment.setArguments(args);
        return fragment;
    }

    public IKHtmlViewConfig deepCopy() {
        return new IKHtmlViewConfig(this);
    }

    public boolean internalBrowser;
    public boolean loadHttpLinksInternally;
    public String htmlUrl;
    public String htmlSnippet;
    public String htmlFile;
    public String htmlString;
    public String webContentType;

    /**
     * Returns htmlUrl unchanged, with no fallback to the snippet, file or string sources.
     */
    public String getHtmlUrl()
    {
        return htmlUrl;
    }
}
