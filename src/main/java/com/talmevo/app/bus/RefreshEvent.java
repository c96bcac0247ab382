package com.talmevo.app.bus;

/**
 * Posted after local user data (favorite, visited) has changed, so that screens can refresh.
 */
public class RefreshEvent {
}
