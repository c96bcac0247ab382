package com.talmevo.app.fragments;

import com.talmevo.app.fragments.base.IKCollectionViewFragment;
import com.talmevo.app.interfaceKit.IKEventsTableViewConfig;

/**
 * The events list; it opens at the first event that has not ended yet.
 */
public class EventsTableVIewFragment extends IKCollectionViewFragment {

    private boolean opened;

    @Override
    protected void reload() {
        super.reload();
        // Only when the list opens; later reloads keep the user's scroll position.
        if (!opened) {
            opened = true;
            final int nowIndex = ((IKEventsTableViewConfig) getConfig()).nowIndex();
            if (nowIndex > 0) {
                // once the list is laid out, which would otherwise bring it back to its top
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(nowIndex);
                    }
                });
            }
        }
    }
}
