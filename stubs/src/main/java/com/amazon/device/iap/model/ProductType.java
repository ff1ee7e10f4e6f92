/*
 * Stand-in for the Amazon Appstore in-app purchasing SDK model (stubs/): billing is an outside
 * service that cannot be reached here; see com.amazon.device.iap.PurchasingService.
 */
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE, ENTITLED, SUBSCRIPTION
}
