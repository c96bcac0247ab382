package com.talmevo.app.interfaceKit;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.talmevo.app.App;
import com.talmevo.app.actions.AddToFavorites;
import com.talmevo.app.actions.FavoriteVisitedMarkManager;
import com.talmevo.app.appkit.R;
import com.talmevo.app.config.Configurator;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.resourceManager.AssetHolder;
import com.talmevo.app.themeKit.TKThemeManager;
import com.talmevo.app.util.BaseViewHolder;
import com.talmevo.app.util.Helper;

import de.appetites.android.util.Log;

import java.lang.ref.WeakReference;

import org.apache.commons.lang.StringUtils;

/**
 * Super class for all row configs.
 */
public abstract class IKRowConfig extends IKConfig {


    /**
     * Held weakly so that this row config does not keep the registered listener alive.
     */
    protected WeakReference<CustomListener> weakListener;

    public interface CustomListener {

        void onCustomClick(View row, View view);
    }

    /**
     * Class name of the row. It should be a row class.
     *
     * DEFAULT: IKDefaultCellConfig
     *
     */
    @SerializedName("class")
    public String clazz = "IKDefaultCellConfig";

    /**
     * Title method of the row, resolved against the row's data object.
     */
    public String title = null;

    /**
     * A value of 0 is read as unlimited by getNumberOfLines(), the same as the Integer.MAX_VALUE
     * default.
     */
    private int numberOfLines = Integer.MAX_VALUE;

    private int numberOfLinesSubtitle = Integer.MAX_VALUE;
    /**
     * Subtitle method of the row, resolved against the row's data object.
     */
    public String subtitle = null;

    public boolean separatorLine = false;

    /**
     * Should this row have the Disclosure Indicator image (like a "next page" apple element)
     */
    public boolean disclosureIndicator = false;

    /**
     * @see IKActionConfig
     */
    public IKActionConfig action = null;

    /**
     * Optional data array of the row; the row is disabled while it is empty.
     */
    public DKDataArray dataArray = null;
    /**
     * Explicit height of the row (if automaticRowHeight is false)
     */
    public int height = 0;
    /**
     * Auto heigt (true, we wrap the content of the row) or use explicit value from height attribute
     */
    private boolean automaticRowHeight = false;

    /**
     * config fields for defining padding for whole row
     */
    public int paddingTop, paddingBottom, paddingLeft, paddingRight, padding;
    /**
     * Row disabled or enabled?
     */
    public boolean enabled = true;

    /**
     * Optional property for dynamically setting enabled property
     */
    public String enabledAttribute = null;

    /**
     * Deactivate favorite management
     */
    public boolean favoriteDisabled = false;

    /**
     * Image configuration: width
     */
    public int imageWidth = 80;
    /**
     * Image configuration: height
     */
    public int imageHeight = 0;

    /**
     * The group of the image attachments.
     */
    public String imageAttachmentsGroup = null;

    /**
     * The transformation applied to the image.
     */
    public String imageTransformation = null;

    /**
     * The name of the image.
     */
    public String imageName = null;
    /**
     * Instead of using resources, you can also use an image of an entity object url.
     */
    public String imageUrl = null;

    /**
     * Global setting which switches the favorites star on or off for all rows in all pages.
     */
    private boolean starFavorite = false;

    /**
     * Setting this attribute will determine that we are using an forwarded dataObject.
     */
    public boolean forwardedDataObject = false;

    public String webContentType = null;

    public boolean disabledUnlessRemoteContentAvailable = false;


    public boolean centered;

    public int columnWidth;

    /**
     * Configuration the row's data object is resolved from.
     */
    public DataObject dataObject;

    public boolean roundImageMask;

    public int imageSize;

    private static SharedPreferences prefs;


    /**
     * Resets every field to the same defaults as the field initializers. The row starts with no
     * resolved data object.
     */
    public IKRowConfig() {
        super();
        internDataObject = null;
        clazz = "IKDefaultCellConfig";
        title = null;
        subtitle = null;
        separatorLine = false;
        disclosureIndicator = false;
        numberOfLines = Integer.MAX_VALUE;
        numberOfLinesSubtitle = Integer.MAX_VALUE;
        action = null;
        dataArray = null;
        height = 0;
        automaticRowHeight = false;
        paddingTop = paddingBottom = paddingLeft = paddingRight = padding = 0;
        enabled = true;
        enabledAttribute = null;
        favoriteDisabled = false;
        imageWidth = 80;
        imageHeight = 0;
        imageAttachmentsGroup = null;
        imageTransformation = null;
        imageName = null;
        imageUrl = null;
        starFavorite = false;
        forwardedDataObject = false;
        webContentType = null;
        disabledUnlessRemoteContentAvailable = false;
        centered = false;
        columnWidth = 0;
    }

    /**
     * The action, data array and data object configs are deep-copied, so per-row changes (such as
     * the predicate substitution in init()) do not leak into the source. All other fields are
     * copied by value or reference.
     */
    public IKRowConfig(IKRowConfig rowConfig) {
        super(rowConfig);
        this.clazz = rowConfig.clazz;
        this.title = rowConfig.title;
        this.subtitle = rowConfig.subtitle;
        this.separatorLine = rowConfig.separatorLine;
        this.disclosureIndicator = rowConfig.disclosureIndicator;
        this.numberOfLines = rowConfig.numberOfLines;
        this.numberOfLinesSubtitle = rowConfig.numberOfLinesSubtitle;
        if (rowConfig.action != null) {
            this.action = rowConfig.action.deepCopy();
        }
        if (rowConfig.dataArray != null) {
            this.dataArray = rowConfig.dataArray.deepCopy();
        }
        this.height = rowConfig.height;
        this.automaticRowHeight = rowConfig.automaticRowHeight;
        this.paddingTop = rowConfig.paddingTop;
        this.paddingBottom = rowConfig.paddingBottom;
        this.paddingLeft = rowConfig.paddingLeft;
        this.paddingRight = rowConfig.paddingRight;
        this.padding = rowConfig.padding;
        this.enabled = rowConfig.enabled;
        this.enabledAttribute = rowConfig.enabledAttribute;
        this.favoriteDisabled = rowConfig.favoriteDisabled;
        this.imageWidth = rowConfig.imageWidth;
        this.imageHeight = rowConfig.imageHeight;
        this.imageAttachmentsGroup = rowConfig.imageAttachmentsGroup;
        this.imageTransformation = rowConfig.imageTransformation;
        this.imageName = rowConfig.imageName;
        this.imageUrl = rowConfig.imageUrl;
        if (rowConfig.dataObject != null) {
            this.dataObject = rowConfig.dataObject.deepCopy();
        }
        // This is taken from the app-wide setting rather than from the source config. A config
        // built with the no-arg constructor therefore keeps starFavorite false.
        this.starFavorite = App.getContext().getStarFavorite();
        this.forwardedDataObject = rowConfig.forwardedDataObject;
        this.webContentType = rowConfig.webContentType;
        this.disabledUnlessRemoteContentAvailable = rowConfig.disabledUnlessRemoteContentAvailable;
        this.centered = rowConfig.centered;
        this.roundImageMask = rowConfig.roundImageMask;
        this.imageSize = rowConfig.imageSize;
        this.columnWidth = rowConfig.columnWidth;
    }

    @Override
    public abstract IKRowConfig deepCopy();

    /**
     * Inherit row height settings from the parent config and remember it as parent.
     * @param listTableViewConfig the parent list config
     */
    public void inheritFromListTableViewConfig(IKListTableViewConfig listTableViewConfig) {
        // A height of 0 means "not set here", so both height and automaticRowHeight come from the
        // list. An explicit row height keeps the row's own automaticRowHeight.
        if (height == 0) {
            height = listTableViewConfig.rowHeight;
            automaticRowHeight = listTableViewConfig.automaticRowHeight;
        }
        parentConfig = listTableViewConfig;
    }

    public int getNumberOfLines() {
        // 0 maps to Integer.MAX_VALUE, meaning no line limit.
        return numberOfLines == 0 ? Integer.MAX_VALUE : numberOfLines;
    }

    public int getNumberOfLinesSubtitle() {
        return numberOfLinesSubtitle == 0 ? Integer.MAX_VALUE : numberOfLinesSubtitle;
    }

    public void setNumberOfLines(int numberOfLines) {
        this.numberOfLines = numberOfLines;
    }

    public void setNumberOfLinesSubtitle(int numberOfLinesSubtitle) {
        this.numberOfLinesSubtitle = numberOfLinesSubtitle;
    }

    /**
     * Create view for the given row and apply height attribute if neccessary.
     *
     * @param layoutInflater Needed for parsing XML
     * @param container      For inserting view, can be null
     * @return Filled view
     */
    @SuppressWarnings("WeakerAccess")
    public View createView(LayoutInflater layoutInflater, ViewGroup container) {
        View view = createViewIntern(layoutInflater, container);
        onViewCreated(view);
        return view;
    }

    protected abstract View createViewIntern(LayoutInflater layoutInflater, ViewGroup container);


    /**
     * The view must already carry a BaseViewHolder tag. It must also have layout params, because
     * lp is dereferenced when a fixed height applies.
     */
    public void onViewCreated(View view) {
        // NOTE: the view holder must be set by callee!
        BaseViewHolder holder = (BaseViewHolder) view.getTag();

        holder.disclosureIndicator = view.findViewById(R.id.disclosure_indicator);
        holder.navigationDisclosureIndicator = view.findViewById(R.id.navigationCellDisclosureIndicator);
        holder.favoriteIndicator = view.findViewById(R.id.favorite_indicator);
        holder.favoriteStar = view.findViewById(R.id.favorite_star);

        setDisclosureIndicatorImageToCell(holder);

        if (holder.favoriteIndicator != null) {
            TKThemeManager.applyThemeToFavoritesIndicator(holder.favoriteIndicator);
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();

        // height attribute
        if (!automaticRowHeight && height > 0) {
            // The height is given in dp. For example, 48 at a display density of 2.0 gives 96 px.
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, view.getContext().getResources().getDisplayMetrics());
        }

        // top padding attribute overrides general padding attribute
        int paddingTopToApply = (paddingTop > 0) ? paddingTop : padding;

        // bottom padding attribute overrides general padding attribute
        int paddingBottomToApply = (paddingBottom > 0) ? paddingBottom : padding;

        // Padding is applied as a margin, and only for LinearLayout params. Values of 0 or below
        // fall back to padding; for example, paddingTop 0 with padding 8 gives an 8 dp top margin.
        if (paddingTopToApply > 0) {
            if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {

                paddingTopToApply = Helper.dipToPx(paddingTopToApply);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(params.leftMargin, paddingTopToApply, params.rightMargin, params.bottomMargin);
                view.setLayoutParams(params);
            }
        }

        if (paddingBottomToApply > 0) {
            if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {

                paddingBottomToApply = Helper.dipToPx(paddingBottomToApply);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // params is the same object changed above, so topMargin already holds the new top
                // value.
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, paddingBottomToApply);
                view.setLayoutParams(params);
            }
        }

        // Re-applies lp so the height change above takes effect.
        view.setLayoutParams(lp);
    }

    /**
     * Populate a view created by the createView() method
     *
     * @param view The view to populate
     */
    public void populateView(View view) {
        // Resolves the data object and data array before the first bind.
        init();
        populateView(view, this.internDataObject);
    }

    /**
     * Populate a view created by the createView() method
     *
     * @param view The view to populate
     * @param dk   The data object shown in the row
     */
    public void populateView(View view, DKDataObject dk) {
        BaseViewHolder holder = (BaseViewHolder) view.getTag();
        // The holder set up in onViewCreated() is required, because every indicator lookup goes
        // through it.
        if (holder == null) {
            throw new IllegalStateException("View must have a BaseViewHolder as tag");
        }

        if (holder.disclosureIndicator != null) {
            if (disclosureIndicator) {
                holder.disclosureIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.disclosureIndicator.setVisibility(View.GONE);
            }
        }

        // forwarded data objects only get favorite marks if the row has its own dataObject config
        if (!forwardedDataObject || dataObject != null) {
            // add star favorite if needed
            if (dk != null && dk._db_id().length() > 0 && dk.supportsFavorite() && !this.favoriteDisabled) {

                // The star is shown only when the global star setting is on. The plain indicator
                // is still handled by the mark manager below.
                if (this.starFavorite) {
                    configureFavoritesStar(holder, dk);
                }

                FavoriteVisitedMarkManager markManager = new FavoriteVisitedMarkManager();
                // Receives both views and hides or shows them from the favorite and visited state.
                // Either view may be null.
                markManager.manage(holder.favoriteStar, holder.favoriteIndicator, dk.isFavorite(), dk.wasVisited(), false);
            }
        }
    }

    /**
     * There are two different disclosure indicator buttons.
     * Set the appropriate
     * @param holder - the ViewHolder of the view
     */
    public void setDisclosureIndicatorImageToCell(BaseViewHolder holder) {

        // Only the image is set here. The visibility of the indicator is decided in
        // populateView().
        if (!disclosureIndicator) {
            return; // not set
        }

        if (holder.navigationDisclosureIndicator != null) {
            holder.navigationDisclosureIndicator.setImageBitmap(AssetHolder.getDisclosureIndicator());
        }

        if (holder.disclosureIndicator != null) {
            holder.disclosureIndicator.setImageBitmap(AssetHolder.getDisclosureIndicator());
        }
    }

    private void configureFavoritesStar(BaseViewHolder holder, final DKDataObject object) {
        if (holder.favoriteStar != null) {
            // Clears any animation attached to the star before it is made visible.
            holder.favoriteStar.setAnimation(null);
            holder.favoriteStar.setVisibility(View.VISIBLE);
            holder.favoriteStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddToFavorites addToFavorites = new AddToFavorites();
                    // The listener captures this data object, so re-binding the view to another
                    // object replaces it.
                    addToFavorites.process(null, v, object);
                }
            });
        }

        // hide the plain favorite indicator
        if (holder.favoriteIndicator != null) {
            holder.favoriteIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Always returns the navigation button theme values whatever viewId is passed; subclasses can
     * override this.
     */
    protected ThemeObject getThemeObject(int viewId) {
        ThemeObject themeObject = new ThemeObject();

        themeObject.textColor = Configurator.getInstance().getThemeColorValueForKey("navigation_button_title_color_for_text_normal");
        themeObject.textColorSelected = Configurator.getInstance().getThemeColorValueForKey("navigation_button_title_color_for_text_selected");
        themeObject.textColorDisabled = Configurator.getInstance().getThemeColorValueForKey("navigation_button_title_color_for_text_disabled");
        themeObject.textSizeString = Configurator.getInstance().getThemeStringValueForKey("navigation_button_title_font_size");
        themeObject.textSize = 0;
        // An empty size string keeps the view's own text size. A non-numeric value makes
        // Float.parseFloat throw NumberFormatException.
        if (themeObject.textSizeString.length() != 0) {
            themeObject.textSize = Float.parseFloat(themeObject.textSizeString);
        }
        themeObject.typeface = Configurator.getInstance().getThemeStringValueForKey("navigation_button_title_font_family");

        return themeObject;
    }

    protected class ThemeObject {

        public String textColor;
        public String textColorSelected;
        public String textColorDisabled;
        public String textSizeString;
        public float textSize;
        public String typeface;
    }

    public void applyThemeToTextView(TextView view) {

        ThemeObject themeObject = getThemeObject(view.getId());

        // A null disabled color selects the two-state list. A present but empty one yields no
        // color list at all.
        boolean disabledThemeEntryExists = (themeObject.textColorDisabled != null);

        ColorStateList textColor = null;

        if (disabledThemeEntryExists) {

            if (themeObject.textColor.length() != 0 && themeObject.textColorSelected.length() != 0 && themeObject.textColorDisabled.length() != 0) {
                // The first matching state set wins, so the empty catch-all entry must stay last.
                // Color.parseColor throws IllegalArgumentException on a malformed color string.
                textColor = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},  // pressed ->
                                new int[]{-android.R.attr.state_enabled}, // disabled ->
                                new int[]{}                               // normal
                        },
                        new int[]{
                                Color.parseColor(themeObject.textColorSelected),
                                Color.parseColor(themeObject.textColorDisabled),
                                Color.parseColor(themeObject.textColor),
                        }
                );
            }

        } else {

            if (themeObject.textColor.length() != 0 && themeObject.textColorSelected.length() != 0) {
                textColor = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed}, // pressed ->
                                new int[]{},                             // normal
                        },
                        new int[]{
                                Color.parseColor(themeObject.textColorSelected),
                                Color.parseColor(themeObject.textColor)
                        }
                );
            }
        }

        if (textColor != null) {
            view.setTextColor(textColor);
        }

        if (themeObject.textSize > 0) {
            // TextView.setTextSize(float) interprets the value in sp.
            view.setTextSize(themeObject.textSize);
        }

        if (themeObject.typeface.length() != 0) {
            Typeface fontFamily = TKThemeManager.getInstance().getTypeface(themeObject.typeface, view.getContext());
            if (fontFamily != null) {
                view.setTypeface(fontFamily);
            }
        }
    }

    public void applyThemeToImageView(ImageView view) {

    }

    /**
     * Process the row's action with the row's data object.
     *
     * @param view     The view which the action is invoked from
     */
    public void processAction(View view) {
        processAction(view, internDataObject);
    }

    public void processAction(View view, DKDataObject dk) {
        processAction(null, view, dk);
    }

    public void processAction(IKRowConfig rowConfig, View view, DKDataObject dk) {
        processAction(null, rowConfig, view, dk);
    }

    /**
     * Process action if the row is selected. The action will be prepared
     *
     * @param sectionConfig The section config if there is one
     * @param rowConfig     The row config if there is one
     * @param view          The view of the row
     * @param dk            The database object
     */
    public void processAction(IKSectionConfig sectionConfig, IKRowConfig rowConfig, View view, DKDataObject dk) {

        // If there is no action just don't do it
        if (this.action != null) {
            if (this.title != null && dk != null) {
                // Overwrites link and checkFax on this config's action with the values resolved
                // from dk before every run. They persist on the action afterwards.
                this.action.link = dk.getValueForMethod(this.title);
            }
            if (this.subtitle != null && dk != null) {
                this.action.checkFax = dk.getValueForMethod(this.subtitle);
            }

            this.action.process(sectionConfig, rowConfig, view, dk, this.dataArray);
        }
    }


    /**
     * @return boolean if the row is enabled
     */
    public boolean isEnabled() {
        // Each rule below can only narrow the result, except the enabledAttribute rule, which
        // replaces it.
        boolean enable = this.enabled;

        init();

        // If title is defined try to fetch the value
        if (this.title != null) {
            if (this.internDataObject != null) {
                // If there is an DataObject get the content to prove if the title value exists. Otherwise it will disable the cell
                String value = this.internDataObject.getValueForMethod(this.title);

                // The title must resolve to a non-empty value against the data object; a row with
                // an empty title is disabled.
                enable = enable && !this.title.isEmpty() && value != null && !value.isEmpty();
            } else {
                enable = enable && !this.title.isEmpty();
            }
        }

        // dynamic enabled handling
        if (enable && enabledAttribute != null && this.internDataObject != null) {
            Object attributeValue = this.internDataObject.valueForKeyPath(enabledAttribute);
            Object value = this.internDataObject.getObjectForMethod("@dataObject." + enabledAttribute);

            // Precedence: a String value is enabled when non-empty and an Integer when above 0.
            // Otherwise a Boolean attribute decides, a non-null attribute of another type leaves
            // the row enabled, and a missing value disables it.
            if (value instanceof String) {
                enable = !StringUtils.isEmpty((String) value);
            }
            else if (value instanceof Integer) {
                enable = ((Integer) value > 0);
            }
            else if (attributeValue != null) {
                if (attributeValue instanceof Boolean) {
                    enable = (Boolean) attributeValue;
                }
            }
            else {
                enable = false;
            }
        }

        if (this.dataArray != null) {
            // If there is an dataArray
            enable = enable && (this.dataArray.size() > 0);
        }

        if (dataObject != null) {
            // A configured dataObject that resolved to null disables the row.
            enable = enable && (internDataObject != null);
        }

        return enable;
    }

    public boolean isSelectable() {
        return this.action != null;
    }

    /**
     * Resolve the data object and fetch the data array once.
     */
    protected void init() {
        // This runs only once per config. Later calls, including those from setDataObject(),
        // change nothing once isInitialized is true.
        if (isInitialized == false) {
            // Prepare dataObject and dataArray
            if (dataObject != null) {
                // The relation is followed from the current data object only when no entity name
                // is set. In every other case the object comes from the config, replacing any
                // object set before.
                if (internDataObject != null
                        && (dataObject.entityName == null || dataObject.entityName.isEmpty())
                        && dataObject.relation != null
                        && !dataObject.relation.isEmpty())
                {
                    // follow the configured relation from the current data object
                    internDataObject = (DKDataObject) internDataObject.valueForKeyPath(dataObject.relation);
                } else {
                    internDataObject = dataObject.getDKDataObject();
                }
            }

            if (this.dataArray != null) {
                if (internDataObject != null) {
                    this.dataArray.setDataObject(internDataObject);
                }

                if (internDataObject != null && this.dataArray.predicateArgument != null && !this.dataArray.predicateArgument.isEmpty()) {
                    String value = internDataObject.getValueForMethod(this.dataArray.predicateArgument);
                    if (value != null && !value.isEmpty()) {
                        // Every "%@" is replaced and the result is stored back, so the placeholder
                        // is gone after the first substitution. For example, "city == '%@'" with
                        // "Berlin" becomes "city == 'Berlin'".
                        this.dataArray.predicateFormat = this.dataArray.predicateFormat.replace("%@", value);
                        Log.d("The predicate argument is ", this.dataArray.predicateFormat);
                    }
                }
                // Fetches even when no data object was resolved; the predicate then keeps its
                // placeholder.
                this.dataArray.fetch();
            }

            isInitialized = true;
        }
    }

    protected static void setAsText(TextView textView, String text, final DKDataObject dk) {
        setText(textView, text, dk, false);
    }

    protected static void setAsHtml(TextView textView, String text, final DKDataObject dk) {
        setText(textView, text, dk, true);
    }

    /**
     * A null or empty resolved value hides the text view instead of showing an empty line.
     */
    private static void setText(TextView textView, String text, final DKDataObject dk, boolean formatted) {
        String value = resolveStringValue(text, dk);
        if (!TextUtils.isEmpty(value)) {
            if (formatted) {
                textView.setText(Html.fromHtml(value));
            } else {
                textView.setText(value);
            }
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Set the data object of the row and initialize it.
     * @param dataObject the DKObject from database
     */
    @Override
    public void setDataObject(DKDataObject dataObject) {
        super.setDataObject(dataObject);
        // Initialization happens here only if the config was not initialized before.
        init();
    }

    public void setAdditionalListener(CustomListener listener) {
        // The caller must keep its own reference to the listener, or it may be garbage collected.
        this.weakListener = new WeakReference<CustomListener>(listener);
    }
}
