package com.talmevo.app.fragments;

import com.talmevo.app.App;

/**
 * Shows a web-app page: the url that the config built (IKWebAppViewConfig.constructHtmlUrl,
 * set as htmlUrl on instantiate). Links within the web app stay in this view.
 */
public class IKWebAppViewController extends HTMLViewController {

    @Override
    protected boolean isInternalLink(String url) {
        return url.startsWith(App.configuration.webAppUrl());
    }
}
