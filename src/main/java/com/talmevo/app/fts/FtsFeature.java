/*
 * Adds full-text search to the app's feature lookups: it maps the class name "IKSearchViewConfig"
 * to that class and the view id "Search" to a search config, and returns null for any other name
 * or id.
 */
package com.talmevo.app.fts;

import com.talmevo.app.App;
import com.talmevo.app.interfaceKit.IKViewConfig;

/**
 * Full-text search: contributes the config class "IKSearchViewConfig" and the view id "Search".
 */
public class FtsFeature implements App.Feature {

    public static final String SEARCH_VIEW_ID = "Search";

    @Override
    public Class configClassForName(String className) {
        return IKSearchViewConfig.class.getSimpleName().equals(className) ? IKSearchViewConfig.class : null;
    }

    @Override
    public IKViewConfig viewConfigForId(String id) {
        if (!SEARCH_VIEW_ID.equals(id))
            return null;
        // Each call makes a new config, with the requested id set as its view id.
        IKSearchViewConfig config = new IKSearchViewConfig();
        config.setViewID(id);
        return config;
    }
}
