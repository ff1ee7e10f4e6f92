/*
 * Stand-in for the Amazon Appstore in-app purchasing SDK (stubs/): the client's entry point.
 * Billing is an outside service that cannot be reached here. Requests are answered on the main
 * thread from the in-memory store in StandInAppstore: a purchase answers FAILED (not paid) unless
 * a test has called StandInAppstore.setPaid(true).
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
    /**
     * Fixed at true in this stub. In the Amazon SDK this flag reports whether the app runs in
     * sandbox mode.
     */
    public static final boolean IS_SANDBOX_MODE = true;

    private static PurchasingListener listener;
    private static Handler handler;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
        handler = new Handler(Looper.getMainLooper());
    }

    public static RequestId getUserData() {
        final RequestId id = new RequestId();
        final UserData user = StandInAppstore.user();
        deliver(new Runnable() {
            public void run() {
                listener.onUserDataResponse(new UserDataResponse(id, user == null
                        ? UserDataResponse.RequestStatus.FAILED : UserDataResponse.RequestStatus.SUCCESSFUL, user));
            }
        });
        return id;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId id = new RequestId();
        final Map<String, Product> found = new HashMap<String, Product>();
        final Set<String> unavailable = new HashSet<String>();
        for (String sku : skus) {
            Product product = StandInAppstore.product(sku);
            if (product != null) {
                found.put(sku, product);
            } else {
                unavailable.add(sku);
            }
        }
        deliver(new Runnable() {
            public void run() {
                listener.onProductDataResponse(new ProductDataResponse(id,
                        ProductDataResponse.RequestStatus.SUCCESSFUL, found, unavailable));
            }
        });
        return id;
    }

    public static RequestId purchase(String sku) {
        final RequestId id = new RequestId();
        final UserData user = StandInAppstore.user();
        Product product = StandInAppstore.product(sku);
        PurchaseResponse.RequestStatus status;
        Receipt receipt = null;
        if (product == null) {
            status = PurchaseResponse.RequestStatus.INVALID_SKU;
        } else if (product.getProductType() != com.amazon.device.iap.model.ProductType.CONSUMABLE
                && StandInAppstore.owns(sku)) {
            status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
        } else if (!StandInAppstore.isPaid()) {
            status = PurchaseResponse.RequestStatus.FAILED;
        } else {
            receipt = StandInAppstore.addReceipt(sku, product.getProductType(), false);
            status = PurchaseResponse.RequestStatus.SUCCESSFUL;
        }
        final PurchaseResponse response = new PurchaseResponse(id, user, receipt, status);
        deliver(new Runnable() {
            public void run() {
                listener.onPurchaseResponse(response);
            }
        });
        return id;
    }

    /**
     * reset is ignored and hasMore is always false here, so each call answers with every receipt
     * StandInAppstore holds. In the Amazon SDK, reset false returns only receipts changed since
     * the last call.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId id = new RequestId();
        final UserData user = StandInAppstore.user();
        final List<Receipt> receipts = new ArrayList<Receipt>(StandInAppstore.receipts());
        deliver(new Runnable() {
            public void run() {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id, user,
                        user == null ? PurchaseUpdatesResponse.RequestStatus.FAILED
                                : PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, receipts, false));
            }
        });
        return id;
    }

    private static void deliver(Runnable answer) {
        if (listener == null) {
            throw new IllegalStateException("registerListener was not called");
        }
        handler.post(answer);
    }
}
