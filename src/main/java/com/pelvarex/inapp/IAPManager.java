/*
 * Bridges native game code to in-app billing: a purchase request moves to the UI thread, any
 * still-owned copy of the product is consumed, the purchase flow is launched, and the outcome
 * returns to native code on the GL thread as a receipt or an error code. One helper, set up when
 * the class loads, is shared by every call. The activity must forward its results through
 * onActivityResult so the purchase flow can complete. The product and revenue of the latest
 * request are kept in static fields for the analytics event sent on success.
 */
package com.pelvarex.inapp;

import android.content.Intent;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.pelvarex.iap_util.IabHelper;
import com.pelvarex.iap_util.IabResult;
import com.pelvarex.iap_util.Inventory;
import com.pelvarex.iap_util.Purchase;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Application;
import org.cocos2dx.lib.Cocos2dxHelper;

public class IAPManager {

    static IabHelper mHelper;

    /**
     * Product and revenue of the latest request; each buyProduct call overwrites them, so a second
     * request before the first finishes changes what the first success reports.
     */
    private static String identifier;
    private static String revenue;

    private static final String TAG = "inappbilling";

    /**
     * Implemented in native code; gets the receipt (null on failure) and either 0 or a billing
     * response code.
     */
    private static native void nativeBuyCallback(String receipt, int error);

    static {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // Setup runs asynchronously and its outcome is only logged; callers are not told.
        mHelper = new IabHelper(Application.getAppContext(), base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result)
            {
                if (!result.isSuccess()) {
                    Log.d(TAG, "In-app Billing setup failed: " + result);
                } else {
                    Log.d(TAG, "In-app Billing is set up OK");
                }
            }
        });
    }

    public static void buyProduct(final String product, String rev) {

        identifier = product;
        revenue = rev;

        // Billing calls that may start an activity are made on the UI thread.
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buyInternal(product);
            }

        });
    }

    // Consumes a still-owned purchase of the product first, then starts a new purchase
    private static void buyInternal(final String productId) {
        mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                // With no inventory or no owned copy of the product, the purchase starts directly.
                if(inv!=null && inv.hasPurchase(productId))
                {
                    mHelper.consumeAsync(inv.getPurchase(productId), new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                            // A failed consume ends the request with its response code, and no
                            // purchase is attempted.
                            if(result.isFailure()){
                                buyCallback(null, result.getResponse());
                            }
                            else{
                                buyWithoutConsuming(productId);
                            }
                        }
                    });
                }
                else{
                    buyWithoutConsuming(productId);
                }
            }
        });
    }

    private static void buyWithoutConsuming(String productId){
        // Request code 10001 lets handleActivityResult match the returned activity result to this
        // flow.
        mHelper.launchPurchaseFlow(AppActivity.getAppActivity(), productId, 10001,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        if (result.isFailure()) {
                            buyCallback(null, result.getResponse());
                        } else {
                            // The receipt is the purchase JSON and its signature joined by "|||",
                            // which native code must split on.
                            String receipt = info.getOriginalJson() + "|||" + info.getSignature();
                            buyCallback(receipt, 0);
                        }
                    }
                });
    }

    /**
     * Call from the activity's own onActivityResult; returns whether the helper handled the
     * result.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }


    private static void buyCallback(final String receipt, final int error) {

        // Only a success (error 0) sends a purchase event, with the stored revenue string and a
        // fixed currency.
        if(error == 0) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", revenue);
            eventValue.put("af_content_id", identifier);
            eventValue.put("af_content_type", "coins");
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppActivity().getApplicationContext(), "af_purchase", eventValue);
        }

        // The native callback is run on the GL thread, not on the billing callback's thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
          @Override
          public void run() {
            nativeBuyCallback(receipt, error);
          }
        });
    }
}
