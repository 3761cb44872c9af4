/*
 * Receives an activity's result callback, with the activity itself passed first.
 */
package com.renratia.activity;

import android.app.Activity;
import android.content.Intent;

public interface ActivityObserver {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
