/*
 * Implements the Adjust SDK attribution-changed listener interface so an instance can receive
 * attribution updates.
 */
package com.renratia.tracking;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;

public class AdjustHandler implements OnAttributionChangedListener {

    @Override
    public void onAttributionChanged(AdjustAttribution attribution) {
    }
}
