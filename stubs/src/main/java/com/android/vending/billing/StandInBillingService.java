/*
 * Stand-in for Google Play's billing service (com.android.vending, action
 * com.android.vending.billing.InAppBillingService.BIND) (stubs/): billing is an outside service that
 * cannot be reached here. An in-memory catalogue and owned-item list; purchases are signed with a
 * key pair made on this device (publicKeyBase64() is this store's public key). The buy screen
 * answers "not paid" (user canceled) unless a test has called setPaid(true); answerBuy() gives the
 * result the buy screen would return to the activity.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * addProduct fills the catalogue that getSkuDetails and getBuyIntent read. getBuyIntent records a
 * single pending purchase, and a later call replaces it. answerBuy turns the pending purchase into
 * an owned entry of data, signature and token, which getPurchases lists and consumePurchase
 * removes by token. Catalogue and owned are read under the service's lock, the same lock the
 * public setters take.
 */
public class StandInBillingService extends Service {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    private final Map<String, JSONObject> catalogue = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private KeyPair keys;
    private boolean paid = false;
    private boolean available = true;
    private String pendingSku;
    private String pendingPayload;
    private String pendingPackage;
    private int orders = 0;

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // This stub ignores packageName and answers 3 (billing unavailable) for any type but
            // "inapp", so subscriptions count as unsupported. Google Play answers 0 for "subs"
            // where it supports them.
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle answer = new Bundle();
            if (!available) {
                answer.putInt("RESPONSE_CODE", 2);
                return answer;
            }
            ArrayList<String> details = new ArrayList<String>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            synchronized (StandInBillingService.this) {
                for (String sku : skus) {
                    if (catalogue.containsKey(sku)) {
                        details.add(catalogue.get(sku).toString());
                    }
                }
            }
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle answer = new Bundle();
            synchronized (StandInBillingService.this) {
                if (!catalogue.containsKey(sku)) {
                    answer.putInt("RESPONSE_CODE", 4);
                } else if (owned.containsKey(sku)) {
                    answer.putInt("RESPONSE_CODE", 7);
                } else {
                    pendingSku = sku;
                    pendingPayload = payload;
                    pendingPackage = packageName;
                    Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE);
                    answer.putInt("RESPONSE_CODE", 0);
                    answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(StandInBillingService.this, 0,
                            screen, PendingIntent.FLAG_IMMUTABLE));
                }
            }
            return answer;
        }

        // The type and continuationToken arguments are ignored, and every owned item comes back in
        // one bundle with no INAPP_CONTINUATION_TOKEN. Google Play may split a long list into
        // pages linked by that token.
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            if (!available) {
                answer.putInt("RESPONSE_CODE", 2);
                return answer;
            }
            ArrayList<String> items = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (StandInBillingService.this) {
                for (Map.Entry<String, String[]> item : owned.entrySet()) {
                    items.add(item.getKey());
                    data.add(item.getValue()[0]);
                    signatures.add(item.getValue()[1]);
                }
            }
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (StandInBillingService.this) {
                for (Map.Entry<String, String[]> item : owned.entrySet()) {
                    if (item.getValue()[2].equals(purchaseToken)) {
                        owned.remove(item.getKey());
                        return 0;
                    }
                }
            }
            return 8;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public synchronized void addProduct(String sku, String price, long priceMicros, String currency, String title,
                                        String description) throws JSONException {
        JSONObject details = new JSONObject();
        details.put("productId", sku);
        details.put("type", "inapp");
        details.put("price", price);
        details.put("price_amount_micros", priceMicros);
        details.put("price_currency_code", currency);
        details.put("title", title);
        details.put("description", description);
        catalogue.put(sku, details);
    }

    public synchronized void setPaid(boolean purchasesArePaid) {
        paid = purchasesArePaid;
    }

    /** false: the store's queries answer "service unavailable", as with no connection to the store. */
    public synchronized void setAvailable(boolean storeAvailable) {
        available = storeAvailable;
    }

    public synchronized String publicKeyBase64() throws GeneralSecurityException {
        return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * The result the buy screen returns for the last buy intent: RESULT_OK with the signed purchase
     * when paid, else RESULT_CANCELED with response code 1 (user canceled). The code is also in
     * the intent's RESPONSE_CODE; resultCode(answer) gives the activity result code.
     */
    public synchronized Intent answerBuy() throws GeneralSecurityException, JSONException {
        Intent answer = new Intent();
        if (!paid || pendingSku == null) {
            answer.putExtra("RESPONSE_CODE", 1);
            pendingSku = null;
            return answer;
        }
        orders++;
        JSONObject purchase = new JSONObject();
        purchase.put("orderId", "stand-in-order-" + orders);
        purchase.put("packageName", pendingPackage);
        purchase.put("productId", pendingSku);
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", 0);
        purchase.put("developerPayload", pendingPayload);
        purchase.put("purchaseToken", "stand-in-token-" + orders);
        String data = purchase.toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys().getPrivate());
        signer.update(data.getBytes(Charset.forName("UTF-8")));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        owned.put(pendingSku, new String[] {data, signature, "stand-in-token-" + orders});
        pendingSku = null;
        answer.putExtra("RESPONSE_CODE", 0);
        answer.putExtra("INAPP_PURCHASE_DATA", data);
        answer.putExtra("INAPP_DATA_SIGNATURE", signature);
        return answer;
    }

    public static int resultCode(Intent answer) {
        return answer.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    private KeyPair keys() throws GeneralSecurityException {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        return keys;
    }
}
