/*
 * Action that opens the chat screen. It looks up the view config registered as "Chats", copies the
 * data object's "inside_id" into it as the chat user id, and passes along any data array and
 * non-empty title. The resulting fragment is not pushed directly; a PushEvent is posted on the
 * app's event bus instead.
 */
package com.talmevo.app.interfaceKit;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.activities.AppKitActivity;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.chat.ChatViewConfig;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;

public class IKPresentChatViewActionConfig extends IKActionConfig {

    /**
     * method and viewControllerId are set after the super copy, so every copy targets "Chats"
     * whatever its source held.
     */
    public IKPresentChatViewActionConfig(IKPresentChatViewActionConfig config) {
        super(config);
        method = "presentViewController";
        viewControllerId = "Chats";
    }

    @Override
    public IKPresentChatViewActionConfig deepCopy() {
        return new IKPresentChatViewActionConfig(this);
    }

    @Override
    public void process(IKSectionConfig sectionConfig, IKRowConfig rowConfig, View view, DKDataObject dataObject, DKDataArray dataArray) {
        // The cast requires the view to belong to an AppKitActivity. If the config found is not a
        // ChatViewConfig, the action silently does nothing.
        IKViewConfig viewConfig = ((App) ((AppKitActivity) view.getContext()).getApplication()).getViewConfig(viewControllerId);
        if (!(viewConfig instanceof ChatViewConfig)) return;
        ChatViewConfig config = (ChatViewConfig) viewConfig;
        if (dataObject != null) {
            // Any failure reading or casting "inside_id" is rethrown as an unchecked exception
            // instead of being ignored.
            try {
                config.chatUserId = (String) dataObject.valueForKeyPath("inside_id");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            config.setDataObject(dataObject);
        }
        if (dataArray != null) {
            config.setInternDataArray(dataArray);
        }
        // The action's own title replaces the chat screen's title only when it is non-empty.
        if (!TextUtils.isEmpty(title)) {
            config.title = title;
        }
        Fragment fragment = config.instantiate(view.getContext());
        // A bus subscriber must handle PushEvent to actually show the fragment.
        BusProvider.getInstance().post(new PushEvent(fragment));
    }
}
