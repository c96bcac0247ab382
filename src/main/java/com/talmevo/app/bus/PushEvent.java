package com.talmevo.app.bus;

import androidx.fragment.app.Fragment;

/**
 * Asks the navigation host to push a fragment, optionally into a given tab.
 */
public class PushEvent {

    public static final int NO_TAB = -1;

    public final Fragment fragment;
    public final int tabIndex;

    public PushEvent(Fragment fragment) {
        this(fragment, NO_TAB);
    }

    public PushEvent(Fragment fragment, int tabIndex) {
        this.fragment = fragment;
        this.tabIndex = tabIndex;
    }

    public boolean hasTabIndex() {
        return tabIndex != NO_TAB;
    }
}
