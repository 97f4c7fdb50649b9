/*
 * Measures wall-clock milliseconds since construction or the last reset, and reports expiry once
 * at least the timeout has passed.
 */
package com.jalrilia.microedition.util;

public class ElapsedTimer {

    protected long startTime;
    protected long timeout;

    public ElapsedTimer(long timeout) {
        this.timeout = timeout;
        reset();
    }

    public void reset() {
        startTime = System.currentTimeMillis();
    }

    public boolean isExpired() {
        long time = System.currentTimeMillis() - startTime;
        return (time >= timeout);
    }

}
