/*
 * Builds a clickable navigation row that shows a translated title and an optional disclosure
 * arrow, styled from theme values. On click, when title and item are set, the row's action first
 * takes its link from the item by calling the method named by title. The action then processes the
 * view, the item and the data array set through setDataArray. Copies call deepCopy on the action
 * and the data array.
 */
package com.talmevo.app.interfaceKit;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevo.app.appkit.R;
import com.talmevo.app.config.Configurator;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.resourceManager.AssetHolder;
import com.talmevo.app.themeKit.TKThemeManager;

public class NavigationButton implements DeepCopyable<NavigationButton> {

    /**
     * Layout shared by all buttons; it must contain the text1, text2, image1 and disclosure
     * indicator ids.
     */
    private static int RESOURCE_ID = R.layout.cell_navigation_cell;

    public IKActionConfig action;
    public String title;
    public boolean disclosureIndicator;

    /**
     * Set once through setDataArray and passed to the action on each click.
     */
    private DKDataArray dataArray;

    public int numberOfLines;

    public NavigationButton() {
        action = null;
        title = null;
        disclosureIndicator = false;
        numberOfLines = 1;
    }

    public NavigationButton(NavigationButton other) {

        if (other.action != null)
            action = other.action.deepCopy();

        title = other.title;
        disclosureIndicator = other.disclosureIndicator;
        numberOfLines = other.numberOfLines;

        if (other.dataArray != null)
            dataArray = other.dataArray.deepCopy();
    }

    @Override
    public NavigationButton deepCopy() {
        return new NavigationButton(this);
    }

    public View createView(LayoutInflater inflater, ViewGroup parent, final DKDataObject item) {

        LinearLayout cell = (LinearLayout) inflater.inflate(RESOURCE_ID, parent, false);

        TextView title = cell.findViewById(R.id.text1);
        ImageView image = cell.findViewById(R.id.image1);

        // The layout's image and second text are not used by this row and are always hidden.
        image.setVisibility(View.GONE);
        cell.findViewById(R.id.text2).setVisibility(View.GONE);

        // title serves both as a LanguageManager key here and as a method name on the item at
        // click time.
        title.setText(LanguageManager.getInstance().getString(this.title));

        title.setMaxLines(numberOfLines);

        final ImageView disclosure = cell.findViewById(R.id.navigationCellDisclosureIndicator);

        if (disclosureIndicator) {
            disclosure.setVisibility(View.VISIBLE);
            disclosure.setImageBitmap(AssetHolder.getDisclosureIndicator());
        } else {
            disclosure.setVisibility(View.GONE);
        }

        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (action != null) {

                    // resolve the link from the item using the title as method name
                    if (NavigationButton.this.title != null && item != null) {
                        // When title and item are both set, the stored action's link is
                        // overwritten on each click before processing.
                        action.link = item.getValueForMethod(NavigationButton.this.title);
                    }

                    action.process(view, item, dataArray);
                }
            }
        });

        String colorHex = Configurator.getInstance().getThemeColorValueForKey("navigation_marginal_view_color_for_background");
        if (colorHex.length() != 0) {
            // This colours the parent container, not the row; an empty theme value leaves the
            // existing background.
            parent.setBackgroundColor(Color.parseColor(colorHex));
        }
        colorHex = Configurator.getInstance().getThemeColorValueForKey("navigation_marginal_view_color_for_text");
        if (!colorHex.equals("")) {
            // One text colour tints both the title and the disclosure arrow.
            int color = Color.parseColor(colorHex);
            title.setTextColor(color);
            disclosure.setColorFilter(color);
        }

        String fontFamily = Configurator.getInstance().getThemeStringValueForKey("navigation_marginal_view_font_family");
        if (fontFamily.length() != 0) {
            Typeface typeface = TKThemeManager.getInstance().getTypeface(fontFamily, cell.getContext());
            if (typeface != null) {
                title.setTypeface(typeface);
            }
        }
        String fontSize = Configurator.getInstance().getThemeStringValueForKey("navigation_marginal_view_font_size");
        // The theme value must parse as an integer; 0 or less keeps the layout's text size, and a
        // positive value is applied in sp.
        int fSize = Integer.parseInt(fontSize);
        if (fSize > 0) {
            title.setTextSize(fSize);
        }
        return cell;
    }

    public void setDataArray(DKDataArray dataArray) {

        // Only the first non-null array is kept; later calls are ignored once one is set.
        if (this.dataArray == null)
            this.dataArray = dataArray;
    }
}
