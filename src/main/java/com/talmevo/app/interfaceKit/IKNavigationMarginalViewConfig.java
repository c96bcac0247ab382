package com.talmevo.app.interfaceKit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talmevo.app.dataKit.DKDataObject;

/**
 * A marginal view holding one navigation button ("navigationButton"), e.g. a footer leading to
 * another screen.
 */
public class IKNavigationMarginalViewConfig extends IKMarginalViewConfig {

    public NavigationButton navigationButton;

    public IKNavigationMarginalViewConfig() {
    }

    public IKNavigationMarginalViewConfig(IKNavigationMarginalViewConfig other) {
        super(other);
        if (other.navigationButton != null)
            navigationButton = other.navigationButton.deepCopy();
    }

    @Override
    public IKNavigationMarginalViewConfig deepCopy() {
        return new IKNavigationMarginalViewConfig(this);
    }

    @Override
    public View createView(LayoutInflater inflater, DKDataObject dataObject) {
        // The button themes its parent's background, so it gets a container of its own.
        LinearLayout container = new LinearLayout(inflater.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (navigationButton != null)
            container.addView(navigationButton.createView(inflater, container, dataObject));
        return container;
    }
}
