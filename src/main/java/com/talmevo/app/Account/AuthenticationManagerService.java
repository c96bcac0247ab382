package com.talmevo.app.Account;

/**
 * An outside sign-in service (Facebook, Twitter, OAuth, ...), keyed by name in the service map of
 * DKAuthenticationManager. None is rebuilt in this project, so App hands over an empty map.
 */
public interface AuthenticationManagerService {
}
