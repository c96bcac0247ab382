package com.talmevo.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.talmevo.app.util.Helper;

/**
 * Callout shown in place of a highlighted map label: the label's text on a white box whose
 * bottom centre sits on the label's map position.
 */
public class ExtendedMapLabel extends TextView {

    private MapLabel parentLabel;

    public ExtendedMapLabel(Context context, String text) {
        super(context);
        setText(text);
        setTextColor(Color.BLACK);
        setTextSize(14);
        int padding = Helper.dipToPx(6);
        setPadding(padding, padding, padding, padding);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(Helper.dipToPx(4));
        background.setStroke(Helper.dipToPx(1), Color.DKGRAY);
        setBackground(background);
    }

    public void setParentLabel(MapLabel parentLabel) {
        this.parentLabel = parentLabel;
    }

    public MapLabel getParentLabel() {
        return parentLabel;
    }

    /**
     * Places the bottom centre of the callout at (x, y) with the given alpha.
     */
    public void transform(float x, float y, float alpha, boolean animated) {
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float translationX = x - getMeasuredWidth() / 2f;
        float translationY = y - getMeasuredHeight();
        if (animated) {
            animate().translationX(translationX).translationY(translationY).alpha(alpha);
        } else {
            setTranslationX(translationX);
            setTranslationY(translationY);
            setAlpha(alpha);
        }
    }
}
