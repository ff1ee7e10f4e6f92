/*
 * Stand-in for the PlayHaven SDK's reward record (stubs/); see PlayHaven. Content that unlocks a
 * reward hands these over when dismissed.
 */
package com.playhaven.android.data;

import java.io.Serializable;

public class Reward implements Serializable {
    private final String tag;
    private final int quantity;
    private final String receipt;

    public Reward(String tag, int quantity, String receipt) {
        this.tag = tag;
        this.quantity = quantity;
        this.receipt = receipt;
    }

    public String getTag() {
        return tag;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getReceipt() {
        return receipt;
    }
}
