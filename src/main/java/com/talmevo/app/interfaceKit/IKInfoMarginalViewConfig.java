/*
 * Builds a padded full-width TextView showing infoText, coloured from the theme key
 * text_plain_color_for_text when the theme defines it. createView keeps the view it built. A later
 * setInfoText stores the text for the next build and also updates that view in place. Copies take
 * only the text, never the built view.
 */
package com.talmevo.app.interfaceKit;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevo.app.config.Configurator;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.util.Helper;

/**
 * A marginal view showing one line of information, e.g. the header of the filter drawer. The
 * text can change after the view was built (setInfoText).
 */
public class IKInfoMarginalViewConfig extends IKMarginalViewConfig {

    public String infoText;

    /** The view built last, updated by setInfoText. */
    private transient TextView infoView;

    public IKInfoMarginalViewConfig() {
    }

    public IKInfoMarginalViewConfig(IKInfoMarginalViewConfig other) {
        super(other);
        infoText = other.infoText;
    }

    @Override
    public IKInfoMarginalViewConfig deepCopy() {
        return new IKInfoMarginalViewConfig(this);
    }

    /**
     * Before any createView the text is only stored. After several builds only the latest view
     * changes.
     */
    public void setInfoText(String text) {
        infoText = text;
        if (infoView != null)
            infoView.setText(text);
    }

    @Override
    public View createView(LayoutInflater inflater, DKDataObject dataObject) {
        infoView = new TextView(inflater.getContext());
        infoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = Helper.dipToPx(10);
        infoView.setPadding(padding, padding, padding, padding);
        String color = Configurator.getInstance().getThemeColorValueForKey("text_plain_color_for_text");
        // Color.parseColor throws IllegalArgumentException for a value it can't parse, so the
        // theme value must be a colour string such as #RRGGBB.
        if (!TextUtils.isEmpty(color))
            infoView.setTextColor(Color.parseColor(color));
        infoView.setText(infoText);
        return infoView;
    }
}
