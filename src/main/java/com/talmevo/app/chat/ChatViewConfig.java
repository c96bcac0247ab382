package com.talmevo.app.chat;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.interfaceKit.IKViewConfig;

/**
 * The chat with one user (chatUserId, the user's inside_id).
 */
public class ChatViewConfig extends IKViewConfig {

    public String chatUserId;

    public ChatViewConfig() {
        // The other user's name, once the chat has its object.
        title = "@dataObject.name";
    }

    public ChatViewConfig(ChatViewConfig other) {
        super(other);
        chatUserId = other.chatUserId;
    }

    @Override
    public ChatViewConfig deepCopy() {
        return new ChatViewConfig(this);
    }

    @Override
    public Fragment instantiate(Context context) {
        Fragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putParcelable("config", this);
        fragment.setArguments(args);
        return fragment;
    }
}
