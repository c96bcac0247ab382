/*
 * A plain View with the three standard constructors, so it can be used in XML layouts; it adds no
 * behaviour.
 */
package com.talmevo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SeparatorView extends View {

    public SeparatorView(Context context) {
        super(context);
    }

    public SeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
