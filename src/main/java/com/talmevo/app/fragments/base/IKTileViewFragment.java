/*
 * A fragment that shows up to eight tile buttons from a fixed layout, filled from the config's
 * enabled tiles, with optional header, sub-header, footer, floating and pop-up views around them.
 * It inflates its layout once and returns the same view from later onCreateView calls. It inflates
 * again when invalidate() has set a flag or when a descendant is tagged "invalidate". invalidate()
 * also refills the existing view at once; pausing and bus update events both call it. Each
 * button's original margins are cached by slot index, so border-width scaling always starts from
 * the layout's values rather than from values it has already scaled.
 */
package com.talmevo.app.fragments.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talmevo.app.activities.AppKitActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.bus.RefreshEvent;
import com.talmevo.app.bus.UpdateEvent;
import com.talmevo.app.config.Configurator;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.fts.IKSearchViewConfig;
import com.talmevo.app.fts.IKSearchViewFragment;
import com.talmevo.app.interfaceKit.IKRowConfig;
import com.talmevo.app.interfaceKit.IKTileViewConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;
import com.talmevo.app.resourceManager.AssetHolder;
import com.talmevo.app.themeKit.TKThemeManager;
import com.talmevo.app.util.FileUtil;
import com.talmevo.app.util.Helper;
import com.talmevo.app.util.TypefaceSpan;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IKTileViewFragment extends IKBaseFragment {
    /**
     * Item id checked in onOptionsItemSelected to recognise the search entry added in
     * onCreateOptionsMenu.
     */
    private static final int MENU_ITEM_SEARCH = Menu.FIRST;

    private IKTileViewConfig config;
    private IKSearchViewFragment searchViewFragment;

    /**
     * The inflated root, reused across onCreateView calls and refilled in place by invalidate().
     */
    private ViewGroup cachedView = null;
    /**
     * Set by invalidate() and cleared only in onCreateView, so after any invalidate the next
     * onCreateView inflates a new view.
     */
    private boolean needsToInvalidate = false;
    /**
     * Becomes true at the end of the first loadContentView, so the pop-up view is requested only
     * once per fragment instance.
     */
    private boolean alreadyDisplayed = false;

    /**
     * Entry i holds the unscaled "t", "b", "l" and "r" margins of button slot i. It is filled in
     * slot order on the first visit with a border width.
     */
    private List<HashMap<String, Integer>> marginsCache;

    public IKViewConfig getConfig() {
        return this.config;
    }

    /**
     * -------------------------------------------------------------
     * Life cycle
     * -------------------------------------------------------------
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        marginsCache = new ArrayList<>();

        // Retaining the instance keeps cachedView, marginsCache and the other fields across
        // configuration changes, which the view reuse in onCreateView depends on.
        setRetainInstance(true);

        // The arguments must hold a parcelable under "config". Every later method reads this
        // config.
        this.config = getArguments().getParcelable("config");
        setHasOptionsMenu(true);
        // Paired with the unregister in onDestroy; while registered, onNeedsUpdate receives
        // UpdateEvents.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cachedView == null || needsToInvalidateCache(cachedView) || needsToInvalidate) {

            cachedView = (ViewGroup) inflater.inflate(R.layout.fragment_tile, container, false);
            setupRefreshView(cachedView);

            needsToInvalidate = false;
            loadContentView(inflater);
        }

        return cachedView;
    }

    /**
     * Fills the eight slots in index order and then attaches the surrounding views. It runs on the
     * first inflate, on each re-inflate and on every invalidate() while a view and activity exist,
     * so each step resets whatever an earlier pass set.
     */
    private void loadContentView(LayoutInflater inflater) {
        List<LinearLayout> buttonViews = new ArrayList<>();

        buttonViews.add(cachedView.findViewById(R.id.button0));
        buttonViews.add(cachedView.findViewById(R.id.button1));
        buttonViews.add(cachedView.findViewById(R.id.button2));
        buttonViews.add(cachedView.findViewById(R.id.button3));
        buttonViews.add(cachedView.findViewById(R.id.button4));
        buttonViews.add(cachedView.findViewById(R.id.button5));
        buttonViews.add(cachedView.findViewById(R.id.button6));
        buttonViews.add(cachedView.findViewById(R.id.button7));


        View contentView = cachedView.findViewById(R.id.content);

        // The colour is applied only when the key gives a non-empty string; Color.parseColor
        // throws IllegalArgumentException on a value it cannot parse.
        String backgroundColor = Configurator.getInstance().getThemeColorValueForKey("tile_menu_background_color_for_background");
        if (!TextUtils.isEmpty(backgroundColor))
            contentView.setBackgroundColor(Color.parseColor(backgroundColor));

        // Boxed values, where null means the config sets no border width or radius and the
        // layout's own margins and background stay.
        Float borderWidth = config.borderWidth;
        Float borderRadius = config.borderRadius;

        int index = 0;
        Iterator<LinearLayout> buttonIterator = buttonViews.iterator();
        while (buttonIterator.hasNext()) {
            final LinearLayout button = buttonIterator.next();

            // Scale the button margins according to the configured border width.
            if (borderWidth != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) button.getLayoutParams();

                // Pull the map for this button out of the cache. If this is the first time that we have
                // visit the button we need to add an object that represents it.
                HashMap<String, Integer> margins = null;
                // Without this size check, get(index) would throw on the first visit to a slot.
                if(marginsCache.size() > index)
                    margins = marginsCache.get(index);

                if(margins == null) {
                    margins = new HashMap<String, Integer>();

                    margins.put("t", layoutParams.topMargin);
                    margins.put("b", layoutParams.bottomMargin);
                    margins.put("l", layoutParams.leftMargin);
                    margins.put("r", layoutParams.rightMargin);

                    marginsCache.add(margins);
                }

                // The multiplier is half the border width. With borderWidth 3 it is 1.5, so a
                // margin for which pxToDip gives 7 becomes 7 × 1.5 = 10.5, which Math.round turns
                // into 11 before dipToPx. A width of 0 sets every margin to 0.
                double borderCorrectionFactor = .5;
                float multiplier = (float) (borderWidth * borderCorrectionFactor);

                layoutParams.topMargin = Helper.dipToPx(Math.round(Helper.pxToDip(margins.get("t")) * multiplier));
                layoutParams.bottomMargin = Helper.dipToPx(Math.round(Helper.pxToDip(margins.get("b")) * multiplier));
                layoutParams.leftMargin = Helper.dipToPx(Math.round(Helper.pxToDip(margins.get("l")) * multiplier));
                layoutParams.rightMargin = Helper.dipToPx(Math.round(Helper.pxToDip(margins.get("r")) * multiplier));

                button.setLayoutParams(layoutParams);
            }

            // Align the tile content to the bottom leading edge.
            if (config.leadingEdgeLayout)
                button.setGravity(Gravity.BOTTOM | Gravity.START);

            if (borderRadius != null) {
                button.setBackground(Helper.createRoundedBackground(Color.BLACK, Math.round(borderRadius)));
                button.setClipToOutline(true);
            }

            // The slot layout must hold an ImageView as child 0 and a TextView as child 1; these
            // casts fail otherwise.
            ImageView iconView = (ImageView) button.getChildAt(0);
            TextView buttonTitle = (TextView) button.getChildAt(1);

            TKThemeManager.applySelectedStyleToTile(button);

            // Only eight slots exist, so enabled tiles beyond the eighth are never shown.
            List<IKRowConfig> enabledTiles = config.enabledTiles();
            int nTiles = enabledTiles.size();
            // A refill starts each slot afresh: shown, and with no icon of an earlier tile.
            button.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(null);
            if (nTiles > index) {
                final IKRowConfig tile = enabledTiles.get(index);

                String title = tile.title;
                String buttonTitleText=null;
                // With a data object, the tile title is used as a key into that object; otherwise
                // it is looked up through LanguageManager.
                if(tile.internDataObject!=null) {
                    buttonTitleText =  tile.internDataObject.getValueForMethod(title);
                }
                else {
                    buttonTitleText =  LanguageManager.getInstance().getString(title);
                }
                buttonTitle.setText(buttonTitleText);

                if (tile.imageName != null) {
                    Bitmap buttonImage = FileUtil.getResolutionResolvedBitmap(tile.imageName);
                    if (buttonImage != null) {
                        Drawable drawable = new BitmapDrawable(getResources(), buttonImage);
                        // The icon is tinted with the title's colour list, so it follows the same
                        // colour and state changes as the text.
                        drawable.setTintList(buttonTitle.getTextColors());
                        iconView.setImageDrawable(drawable);
                    }
                }

                // A new listener is set on every refill, so a slot always acts for the tile now at
                // its index.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tile.processAction(button);
                    }
                });
            } else {
                // With 3 tiles, slots 0 to 2 are filled, slot 3 stays as an empty visible cell,
                // and slots 4 to 7 are hidden. With 4 tiles, slot 4 is even, so slots 4 to 7 are
                // all hidden. With no tiles, every slot is hidden.
                if ((index & 1) == 1 && index == nTiles) {
                    // The slot right after the last tile stays visible when its index is odd, as
                    // an empty cell without the title and action of a tile it showed before.
                    buttonTitle.setText(null);
                    button.setOnClickListener(null);
                } else {
                    button.setVisibility(View.GONE);
                }
            }

            index += 1;
        }

        // These run after the tiles on every load, so header, footer and floating views are
        // rebuilt whenever the tiles are.
        this.handleFloatingView(inflater);
        this.handlePopUpView(inflater);
        this.handleHeaderView(inflater);
        this.handleSubHeaderView(inflater);
        this.handleFooterView(inflater);

        alreadyDisplayed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);

        // Clears the activity-level views that this fragment put up, but only those its config
        // declares.
        if (config.floatingView != null)
            ((AppKitActivity) getActivity()).displayFloatingView(null);
        if (config.popUpView != null)
            ((AppKitActivity) getActivity()).displayPopUpView(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Because cachedView outlives its view hierarchy, it is detached here so a later
        // onCreateView can add it to a new container. removeAllViews empties the whole parent, not
        // only cachedView.
        if (cachedView.getParent() != null) {
            ((ViewGroup) cachedView.getParent()).removeAllViews();
        }
    }

    /**
     * A new floating view is created from the config's data object and handed to the activity on
     * every load.
     */
    private void handleFloatingView(LayoutInflater inflater) {
        if (config.floatingView != null) {
            View spaceView = config.floatingView.createView(inflater, config.internDataObject);
            AppKitActivity parentActivity = (AppKitActivity) getActivity();

            parentActivity.displayFloatingView(spaceView);
        }
    }

    private void handlePopUpView(LayoutInflater inflater) {
        AppKitActivity parentActivity = (AppKitActivity) getActivity();

        // With a pop-up config, it is shown only before the first load has completed, using the
        // config's hide delay and hours between displays. Without one, any pop-up on the activity
        // is cleared on every load.
        if (config.popUpView != null) {
            if (!alreadyDisplayed) {
                parentActivity.displayPopUpView(config.popUpView.createView(inflater, config.popUpView.dataObject.getDKDataObject()), config.popUpView.hidesAfter, config.popUpView.hoursBetweenDisplay);
            }
        } else {
            parentActivity.displayPopUpView(null);
        }
    }

    /**
     * The container is emptied before adding, so repeated loads do not stack headers. A null
     * result leaves the container empty. Without a header config, the container is not touched.
     */
    private void handleHeaderView(LayoutInflater inflater) {
        if (config.headerView != null) {
            LinearLayout container = cachedView.findViewById(R.id.headerContainer);
            View headerView = config.headerView.createView(inflater, config.internDataObject);

            container.removeAllViews();
            if (headerView != null)
                container.addView(headerView);
        }
    }

    /**
     * Same replace-then-add pattern as the header, for the sub-header container.
     */
    private void handleSubHeaderView(LayoutInflater inflater) {
        if (config.subHeaderView != null) {
            LinearLayout container = cachedView.findViewById(R.id.subHeaderContainer);
            View subHeaderView = config.subHeaderView.createView(inflater, config.internDataObject);

            container.removeAllViews();
            if (subHeaderView != null)
                container.addView(subHeaderView);
        }
    }

    /**
     * Same replace-then-add pattern as the header, for the footer container.
     */
    private void handleFooterView(LayoutInflater inflater) {
        if (config.footerView != null) {
            LinearLayout container = cachedView.findViewById(R.id.footerContainer);
            View footerView = config.footerView.createView(inflater, config.internDataObject);

            container.removeAllViews();
            if (footerView != null)
                container.addView(footerView);
        }
    }

    /**
     * Sets the action bar title. The value from the data object, or else the raw config title, is
     * still passed through LanguageManager.getString. If the theme names a bar font, it is loaded
     * as that name plus ".otf" and spans the whole title.
     */
    private void setTitle() {
        String title = null;
        if(config.internDataObject!=null) {

            title = config.internDataObject.getValueForMethod(config.title);
        }
        else {
            title = config.title;
        }

        Spannable titleSpannable = new SpannableString(LanguageManager.getInstance().getString(title));

        String fontFamily = Configurator.getInstance().getThemeStringValueForKey("bar_font_family");
        if (fontFamily != null) {

            // Finding font
            TypefaceSpan typefaceSpan = new TypefaceSpan(getActivity().getApplicationContext(), fontFamily + ".otf");

            // Span it!
            titleSpannable.setSpan(typefaceSpan, 0, titleSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ((AppKitActivity) getActivity()).getSupportActionBar().setTitle(titleSpannable);
    }

    /**
     * Depth-first search that returns true at the first descendant whose tag equals "invalidate".
     * The root's own tag is not checked, and a tagged ViewGroup returns before its children are
     * searched.
     */
    private boolean needsToInvalidateCache(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);

            if (child.getTag() != null && child.getTag().equals("invalidate")) {
                return true;
            } else if (child instanceof ViewGroup) {
                if (this.needsToInvalidateCache((ViewGroup) child))
                    return true;
            }
        }

        return false;
    }

    /**
     * Marks the view for re-inflation and resets the config. Then it refills the existing view
     * now, but only when both the view and an activity are present, since loadContentView needs
     * them.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        needsToInvalidate = true;
        this.config.invalidate();

        if (cachedView != null && getActivity() != null) {
            loadContentView(getLayoutInflater());
        }
    }

    /**
     * -------------------------------------------------------------
     * Lifecycle
     * -------------------------------------------------------------
     */

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes to the title, data object or bar font appear when the
        // fragment returns.
        this.setTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Invalidating on pause means the next onCreateView after returning inflates a new view
        // instead of reusing the old one.
        this.invalidate();
    }

    /**
     * -------------------------------------------------------------
     * Otto handling
     * -------------------------------------------------------------
     */

    @Subscribe
    public void onNeedsUpdate(UpdateEvent event) {
        this.invalidate();
    }

    @Subscribe
    public void onRefresh(RefreshEvent event) {

    }

    /**
     * -------------------------------------------------------------
     * Actionbar
     * -------------------------------------------------------------
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search entry is added only when the config asks for search in the navigation bar.
        // Its label uses the bar font and text colour from the theme when those keys are set.
        if (config.searchInNavigationBar) {
            String title = LanguageManager.getInstance().getString("Search");

            // Adding the text first
            Spannable titleSpannable = new SpannableString(title);

            String fontFamily = Configurator.getInstance().getThemeStringValueForKey("bar_font_family");
            if (fontFamily != null) {

                // Finding font
                TypefaceSpan typefaceSpan = new TypefaceSpan(getActivity().getApplicationContext(), fontFamily + ".otf");

                // Span it!
                titleSpannable.setSpan(typefaceSpan, 0, titleSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Now coloring it
            String titleColor = Configurator.getInstance().getThemeColorValueForKey("bar_color_for_text");

            if (titleColor != null) {
                titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor(titleColor)), 0, titleSpannable.length(), 0);
            }

            MenuItem item = menu.add(Menu.NONE, MENU_ITEM_SEARCH, Menu.NONE, titleSpannable);
            item.setIcon(AssetHolder.barButtonSearch());
            // The item always shows in the bar, and its text is shown alongside the icon when
            // there is room.
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for any other item, so other handlers can still process it.
        boolean result = false;

        switch (item.getItemId()) {
            case MENU_ITEM_SEARCH:
                this.presentSearchView();
                result = true;
                break;
        }
        return result;
    }

    public void presentSearchView() {
        IKSearchViewFragment viewFragment = this.cachedSearchViewFragment();

        // If the search fragment is already visible, a warning is printed and nothing is pushed.
        // Otherwise the fragment is posted in a PushEvent for a bus subscriber to present.
        if(viewFragment.isVisible())
            System.out.print("WARNING: Tried to present search view twice!");
        else
            BusProvider.getInstance().post(new PushEvent(viewFragment));
    }

    /**
     * Creates the search fragment lazily and reuses it afterwards. The first call needs getView()
     * to be non-null, because the context is taken from it.
     */
    IKSearchViewFragment cachedSearchViewFragment() {
        if (searchViewFragment == null)
            searchViewFragment = (IKSearchViewFragment) new IKSearchViewConfig().instantiate(this.getView().getContext());
        return searchViewFragment;
    }
}
