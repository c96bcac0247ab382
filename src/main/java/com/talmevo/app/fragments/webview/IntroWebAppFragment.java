package com.talmevo.app.fragments.webview;

import android.os.Bundle;

import com.talmevo.app.fragments.IKWebAppViewController;
import com.talmevo.app.interfaceKit.IKWebAppViewConfig;

/**
 * An intro page of the web app (e.g. path "intro?index=0"), under the web app url with the
 * locale and layout=mobile as the web app screens build it.
 */
public class IntroWebAppFragment extends IKWebAppViewController {

    public static IntroWebAppFragment newInstance(String path) {
        IKWebAppViewConfig config = new IKWebAppViewConfig();
        config.path = path;
        config.htmlUrl = config.constructHtmlUrl();

        IntroWebAppFragment fragment = new IntroWebAppFragment();
        Bundle args = new Bundle();
        args.putParcelable("config", config);
        fragment.setArguments(args);
        return fragment;
    }
}
