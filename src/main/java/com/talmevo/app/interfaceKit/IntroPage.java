/*
 * Maps an intro page name to the Fragment that shows it, with deepCopy producing a copy that
 * carries the same name.
 */
package com.talmevo.app.interfaceKit;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.fragments.SignInFragment;
import com.talmevo.app.fragments.webview.IntroWebAppFragment;

public class IntroPage implements DeepCopyable<IntroPage> {
    /**
     * Package-private, so only code in this package sets it directly.
     */
    String name = null;

    public IntroPage() {
    }

    public IntroPage(IntroPage other) {
        name = other.name;
    }

    @Override
    public IntroPage deepCopy() {
        return new IntroPage(this);
    }

    public Fragment createFragment(App app) {

        Fragment result = null;

        // name must be non-null, since switching on a null String throws NullPointerException; a
        // name that matches no case returns null.
        switch (name) {
            case "SignIn": {
                // The sign-in screen copies each visibility flag from the app's SignInSettings, so
                // the options it shows follow those settings.
                SignInFragment signIn = SignInFragment.newInstance();
                SignInSettings signInSettings = app.getSignInSettings();
                signIn.setShowsEmail(signInSettings.showsEmail);
                signIn.setShowsFacebook(signInSettings.showsFacebook);
                signIn.setShowsTwitter(signInSettings.showsTwitter);
                signIn.setShowsAccessCode(signInSettings.showsAccessCode);
                signIn.setShowsOAuth(signInSettings.showsOAuth);
                signIn.setShowsMch(signInSettings.showsMch);
                signIn.setShowsDmag(signInSettings.showsDmag);
                signIn.setShowsSignUp(signInSettings.showsSignUp);

                result = signIn;
            } break;
            case "Interests":
                // The four remaining pages are web app intro screens that differ only in the index
                // query parameter, from 0 to 3.
                result = IntroWebAppFragment.newInstance("intro?index=0");
                break;
            case "Privacy":
                result = IntroWebAppFragment.newInstance("intro?index=1");
                break;
            case "Address":
                result = IntroWebAppFragment.newInstance("intro?index=2");
                break;
            case "Gender":
                result = IntroWebAppFragment.newInstance("intro?index=3");
                break;
        }

        return result;
    }
}
