/*
 * Checks the events AppsFlyerManager sends, read back from the "AppsFlyer" log tag where the stub
 * SDK writes each event name and its value map.
 */
package com.pelvarex.appsflyer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerManagerTest {

    @Test
    public void rewardedVideoIsSentAsPurchase() {
        // An empty argument still must give a fixed 0.01 USD purchase event.
        AppsFlyerManager.sendRewardedVideoStatistics("");

        assertEquals("af_purchase {af_currency=USD, af_revenue=0.01, af_content_id=NativeAds, af_content_type=video}",
                ShadowLog.getLogsForTag("AppsFlyer").get(0).msg);
    }

    @Test
    public void levelCompleteCarriesTheLevel() {
        AppsFlyerManager.sendLevelCompleteStatistics("12");

        assertEquals("af_level_achieved {af_level=12}", ShadowLog.getLogsForTag("AppsFlyer").get(0).msg);
    }
}
