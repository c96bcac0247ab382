package com.talmevo.app.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.Intro;

/**
 * The launcher: shows the app config's root screen, and on the first start the intro pages
 * above it (the first page on top; Back goes to the next one).
 */
public class ShowGuideActivity extends AppKitActivity {

    private static final String INTRO_SHOWN = "intro_shown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity gets its screens back from the fragment manager.
        if (savedInstanceState == null) {
            App app = App.getContext();
            setRootFragment(app.getViewConfig(app.getRootViewControllerId()).instantiate(this));
            showIntro(app);
        }
    }

    private void showIntro(App app) {
        Intro intro = app.getIntro();
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (intro == null || intro.pages == null || prefs.getBoolean(INTRO_SHOWN, false)) {
            return;
        }
        for (int i = intro.pages.size() - 1; i >= 0; i--) {
            Fragment page = intro.pages.get(i).createFragment(app);
            if (page != null) {
                pushFragment(page);
            }
        }
        prefs.edit().putBoolean(INTRO_SHOWN, true).apply();
    }

    /**
     * Shows the ticket as a passbook: its name and its QR code.
     */
    public void showPassbook(DKDataObject ticket) {
        pushFragment(PassbookFragment.newInstance((String) ticket.valueForKeyPath("name"),
                (String) ticket.valueForKeyPath("qr_url")));
    }
}
