package com.talmevo.app.interfaceKit;

/**
 * Which ways of signing in the sign-in page offers, and whether reservations are refreshed at start.
 */
public class SignInSettings {
    public boolean showsEmail;
    public boolean showsFacebook;
    public boolean showsTwitter;
    public boolean showsAccessCode;
    public boolean showsOAuth;
    public boolean showsMch;
    public boolean showsDmag;
    public boolean showsSignUp;
    public boolean reservationRefresh;
}
