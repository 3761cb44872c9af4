package com.renratia.tracking;

/**
 * Marks an activity whose sessions Adjust tracks; AnalyticsSessionTracker.init starts it.
 */
public interface SessionTrackedActivity {
}
