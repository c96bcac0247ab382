package com.talmevo.app.favorites;

/**
 * Hands out time stamps from the clock that never repeat and never go back, so that of two
 * changes the later one always has the larger stamp (Sync merges by "newer wins").
 */
public class RealTimeStamps {

    private final JavaClock clock;
    private long last;

    public RealTimeStamps(JavaClock clock) {
        this.clock = clock;
    }

    public synchronized long next() {
        last = Math.max(last + 1, clock.now());
        return last;
    }
}
