package com.talmevo.app.favorites;

/**
 * The wall clock of the JVM.
 */
public class JavaClock {

    /** returns the current time in ms since the epoch **/
    public long now() {
        return System.currentTimeMillis();
    }
}
