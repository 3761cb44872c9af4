/*
 * Lets a caller register an ActivityObserver that receives the activity's results.
 */
package com.renratia.activity;

public interface ObservableActivity {
    void setActivityObserver(ActivityObserver obj);
}
