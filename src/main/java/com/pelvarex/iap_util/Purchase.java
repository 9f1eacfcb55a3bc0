/*
 * Parses the purchase JSON once for the product id and token that IabHelper uses for the inventory
 * and for consuming. It keeps the raw JSON and signature for callers.
 */
package com.pelvarex.iap_util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the billing service reports it: its JSON and the signature over that JSON. */
public class Purchase {
    final String mSku;
    final String mToken;
    final String mOriginalJson;
    final String mSignature;

    /**
     * Throws JSONException when the text is not a JSON object; missing fields become empty strings
     * through optString.
     */
    Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
}
