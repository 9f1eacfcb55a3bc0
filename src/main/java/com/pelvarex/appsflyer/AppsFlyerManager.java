/*
 * Static helpers report ad views and level completions as AppsFlyer analytics events. Each builds
 * a map of event values and tracks it with the application context.
 */
package com.pelvarex.appsflyer;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.Application;

public class AppsFlyerManager {

    public static void sendRewardedVideoStatistics(String strParams) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Every call records the same fixed revenue, content type and currency under the
        // af_purchase event.
        eventValue.put("af_revenue", 0.01);
        eventValue.put("af_content_id", "NativeAds");
        eventValue.put("af_content_type", "video");
        eventValue.put("af_currency", "USD");
        AppsFlyerLib.getInstance().trackEvent(Application.getAppContext().getApplicationContext(),"af_purchase", eventValue);
    }

    public static void sendLevelCompleteStatistics(String strParams) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The caller's string is sent as the achieved level value.
        eventValue.put("af_level", strParams);
        AppsFlyerLib.getInstance().trackEvent(Application.getAppContext().getApplicationContext(),"af_level_achieved", eventValue);
    }
}
