package com.talmevo.app.interfaceKit;

/**
 * The root of appconfig.json: the screens by id, the routes of the entities, the id of the first
 * screen and the app-wide settings.
 */
public class RootElement {

    private ViewControllerIDs viewControllerIDs;
    private RoutingIDs routingIDs;
    private String rootViewControllerId;
    private AccountSettings accountSettings;
    private SignInSettings signInSettings;
    private Intro intro;
    private boolean starFavorite;
    public boolean locationEnabled;

    public ViewControllerIDs getViewControllerIDs() {
        return viewControllerIDs;
    }

    public RoutingIDs getRoutingIDs() {
        return routingIDs;
    }

    public String getRootViewControllerId() {
        return rootViewControllerId;
    }

    public AccountSettings getAccountSettings() {
        return accountSettings;
    }

    public SignInSettings getSignInSettings() {
        return signInSettings;
    }

    public Intro getIntro() {
        return intro;
    }

    public boolean getStarFavorite() {
        return starFavorite;
    }
}
