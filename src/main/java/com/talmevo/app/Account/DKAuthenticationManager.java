package com.talmevo.app.Account;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmevo.app.App;
import com.talmevo.app.dataKit.DataApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Signs the user in with email and password against the login API ("signin") and keeps the
 * token across starts in the private preferences file "account.prefs". The sign-in state
 * chooses the app config that App loads.
 */
public class DKAuthenticationManager {

    static final String PREFS = "account.prefs";
    private static final String TOKEN = "token";

    private final String loginApiUrl;

    /** Outside sign-in services (services) are not rebuilt, so App passes an empty map. **/
    public DKAuthenticationManager(String loginApiUrl, HashMap<String, AuthenticationManagerService> services) {
        this.loginApiUrl = loginApiUrl;
    }

    static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Signs in synchronously (call off the main thread). Returns false when the login API refuses
     * email and password; throws an IOException when it can't be reached.
     */
    public boolean signIn(String email, String password) throws IOException {
        try {
            JSONObject body = new JSONObject().put("email", email).put("password", password);
            String reply = DataApiClient.send("POST", loginApiUrl + "signin", body, null);
            prefs().edit().putString(TOKEN, new JSONObject(reply).getString("token")).commit();
            return true;
        } catch (DataApiClient.HttpStatusException e) {
            if (e.status == HttpURLConnection.HTTP_UNAUTHORIZED) return false;
            throw e;
        } catch (JSONException e) {
            throw new IOException("no token from the login API", e);
        }
    }

    public boolean isLoggedIn() {
        return getToken() != null;
    }

    /** returns the token of the signed-in user, or null **/
    public String getToken() {
        return prefs().getString(TOKEN, null);
    }

    /** forgets the token and what was kept for the user (e.g. the reservations) **/
    public void signOut() {
        prefs().edit().clear().commit();
    }
}
