/*
 * Drives IAPManager's purchases through IabHelper over the billing stubs, reading outcomes from
 * the "MyGame" and "AppsFlyer" log tags. Each test starts AppActivity with the default stub
 * service registered and idles the main looper. It saves the static IAPManager.mHelper so that a
 * test replacing it is undone afterwards. The paid test signs purchase JSON with a fresh RSA key
 * pair and gives a new helper its public half, so only what the test signs verifies.
 */
package com.pelvarex.inapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.pelvarex.iap_util.IabHelper;
import com.pelvarex.iap_util.IabResult;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IAPManagerTest {

    private AppActivity activity;
    private IabHelper original;
    private KeyPair keys;
    private String consumedToken;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        register(new InAppBillingService());
        original = IAPManager.mHelper;
        // Runs the main-looper work posted during start-up before the test body begins.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void restore() {
        // IAPManager.mHelper is static and outlives the test, so the helper a test swapped in must
        // be put back.
        IAPManager.mHelper = original;
    }

    private static void register(InAppBillingService service) {
        // Maps the same explicit intent that IabHelper.startSetup binds with to the given object,
        // which then arrives as the binder that Stub.asInterface casts.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), service);
    }

    private static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining(";"));
    }

    private String sign(String json) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(json.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /** Buys, then hands in the purchase's result. */
    private void buy(String json, String signature) {
        IAPManager.buyProduct("coins", "0.99");
        shadowOf(getMainLooper()).idle();

        // The result carries no RESPONSE_CODE, which IabHelper reads as 0, so the outcome rests on
        // the signature alone; -1 below is RESULT_OK.
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, -1, data);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void unpaidPurchaseReportsUserCanceled() {
        // The default stub answers getBuyIntent with 1 and no intent, so the flow fails at once
        // with User canceled and no event is sent.
        IAPManager.buyProduct("coins", "0.99");
        shadowOf(getMainLooper()).idle();

        assertEquals("nativeBuyCallback null 1", log("MyGame"));
        assertEquals("", log("AppsFlyer"));
    }

    @Test
    public void paidPurchaseCountsOnlyWithVerifiedSignature() throws Exception {
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String old = "{\"productId\":\"coins\",\"purchaseToken\":\"old\"}";
        String json = "{\"productId\":\"coins\",\"purchaseToken\":\"new\"}";
        String oldSignature = sign(old);
        // The billing stand-in answering paid, for this test alone: it owns the old purchase.
        register(new InAppBillingService() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                Bundle bundle = super.getPurchases(apiVersion, packageName, type, token);
                // The stub's lists are mutable ArrayLists, so this adds the signed old purchase to
                // what the query finds.
                bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(old);
                bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add(oldSignature);
                return bundle;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                consumedToken = purchaseToken;
                return 0;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle bundle = new Bundle();
                // Without RESPONSE_CODE the bundle reads as 0, so IabHelper starts this pending
                // intent.
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(activity, 0, new Intent(), 0));
                return bundle;
            }
        });
        IAPManager.mHelper = new IabHelper(RuntimeEnvironment.getApplication(), Base64.encodeToString(keys.getPublic().getEncoded(), 0));
        IAPManager.mHelper.startSetup(result -> { });

        // The first buy hands in json under the old purchase's signature, so it must fail as
        // IABHELPER_VERIFICATION_FAILED with a null purchase and no event. By then the old owned
        // purchase's token must have gone to consumePurchase.
        buy(json, sign(old));
        assertEquals("old", consumedToken);
        assertEquals("", log("AppsFlyer"));
        // Signed over json itself, this one verifies and reports json and signature joined by
        // "|||" with 0, and its event carries 0.99 for coins.
        buy(json, sign(json));

        assertEquals("nativeBuyCallback null " + IabHelper.IABHELPER_VERIFICATION_FAILED + ";nativeBuyCallback " + json + "|||" + sign(json) + " 0", log("MyGame"));
        assertEquals("af_purchase {af_currency=USD, af_revenue=0.99, af_content_id=coins, af_content_type=coins}", log("AppsFlyer"));
    }

    @Test
    public void resultMessageAddsTheResponseDescription() {
        // A blank message yields the description alone, while a real one is wrapped as "message
        // (response: description)".
        assertEquals("7:Item already owned", new IabResult(7, " ").getMessage());
        assertEquals("Owned (response: 7:Item already owned)", new IabResult(7, "Owned").getMessage());
    }
}
