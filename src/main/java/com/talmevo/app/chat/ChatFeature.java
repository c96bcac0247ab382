package com.talmevo.app.chat;

import com.talmevo.app.App;
import com.talmevo.app.interfaceKit.IKViewConfig;

/**
 * The chat feature: the config class "ChatViewConfig" and the view "Chats".
 */
public class ChatFeature implements App.Feature {

    public static final String CHATS_VIEW_ID = "Chats";

    @Override
    public Class configClassForName(String className) {
        return "ChatViewConfig".equals(className) ? ChatViewConfig.class : null;
    }

    @Override
    public IKViewConfig viewConfigForId(String id) {
        return CHATS_VIEW_ID.equals(id) ? new ChatViewConfig() : null;
    }
}
