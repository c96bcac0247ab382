/*
 * Turns a configured relative path into the full web app URL that a web view screen loads.
 * webAppPath fills in the data object's inside_id, adds the locale prefix and forces the mobile
 * layout. constructHtmlUrl joins that path to the configured server URL. instantiate stores the
 * result in htmlUrl before passing the config to IKWebAppViewController.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.fragments.IKWebAppViewController;
import com.talmevo.app.util.Helper;

public class IKWebAppViewConfig extends IKHtmlViewConfig {

    public String path;

    public IKWebAppViewConfig() {
        path = null;
    }

    protected IKWebAppViewConfig(IKWebAppViewConfig other) {
        super(other);

        path = other.path;
    }

    @Override
    public IKWebAppViewConfig deepCopy() {
        return new IKWebAppViewConfig(this);
    }

    public String constructHtmlUrl()
    {
        String serverUrl = App.configuration.webAppUrl();

        // The trailing slash added to the server URL, together with the leading slash removed
        // below, keeps a single slash at the join.
        if (!serverUrl.endsWith("/")) serverUrl += "/";

        String path = webAppPath();
        // Without a path the web app opens at its root.
        if (path == null) return serverUrl;
        if (path.startsWith("/")) path = path.substring(1);

        return serverUrl + path;
    }

    public String webAppPath() {

        String result = path;

        if (result == null)
            return null;

        // With locale en and inside_id 42, the path /events/:inside_id becomes events/:inside_id,
        // then events/42, then en/events/42, and finally en/events/42?layout=mobile.
        if (result.length() > 1 && result.startsWith("/"))
            result = result.substring(1);

        // prepare inside_id if necessary -> replace specific text
        if (result.contains(":inside_id")) {

            String insideId = null;

            if (internDataObject != null) {
                insideId = (String) internDataObject.valueForKeyPath("inside_id");
            }

            // This throws when there is no bound data object or it has no inside_id value; the
            // value must also be a String, or the cast above fails.
            if (insideId == null) {
                throw new AssertionError(String.format("ERROR - tied to resolve path: %s without dataObject", path));
            }

            result = result.replace(":inside_id", insideId);
        }

        String localeId = Helper.usedLocaleIdentifier();

        String language = localeId + "/";

        if (!result.startsWith(language)) {
            result = language + result;
        }

        // force layout=mobile
        if (!result.contains("layout=mobile")) {

            // Uri.Builder adds the parameter with ? or & depending on whether the path already has
            // a query.
            Uri.Builder builder = Uri.parse(result).buildUpon();

            builder.appendQueryParameter("layout", "mobile");

            result = builder.build().toString();
        }

        return result;
    }

    @Override
    public Fragment instantiate(Context context) {

        IKWebAppViewController fragment = new IKWebAppViewController();

        // resolve url
        this.htmlUrl = constructHtmlUrl();

        Bundle args = new Bundle();
        args.putParcelable("config", this);

        fragment.setArguments(args);

        return fragment;
    }
}
