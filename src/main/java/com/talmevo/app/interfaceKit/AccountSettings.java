package com.talmevo.app.interfaceKit;

/**
 * The "accountSettings" object of the app config. No setting of it is read by the app yet.
 */
public class AccountSettings {
}
