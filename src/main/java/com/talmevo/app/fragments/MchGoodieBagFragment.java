package com.talmevo.app.fragments;

/**
 * Shows the goodie bag page at its config's (MchGoodieBagViewConfig) htmlUrl.
 */
public class MchGoodieBagFragment extends HTMLViewController {
}
