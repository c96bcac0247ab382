/*
 * Web-app screen for a questionnaire. instantiate builds the page URL through constructHtmlUrl,
 * then hands this config to an IKQuestionnaireController as a parcelable argument.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.fragments.IKQuestionnaireController;
import com.talmevo.app.util.Helper;

public class IKQuestionnaireConfig extends IKWebAppViewConfig {

    protected IKQuestionnaireConfig(IKQuestionnaireConfig config) {
        super(config);
    }

    public IKQuestionnaireConfig() {
    }

    @Override
    public IKQuestionnaireConfig deepCopy() {
        return new IKQuestionnaireConfig(this);
    }

    @Override
    public Fragment instantiate(Context context) {
        Fragment fragment = new IKQuestionnaireController();
        // htmlUrl is set before the config is parceled, so the controller receives the computed
        // URL.
        htmlUrl = constructHtmlUrl();
        Bundle args = new Bundle();
        args.putParcelable("config", this);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the locale-prefixed relative path with a mobile layout parameter. Example with locale
     * identifier "en": "view/Questionnaire" becomes "en/view/Questionnaire", then
     * "en/view/Questionnaire?layout=mobile".
     */
    @Override
    public String webAppPath() {
        String localePrefix = Helper.usedLocaleIdentifier();
        localePrefix += "/";
        String path = "view/Questionnaire";
        if (!path.startsWith(localePrefix)) {
            path = localePrefix + path;
        }

        //Ensure we have layout=mobile param
        if (!path.contains("layout=mobile")) {
            Uri.Builder uriBuilder =  Uri.parse(path).buildUpon();
            uriBuilder.appendQueryParameter("layout", "mobile");
            path = uriBuilder.build().toString();
        }
        return path;
    }
}
