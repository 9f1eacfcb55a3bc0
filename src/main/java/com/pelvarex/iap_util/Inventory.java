/*
 * IabHelper's inventory query writes straight into the package-private map; callers only read it
 * by product id, with getPurchase giving null when absent.
 */
package com.pelvarex.iap_util;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases that a query found, by product id.
 */
public class Inventory {
    final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
}
