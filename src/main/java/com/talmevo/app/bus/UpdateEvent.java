package com.talmevo.app.bus;

/**
 * Posted when the shown data or config has been updated, so that screens rebuild.
 */
public class UpdateEvent {
}
