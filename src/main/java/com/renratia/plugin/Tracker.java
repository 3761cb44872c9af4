/*
 * Static hook that other code calls to make Adjust send its queued first packages.
 */
package com.renratia.plugin;

import com.adjust.sdk.Adjust;

public class Tracker {
    /**
     * Adjust keeps the persisted events and session parameters; this asks it to send them again.
     */
    public static void sendCachedData() {
        Adjust.sendFirstPackages();
    }
}
