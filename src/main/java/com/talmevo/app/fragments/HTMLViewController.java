package com.talmevo.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKConfig;
import com.talmevo.app.interfaceKit.IKHtmlViewConfig;

/**
 * Shows the "config" argument's (IKHtmlViewConfig) htmlUrl, else its htmlString, htmlSnippet
 * (both may be "@dataObject.x" expressions) or htmlFile (an asset) in a web view.
 * Tapped http links load in this view with loadHttpLinksInternally, else in a new in-app HTML
 * screen with internalBrowser, else in the device's browser; other links (mailto:, tel:) go to
 * the device.
 */
public class HTMLViewController extends Fragment {

    protected WebView webView;

    public IKHtmlViewConfig getConfig() {
        return getArguments().getParcelable("config");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final IKHtmlViewConfig config = getConfig();
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(config, url);
            }
        });

        DKDataObject dk = config.getDKDataObject();
        String mimeType = config.webContentType != null ? config.webContentType : "text/html";
        String html = config.htmlString != null ? config.htmlString : config.htmlSnippet;
        if (config.getHtmlUrl() != null) {
            webView.loadUrl(config.getHtmlUrl());
        } else if (html != null) {
            if (dk != null) {
                html = IKConfig.resolveStringValue(html, dk);
            }
            webView.loadDataWithBaseURL(null, html, mimeType, "utf-8", null);
        } else if (config.htmlFile != null) {
            webView.loadUrl("file:///android_asset/" + config.htmlFile);
        }
        return webView;
    }

    /**
     * Handles a tapped link; returns false when the web view itself should load it.
     */
    protected boolean openLink(IKHtmlViewConfig config, String url) {
        boolean http = url.startsWith("http:") || url.startsWith("https:");
        if (http && (config.loadHttpLinksInternally || isInternalLink(url))) {
            return false;
        }
        if (http && config.internalBrowser) {
            IKHtmlViewConfig browser = new IKHtmlViewConfig();
            browser.htmlUrl = url;
            BusProvider.getInstance().post(new PushEvent(browser.instantiate(getActivity())));
            return true;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Whether a tapped http link belongs to this screen's own site and stays in this view.
     */
    protected boolean isInternalLink(String url) {
        return false;
    }
}
