/*
 * Holds one process-wide notification counter through a nested holder class.
 */
package shared.common.core.push;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the push notifications posted while the app was in the background (the app badge).
 */
public final class BadgeCounterHolder {
    /**
     * Atomic, so increments from different threads do not lose counts.
     */
    public final AtomicInteger notificationCount = new AtomicInteger();

    // The one counter of the process, made on first use.
    public static final class Holder {
        public static final BadgeCounterHolder INSTANCE = new BadgeCounterHolder();
    }
}
