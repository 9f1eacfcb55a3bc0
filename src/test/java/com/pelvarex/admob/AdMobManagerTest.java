/*
 * Robolectric tests of AdMobManager's rewarded video over the ad stubs, reading what it reports to
 * native code from the "MyGame" log tag. Each test first creates AppActivity, which gives
 * AdMobManager its context.
 */
package com.pelvarex.admob;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMobManagerTest {

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static String nativeLog() {
        // Ends every message with a semicolon, so one reward reads "rewardedVideoCallback 1;" and
        // none reads empty.
        return ShadowLog.getLogsForTag("MyGame").stream().map(l -> l.msg).reduce("", (a, b) -> a + b + ";");
    }

    @Test
    public void onlyALoadedVideoIsShownAndRewarded() {
        // Showing before any load must report nothing.
        AdMobManager.showRewardedVideo();
        shadowOf(getMainLooper()).idle();
        assertEquals("", nativeLog());

        AdMobManager.loadRewardedVideo();
        shadowOf(getMainLooper()).idle();
        assertTrue(AdMobManager.isVideoAvailable());

        // A second load must still leave one video, as the single reward below checks.
        AdMobManager.loadRewardedVideo();
        shadowOf(getMainLooper()).idle();
        assertTrue(AdMobManager.isVideoAvailable());

        AdMobManager.showRewardedVideo();
        shadowOf(getMainLooper()).idle();

        assertEquals("rewardedVideoCallback 1;", nativeLog());
        assertFalse(AdMobManager.isVideoAvailable());
    }

    @Test
    public void closeWithoutRewardReportsZeroAfterRewardedOne() {
        AdMobManager manager = AdMobManager.getInstance();
        // Drives the listener directly: a reward then a close reports 1, and a further close with
        // no reward reports 0, so the reward state must reset on close.
        manager.onRewarded(null);
        manager.onRewardedVideoAdClosed();
        manager.onRewardedVideoAdClosed();

        assertEquals("rewardedVideoCallback 1;rewardedVideoCallback 0;", nativeLog());
    }
}
