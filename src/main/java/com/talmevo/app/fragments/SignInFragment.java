/*
 * Builds the sign-in screen from boolean arguments that the setShows* methods write before the
 * view is created. FLAGS and BUTTONS are parallel arrays, so entry i of each names the same
 * option. A signed-out user sees the options that are turned on, and a signed-in user sees only
 * the status and sign-out. Email sign-in runs auth.signIn on a worker thread and posts the result
 * to the main thread. A successful sign-in and a sign-out both end in reload, which rebuilds the
 * activity from the config of the new state.
 */
package com.talmevo.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmevo.app.Account.ACAccountCentral;
import com.talmevo.app.Account.DKAuthenticationManager;
import com.talmevo.app.App;
import com.talmevo.app.appkit.R;
import com.talmevo.app.interfaceKit.SignInSettings;

import java.io.IOException;

/**
 * The sign-in page: email and password against the login API, and the buttons of the other
 * sign-in options that the setShows* flags turn on. Facebook, Twitter, OAuth, Mch and Dmag are
 * outside sign-in services and access code and sign-up have no backend here, so these buttons
 * only tell that they are not available. After a sign-in or sign-out the app config is loaded
 * again (loggedIn/appconfig.json when signed in) and the activity starts afresh with it.
 */
public class SignInFragment extends Fragment {

    /**
     * Index order must match BUTTONS and the setter indexes; index 0, the email group, is the one
     * option handled by the sign-in button, and a new option needs an entry appended to both
     * arrays.
     */
    private static final String[] FLAGS = {"email", "facebook", "twitter", "accessCode", "oauth", "mch", "dmag", "signUp"};
    private static final int[] BUTTONS = {R.id.signin_email_group, R.id.signin_facebook, R.id.signin_twitter,
            R.id.signin_access_code, R.id.signin_oauth, R.id.signin_mch, R.id.signin_dmag, R.id.signin_signup};

    private TextView errorView;

    /**
     * The setters write into getArguments(), so this empty Bundle must be in place before any of
     * them is called.
     */
    public static SignInFragment newInstance() {
        SignInFragment fragment = new SignInFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * A flag never set reads as false in onCreateView, which hides that option.
     */
    public void setShowsEmail(boolean shows) { getArguments().putBoolean(FLAGS[0], shows); }

    public void setShowsFacebook(boolean shows) { getArguments().putBoolean(FLAGS[1], shows); }

    public void setShowsTwitter(boolean shows) { getArguments().putBoolean(FLAGS[2], shows); }

    public void setShowsAccessCode(boolean shows) { getArguments().putBoolean(FLAGS[3], shows); }

    public void setShowsOAuth(boolean shows) { getArguments().putBoolean(FLAGS[4], shows); }

    public void setShowsMch(boolean shows) { getArguments().putBoolean(FLAGS[5], shows); }

    public void setShowsDmag(boolean shows) { getArguments().putBoolean(FLAGS[6], shows); }

    public void setShowsSignUp(boolean shows) { getArguments().putBoolean(FLAGS[7], shows); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signin_fragment, container, false);
        final DKAuthenticationManager auth = App.getContext().getAuthenticationManager();
        boolean signedIn = auth.isLoggedIn();
        errorView = view.findViewById(R.id.signin_error);

        for (int i = 0; i < FLAGS.length; i++) {
            final View option = view.findViewById(BUTTONS[i]);
            // For example, signed out with email true makes the email group visible, while signed
            // in hides every option whatever its flag.
            option.setVisibility(!signedIn && getArguments().getBoolean(FLAGS[i]) ? View.VISIBLE : View.GONE);
            // Skips the email group, whose fields are read by signin_button; the other option
            // views are cast to Button for their label.
            if (i > 0) {
                option.setOnClickListener(v -> showError(getString(R.string.signin_not_available, ((Button) v).getText())));
            }
        }
        view.findViewById(R.id.signin_status).setVisibility(signedIn ? View.VISIBLE : View.GONE);
        View signOut = view.findViewById(R.id.signin_signout);
        signOut.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        signOut.setOnClickListener(v -> {
            auth.signOut();
            reload();
        });

        final EditText email = view.findViewById(R.id.signin_email);
        final EditText password = view.findViewById(R.id.signin_password);
        final View signIn = view.findViewById(R.id.signin_button);
        signIn.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            String secret = password.getText().toString();
            // Only the address is trimmed, so a password of spaces passes this check and goes to
            // the server.
            if (address.isEmpty() || secret.isEmpty()) {
                showError(getString(R.string.signin_error_empty));
                return;
            }
            // Disabled so that a second tap cannot start a parallel request; the posted result
            // enables it again.
            signIn.setEnabled(false);
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                // 0 marks success and any other value is a string resource id, which is safe
                // because Android resource ids are nonzero.
                int error;
                try {
                    error = auth.signIn(address, secret) ? 0 : R.string.signin_error_wrong;
                } catch (IOException e) {
                    error = R.string.signin_error_unreachable;
                }
                final int result = error;
                main.post(() -> {
                    // The fragment may have been detached while the request ran, and getString
                    // would then throw, so the result is dropped.
                    if (!isAdded()) return;
                    signIn.setEnabled(true);
                    if (result != 0) {
                        showError(getString(result));
                    } else {
                        reload();
                    }
                });
            }).start();
        });
        return view;
    }

    private void showError(CharSequence text) {
        // The error stays visible after it is shown; a later error only replaces its text.
        errorView.setText(text);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the config of the new sign-in state, fetches the user's data and starts the activity
     * afresh (recreate() would bring back the screens of the old config).
     */
    private void reload() {
        App app = App.getContext();
        // Configs are reloaded before the restart so that the new activity reads the config of the
        // new sign-in state.
        app.loadConfigurations();
        App.favoritesSyncer.execute(null, false, null);
        SignInSettings settings = app.getSignInSettings();
        // The reservation data is refreshed only when the sign-in settings exist and ask for it.
        if (settings != null && settings.reservationRefresh) {
            ACAccountCentral.getInstance().updateReservationOnlineData();
        }
        Activity activity = getActivity();
        // Starts a new instance of the same activity class and finishes the current one, so its
        // back stack of old screens is dropped.
        activity.startActivity(new Intent(activity, activity.getClass()));
        activity.finish();
    }
}
