package com.talmevo.app.fragments;

/**
 * Shows the ticket shop page of the web app (MchTicketShopViewConfig), at the url that its config built on instantiate.
 */
public class MchTicketShopViewController extends IKWebAppViewController {
}
