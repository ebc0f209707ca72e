package com.qualatec.core.check;

/**
 * Guards a send button against repeated taps: a send is allowed when none was allowed in the
 * last second.
 */
public class SendChecker {

    private static final long MIN_INTERVAL_MS = 1000;

    private static long lastSend;

    public static synchronized boolean canSend() {
        long now = System.currentTimeMillis();
        if (now - lastSend < MIN_INTERVAL_MS) {
            return false;
        }
        lastSend = now;
        return true;
    }
}
