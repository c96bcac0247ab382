package com.talmevo.app.config;

import android.content.Context;

import com.talmevo.app.appkit.R;

/**
 * The endpoints and names of this build, read from the string resources of res/values/settings.xml.
 */
public class Configuration {

    private final Context context;

    public Configuration(Context context) {
        this.context = context;
    }

    /** Base URL of the login API, e.g. "http://127.0.0.1:8765/login/". */
    public String loginApiUrl() {
        return context.getString(R.string.login_api_url);
    }

    /** Base URL of the data API. */
    public String dataApiUrl() {
        return context.getString(R.string.data_api_url);
    }

    /** Base URL of the web app that web views and intro pages load their paths from. */
    public String webAppUrl() {
        return context.getString(R.string.web_app_url);
    }

    /** Host (without scheme) that shared permalinks point at. */
    public String shareUrl() {
        return context.getString(R.string.share_host);
    }

    /** Short name of the project, the prefix of the push topics; empty when there is none. */
    public String projectShortName() {
        return context.getString(R.string.project_short_name);
    }
}
