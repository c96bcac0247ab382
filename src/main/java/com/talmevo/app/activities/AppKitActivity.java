package com.talmevo.app.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.squareup.otto.Subscribe;
import com.talmevo.app.App;
import com.talmevo.app.appkit.R;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;

/**
 * The navigation host. Screens are fragments in one container: the root screen at the bottom,
 * each pushed screen on the back stack above it (Back pops). Fragments posted as PushEvent on the
 * bus are pushed while the activity is in front. The host also shows a floating view at the
 * bottom and a pop-up view above everything, and the action bar shows the title of the shown
 * screen.
 *
 * The host has one tab, the menu, whose root is the root screen: a push into the menu tab first
 * goes back to the menu.
 */
public class AppKitActivity extends AppCompatActivity {

    public static final int MENU_TAB_INDEX = 0;

    protected static final String PREFS = "appkit.prefs";
    private static final String POPUP_SHOWN_AT = "popup_shown_at";

    private FrameLayout floatingContainer;
    private FrameLayout popUpContainer;

    /**
     * Otto finds only the methods declared in the registered object's own class, so the
     * subscription lives in this object rather than in a subclass's activity.
     */
    private final Object pushSubscriber = new Object() {
        @Subscribe
        public void onPush(PushEvent event) {
            if (event.hasTabIndex()) {
                pushFragment(event.fragment, event.tabIndex);
            } else {
                pushFragment(event.fragment);
            }
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hidePopUp = new Runnable() {
        @Override
        public void run() {
            displayPopUpView(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appkit);

        floatingContainer = findViewById(R.id.activity_floating_container);
        popUpContainer = findViewById(R.id.activity_popup_container);
        // A tap beside the pop-up closes it.
        popUpContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPopUpView(null);
            }
        });

        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(fragmentManager.getBackStackEntryCount() > 0);
                }
            }
        });
        // Started before resumed, so a screen that sets its own title in onResume keeps it.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f.getId() == R.id.activity_container) {
                    showTitleOf(f);
                }
            }
        }, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(pushSubscriber);
    }

    @Override
    protected void onPause() {
        BusProvider.getInstance().unregister(pushSubscriber);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(hidePopUp);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        getSupportFragmentManager().popBackStack();
        return true;
    }

    public int getMenuTabIndex() {
        return MENU_TAB_INDEX;
    }

    /**
     * Shows the fragment as the root screen, below every pushed one.
     */
    public void setRootFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_container, fragment)
                .commit();
    }

    /**
     * Shows the fragment on top of the current screen; Back returns to that screen. A pop-up
     * closes, so that it does not stay over the pushed screen (e.g. the one its button opens).
     */
    public void pushFragment(Fragment fragment) {
        displayPopUpView(null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Pushes the fragment into the given tab: the tab's pushed screens are closed first. This
     * host has only the menu tab.
     */
    public void pushFragment(Fragment fragment, int tabIndex) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        pushFragment(fragment);
    }

    /**
     * Opens the object of a permalink "/p/&lt;Entity&gt;/&lt;inside_id&gt;". An unknown object
     * opens nothing.
     */
    public void showPermalink(String permalink) {
        String[] parts = permalink.split("/");
        if (parts.length < 4) return;

        DKDataObject dataObject = DKDataObject.findByInsideId(parts[2], parts[3]);
        if (dataObject != null) {
            showDataObject(dataObject);
        }
    }

    /**
     * Pushes the view routed for the object's entity, showing that object.
     */
    public void showDataObject(DKDataObject dk) {
        App app = App.getContext();
        String viewId = app.getRouteId(dk.getEntityName().toLowerCase());
        IKViewConfig viewConfig = viewId == null ? null : app.getViewConfig(viewId);
        if (viewConfig == null) return;

        viewConfig.setDataObject(dk);
        pushFragment(viewConfig.instantiate(this));
    }

    /**
     * Shows the view floating at the bottom of the screen; null removes it.
     */
    public void displayFloatingView(View view) {
        floatingContainer.removeAllViews();
        if (view == null) {
            floatingContainer.setVisibility(View.GONE);
            return;
        }
        floatingContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        floatingContainer.setVisibility(View.VISIBLE);
    }

    public void displayPopUpView(View view) {
        displayPopUpView(view, 0, 0);
    }

    /**
     * Shows the view as a pop-up above the screen; null removes it.
     *
     * @param hidesAfter          seconds after which the pop-up hides itself; 0 keeps it
     * @param hoursBetweenDisplay a pop-up is not shown again before this many hours have passed
     *                            since the last one was shown; 0 always shows it
     */
    public void displayPopUpView(View view, int hidesAfter, int hoursBetweenDisplay) {
        handler.removeCallbacks(hidePopUp);
        if (view == null) {
            popUpContainer.removeAllViews();
            popUpContainer.setVisibility(View.GONE);
            return;
        }

        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - prefs.getLong(POPUP_SHOWN_AT, 0) < hoursBetweenDisplay * 3600000L) {
            return;
        }
        prefs.edit().putLong(POPUP_SHOWN_AT, now).apply();

        popUpContainer.removeAllViews();
        popUpContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        popUpContainer.setVisibility(View.VISIBLE);

        if (hidesAfter > 0) {
            handler.postDelayed(hidePopUp, hidesAfter * 1000L);
        }
    }

    /**
     * The action bar shows the title of the screen's config (resolved against the object it shows), or a
     * "title" argument, or else the app's name.
     */
    protected void showTitleOf(Fragment fragment) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;

        String title = null;
        Bundle args = fragment.getArguments();
        if (args != null) {
            Object config = args.get("config");
            if (config instanceof IKViewConfig) {
                IKViewConfig viewConfig = (IKViewConfig) config;
                title = IKConfig.resolveStringValue(viewConfig.title, viewConfig.getDKDataObject());
            } else {
                title = args.getString("title");
            }
        }
        if (title == null || title.isEmpty()) {
            actionBar.setTitle(getApplicationInfo().loadLabel(getPackageManager()));
        } else {
            actionBar.setTitle(LanguageManager.getInstance().getString(title));
        }
    }
}
