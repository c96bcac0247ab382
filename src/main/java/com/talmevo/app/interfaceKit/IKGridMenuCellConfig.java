/*
 * Row configuration for a grid of action buttons tied to one data object. populateView asks
 * createButtons which actions the object supports, in a fixed order, and hands that list and the
 * object to a ButtonAdapter that builds one button per action. Actions with a second image or
 * title become toggle buttons whose checked state comes from the object's favorite or visited
 * status. A click passes the button view and the object to the action's process method.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.talmevo.app.actions.AddMedia;
import com.talmevo.app.actions.AddNote;
import com.talmevo.app.actions.AddToAddressBook;
import com.talmevo.app.actions.AddToCalendar;
import com.talmevo.app.actions.AddToFavorites;
import com.talmevo.app.actions.IAction;
import com.talmevo.app.actions.MarkVisited;
import com.talmevo.app.actions.Share;
import com.talmevo.app.actions.ShowOnMap;
import com.talmevo.app.appkit.R;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.themeKit.TKThemeManager;
import com.talmevo.app.util.BaseViewHolder;
import com.talmevo.app.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class IKGridMenuCellConfig extends IKRowConfig {
    public IKGridMenuCellConfig(){}

    public IKGridMenuCellConfig(IKGridMenuCellConfig config)
    {
        super(config);
    }

    public IKRowConfig deepCopy() {
        return new IKGridMenuCellConfig(this);
    }

    /**
     * Inflates the cell layout and tags it with a BaseViewHolder; populateView expects this layout
     * to contain a GridView with the id gridview.
     */
    protected View createViewIntern(LayoutInflater inflater, ViewGroup parent) {
        View view =  inflater.inflate(R.layout.cell_grid_menu_cell, parent, false);
        view.setTag(new BaseViewHolder());
        return view;
    }

    /**
     * Reports the inherited enabled flag as this row's enabled state.
     */
    public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * A new adapter and button list are built on every call, so the grid follows the object's
     * current support flags.
     */
    public void populateView(View view, DKDataObject dataObject) {
        super.populateView(view, dataObject);

        GridView gridview = view.findViewById(R.id.gridview);
        ButtonAdapter buttonAdapter = new ButtonAdapter(gridview.getContext(), dataObject, createButtons(dataObject));
        gridview.setAdapter(buttonAdapter);
    }

    @Override
    public void onViewCreated(View view) {

    }

    /**
     * Data for one button: images and titles for the normal and alternate states, plus the action
     * run on click. A non-null alternate image or title makes the adapter use a toggle button.
     */
    class ActionButtonHelper
    {
        public String titleImage;
        public String alternateTitleImage;
        public String title;
        public String alternateTitle;
        public IAction method;

        public ActionButtonHelper()
        {
            this.titleImage = null;
            this.alternateTitleImage = null;
            this.title = null;
            this.alternateTitle = null;
            this.method = null;
        }
    }

    /**
     * Buttons come in this order: favorite, map, share, calendar, address book, note and image,
     * visited. Share is always added, so a non-null object gets at least one button, and an object
     * that supports everything and has a location gets eight.
     */
    private ArrayList<ActionButtonHelper>   createButtons(DKDataObject dataObject)
    {
        ArrayList<ActionButtonHelper> buttons = new ArrayList<ActionButtonHelper>();

        // A null object gives an empty list and therefore an empty grid.
        if(dataObject == null) {
            return buttons;
        }

        // Titles are looked up through LanguageManager, with the English text as the key.
        if (dataObject.supportsFavorite())
        {
            ActionButtonHelper favoriteButton = new ActionButtonHelper();
            favoriteButton.titleImage = "actionbutton_favorite.png";
            favoriteButton.alternateTitleImage = "actionbutton_favorite_selected.png";
            favoriteButton.title = LanguageManager.getInstance().getString("Add to Favorites");
            favoriteButton.alternateTitle = LanguageManager.getInstance().getString("Remove from Favorites");
            favoriteButton.method = new AddToFavorites();
            buttons.add(favoriteButton);
        }

        // valueForKeyPath returns untyped values, so these casts assume the keys hold lists of
        // data objects and a single data object.
        List<DKDataObject> tdomLocs = (List<DKDataObject>) dataObject.valueForKeyPath("tdom_locs");
        List<DKDataObject> geoLocs = (List<DKDataObject>) dataObject.valueForKeyPath("geo_locs");
        DKDataObject geoLoc = (DKDataObject) dataObject.valueForKeyPath("geo_loc");

        // The map button appears when any of the three location sources is present. For example,
        // an object with empty location lists but a geo_loc still gets it.
        if ((tdomLocs != null && !tdomLocs.isEmpty())
                || (geoLocs != null && !geoLocs.isEmpty())
                || (geoLoc != null))
        {
            ActionButtonHelper mapButton = new ActionButtonHelper();
            mapButton.titleImage = "actionbutton_map.png";
            mapButton.title = LanguageManager.getInstance().getString("Show on Map");
            mapButton.method = new ShowOnMap();
            buttons.add(mapButton);
        }

        ActionButtonHelper shareButton = new ActionButtonHelper();
        shareButton.titleImage = "actionbutton_share.png";
        shareButton.title = LanguageManager.getInstance().getString("Share");
        shareButton.method = new Share();
        buttons.add(shareButton);

        if (dataObject.supportsCalendar())
        {
            ActionButtonHelper addToCalendarButton = new ActionButtonHelper();
            addToCalendarButton.titleImage = "actionbutton_calendar.png";
            addToCalendarButton.title = LanguageManager.getInstance().getString("Add to Calendar");
            addToCalendarButton.method = new AddToCalendar();
            buttons.add(addToCalendarButton);
        }

        if (dataObject.supportsAddressBook())
        {
            ActionButtonHelper addToAddressbookButton = new ActionButtonHelper();
            addToAddressbookButton.titleImage = "actionbutton_addressbook.png";
            addToAddressbookButton.title = LanguageManager.getInstance().getString("Add to Addressbook");
            addToAddressbookButton.method = new AddToAddressBook();
            buttons.add(addToAddressbookButton);
        }

        // The note and image buttons are added together, and both depend on user data support.
        if (dataObject.supportsUserData())
        {
            ActionButtonHelper writeNoteButton = new ActionButtonHelper();
            writeNoteButton.titleImage = "actionbutton_note.png";
            writeNoteButton.title = LanguageManager.getInstance().getString("Write note");
            writeNoteButton.method = new AddNote();
            buttons.add(writeNoteButton);

            ActionButtonHelper addImageButton = new ActionButtonHelper();
            addImageButton.titleImage = "actionbutton_camera.png";
            addImageButton.title = LanguageManager.getInstance().getString("Add Image");
            addImageButton.method = new AddMedia();
            buttons.add(addImageButton);
        }

        // Like favorite, this button has an alternate image and title, so the adapter turns it
        // into a toggle.
        if(dataObject.supportsVisited()) {
            ActionButtonHelper markVisited = new ActionButtonHelper();
            markVisited.titleImage = "actionbutton_visited.png";
            markVisited.alternateTitleImage = "actionbutton_visited_selected.png";
            markVisited.title = LanguageManager.getInstance().getString("Mark as Visited");
            markVisited.alternateTitle = LanguageManager.getInstance().getString("Mark Unvisited");
            markVisited.method = new MarkVisited();
            buttons.add(markVisited);
        }


        return buttons;
    }

    /**
     * Adapter that serves the button list to the GridView; item ids are plain positions.
     */
    private class ButtonAdapter extends BaseAdapter
    {
        private final Context context;
        private final ArrayList<ActionButtonHelper> buttons;
        private final DKDataObject dataObject;

        public ButtonAdapter(Context context, DKDataObject dataObject, ArrayList<ActionButtonHelper> buttons)
        {
            this.context = context;
            this.buttons = buttons;
            this.dataObject = dataObject;
        }

        @Override
        public int getCount() {
            return buttons.size();
        }

        @Override
        public Object getItem(int i) {
            return buttons.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new button is built on each call, and the recycled view passed in is not reused.
            final ActionButtonHelper actionButton = buttons.get(i);

            boolean hasAlternateTitle = (actionButton.alternateTitleImage != null) || (actionButton.alternateTitle != null);

            Button button;
            if (hasAlternateTitle)
            {
                // The off text is the title, and the on text is the alternate title, or the title
                // again when there is none.
                button = new ToggleButton(context);
                ((ToggleButton)button).setTextOff(actionButton.title);
                ((ToggleButton)button).setTextOn(actionButton.alternateTitle != null ? actionButton.alternateTitle : actionButton.title);
                // A new ToggleButton starts unchecked, so this shows the off text.
                button.setText(((ToggleButton)button).isChecked() ?  ((ToggleButton)button).getTextOn() :  ((ToggleButton)button).getTextOff());
                // The button's action tells favorite from visited, whatever the language of its title.
                if(actionButton.method instanceof AddToFavorites) {
                    ((ToggleButton) button).setChecked(dataObject.isFavorite());
                }
                if(actionButton.method instanceof MarkVisited) {
                    ((ToggleButton) button).setChecked(dataObject.wasVisited());
                }
            }
            else
            {
                button = new Button(context);
                button.setText(actionButton.title);
            }
            // Titles wrap to at most two lines and end in an ellipsis after that; a null
            // transformation method shows the titles in the case they were given.
            button.setMaxLines(2);
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setTransformationMethod(null);
            // Both image names go to the theme manager, and the alternate one is null for plain
            // buttons.
            TKThemeManager.applyThemeToActionButton(button, actionButton.titleImage, actionButton.alternateTitleImage, false);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first argument to process is null, so the action works from the clicked
                    // view and the object.
                    actionButton.method.process(null, view, dataObject);
                }
            });
            // The size is 65 dp converted to pixels, while the top padding of 15 is in raw pixels.
            // The zero background resource removes the default button background.
            button.setWidth(Helper.dipToPx(65));
            button.setHeight(Helper.dipToPx(65));
            button.setPadding(0,15,0,0);
            button.setBackgroundResource(0);

            return button;
        }
    }
}
