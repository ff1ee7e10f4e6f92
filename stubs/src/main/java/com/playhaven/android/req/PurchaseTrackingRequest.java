/*
 * Stand-in for the PlayHaven SDK's purchase tracking request (stubs/): records the purchase; see
 * PlayHaven.
 */
package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.PlayHaven;
import com.playhaven.android.data.Purchase;

public class PurchaseTrackingRequest {
    private final Purchase purchase;

    public PurchaseTrackingRequest(Purchase purchase) {
        this.purchase = purchase;
    }

    public void send(Context context) {
        PlayHaven.record("purchase " + purchase);
    }
}
