/*
 * Binds to the Play Store billing service and keeps it only if it supports version 3 "inapp"
 * items, then runs inventory queries, consumes and purchase flows against it. A purchase counts
 * only when its RSA signature checks out against the app's base64 public key. Every service
 * request goes through call. A purchase flow is split in two: launchPurchaseFlow starts the buy
 * intent and stores its request code and listener, and handleActivityResult, fed from the
 * activity's onActivityResult, finishes it.
 */
package com.pelvarex.iap_util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Client of Play's in-app billing service, version 3, for "inapp" items. Async calls report on the
 * main looper; before setup succeeded, each call fails.
 */
public class IabHelper {
    public static final int IABHELPER_ERROR = -1001;
    public static final int IABHELPER_VERIFICATION_FAILED = -1002;
    public static final int IABHELPER_NOT_SET_UP = -1003;

    private static final String[] RESPONSE_DESC = { "OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error",
            "Item already owned", "Item not owned" };
    private static final String[] HELPER_DESC = { "Remote error", "Verification failed", "Not set up" };

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }

    private final Context mContext;
    private final String mPublicKey;
    /**
     * Queries and consumes are posted here, so their service calls run on the main thread as well
     * as their listeners.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    private int mRequestCode = -1;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mPublicKey = base64PublicKey;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        mContext.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Set before the support check because call answers IABHELPER_NOT_SET_UP while it
                // is null; any non-zero answer, IABHELPER_ERROR included, then drops it again.
                mService = IInAppBillingService.Stub.asInterface(binder);
                int response = call(() -> mService.isBillingSupported(3, mContext.getPackageName(), "inapp"));
                if (response != 0) mService = null;
                listener.onIabSetupFinished(new IabResult(response, null));
            }

            // If the system reconnects, onServiceConnected runs again and reports to the setup
            // listener a second time.
            @Override
            public void onServiceDisconnected(ComponentName name) { mService = null; }
        }, Context.BIND_AUTO_CREATE);
    }

    private interface ServiceCall { int run() throws Exception; }

    /**
     * Skips the request when there is no service, and turns any exception, remote failures and
     * null bundles alike, into IABHELPER_ERROR.
     */
    private int call(ServiceCall call) {
        if (mService == null) return IABHELPER_NOT_SET_UP;
        try {
            return call.run();
        } catch (Exception e) {
            return IABHELPER_ERROR;
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        mHandler.post(() -> {
            Inventory inv = new Inventory();
            // The inventory reaches the listener only with result 0, so a verification failure
            // also discards items already added.
            int response = call(() -> queryPurchases(inv));
            listener.onQueryInventoryFinished(new IabResult(response, null), response == 0 ? inv : null);
        });
    }

    private int queryPurchases(Inventory inv) throws Exception {
        // Passes a null continuation token; a bundle without RESPONSE_CODE reads as 0,
        // Bundle.getInt's default.
        Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        int response = owned.getInt("RESPONSE_CODE");
        // The lists are read only while the answer is 0; then a null list, or fewer signatures
        // than items, throws, and call turns that into IABHELPER_ERROR.
        for (int i = 0; response == 0 && i < data.size(); i++) {
            Purchase purchase = verified(data.get(i), signatures.get(i));
            if (purchase == null) return IABHELPER_VERIFICATION_FAILED;
            // Keyed by product id, so of two purchases with one id only the later stays.
            inv.mPurchaseMap.put(purchase.mSku, purchase);
        }
        return response;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // The token is read inside call, so once set up a null purchase gives IABHELPER_ERROR; the
        // listener always gets back the purchase it was given.
        mHandler.post(() -> listener.onConsumeFinished(purchase, new IabResult(
                call(() -> mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken)), null)));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // Runs on the caller's thread and starts the intent sender only on RESPONSE_CODE 0; a
        // missing BUY_INTENT with that code throws and becomes IABHELPER_ERROR.
        int response = call(() -> {
            Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", "");
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            if (buy.getInt("RESPONSE_CODE") == 0) {
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            }
            return buy.getInt("RESPONSE_CODE");
        });
        if (response != 0) {
            listener.onIabPurchaseFinished(new IabResult(response, null), null);
            return;
        }
        mRequestCode = requestCode;
        mPurchaseListener = listener;
    }

    /** Finishes the running purchase flow; false for any other request code. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) return false;
        // Cleared first so a repeated result is not handled twice.
        mRequestCode = -1;
        // resultCode is not read; data without RESPONSE_CODE counts as 0 and goes on to
        // verification.
        int response = data == null ? IABHELPER_ERROR : data.getIntExtra("RESPONSE_CODE", 0);
        Purchase purchase = null;
        if (response == 0) {
            purchase = verified(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            // Null or unparsable purchase data also ends here, since verified returns null for it.
            if (purchase == null) response = IABHELPER_VERIFICATION_FAILED;
        }
        mPurchaseListener.onIabPurchaseFinished(new IabResult(response, null), purchase);
        return true;
    }

    /** The purchase when its signature verifies against the public key, else null. */
    private Purchase verified(String json, String signature) {
        try {
            // Verifies SHA1withRSA over the JSON's UTF-8 bytes, with the X.509 key decoded from
            // base64 on each call. Any exception, such as bad base64, a null argument or JSON that
            // Purchase cannot parse, gives null just as a mismatch does.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
            sig.update(json.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT)) ? new Purchase(json, signature) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Codes 0 to 8 use RESPONSE_DESC; others index HELPER_DESC by IABHELPER_ERROR minus the code,
     * so -1003 gives index 2 and "-1003:Not set up", while 9 gives -1010 and "9:Unknown".
     */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESC.length) return code + ":" + RESPONSE_DESC[code];
        int helper = IABHELPER_ERROR - code;
        return code + ":" + (helper >= 0 && helper < HELPER_DESC.length ? HELPER_DESC[helper] : "Unknown");
    }
}
