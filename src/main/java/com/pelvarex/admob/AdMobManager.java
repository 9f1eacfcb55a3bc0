/*
 * Wraps one AdMob rewarded-video ad for a Cocos2d-x game. Native code calls the static methods to
 * load, query and show a video. The listener callbacks update shared flags and report the outcome
 * back through a native method. setContext must run first, with a Cocos2dxActivity, because it
 * initializes the SDK and ad instance that every static method uses. Load and show work is posted
 * to the UI thread.
 */
package com.pelvarex.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zenvavio.solitaire.odyssey.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdMobManager implements RewardedVideoAdListener {

    /**
     * The holder class is initialized only on first use, so the class loader creates the single
     * instance lazily and once.
     */
    static class AdMobManagerHolder {
        static final AdMobManager INSTANCE = new AdMobManager();
    }

    public static AdMobManager getInstance()  {
        return AdMobManagerHolder.INSTANCE;
    }

    public void setContext(Context c) {
        context = c;

        init();
    }

    private void init() {
        mVideoLoaded = false;
        mIsRewarded = false;

        // The unit ID is kept in a static field so the load runnable inside the static
        // loadRewardedVideo can read it directly.
        mAdUnitID = context.getString(R.string.rewarded_video_unit_id);

        MobileAds.initialize(context, context.getString(R.string.admob_app_id));
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(this);
    }

    public static boolean isVideoAvailable() {
        return AdMobManagerHolder.INSTANCE.mVideoLoaded;
    }

    public static void showRewardedVideo() {
        // Clears any reward flag left from an earlier video, so only an onRewarded during this
        // showing leads to a reported 1.
        AdMobManagerHolder.INSTANCE.mIsRewarded = false;

        ((Cocos2dxActivity)AdMobManagerHolder.INSTANCE.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no ad is loaded, the request is dropped and rewardedVideoCallback is never
                // called for it.
                if (AdMobManagerHolder.INSTANCE.rewardedVideoAd.isLoaded()) {
                    AdMobManagerHolder.INSTANCE.rewardedVideoAd.show();
                    // Marks the video as used, so isVideoAvailable returns false until the next
                    // onRewardedVideoAdLoaded.
                    AdMobManagerHolder.INSTANCE.mVideoLoaded = false;
                }
            }
        });
    }

    public static void loadRewardedVideo() {
        Log.v("Soliataire", "start loading video");
        synchronized (AdMobManagerHolder.INSTANCE.mLock) {
            ((Cocos2dxActivity)AdMobManagerHolder.INSTANCE.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the request while one is pending or an ad is already waiting, so
                    // repeated calls start at most one load. The pending flag is cleared by
                    // onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
                    if(!AdMobManagerHolder.INSTANCE.mIsRewardedVideoLoading && !AdMobManagerHolder.INSTANCE.rewardedVideoAd.isLoaded())
                    {
                        AdMobManagerHolder.INSTANCE.mVideoLoaded = false;
                        AdMobManagerHolder.INSTANCE.mIsRewardedVideoLoading = true;
                        Bundle extras = new Bundle();
                        extras.putBoolean("_noRefresh", true);
                        AdRequest adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                        AdMobManagerHolder.INSTANCE.rewardedVideoAd.loadAd(mAdUnitID, adRequest);
                    }
                }
            });
        }
    }

    // Reports to native code whether the user earned the reward (1) or not (0)
    private static native void rewardedVideoCallback(int value);

    private boolean mVideoLoaded;
    private boolean mIsRewarded;
    private static String mAdUnitID;
    private RewardedVideoAd rewardedVideoAd;
    private Context context;
    private final Object mLock = new Object();
    private boolean mIsRewardedVideoLoading;

    @Override
    public void onRewardedVideoAdLoaded() {
        mVideoLoaded = true;

        AdMobManagerHolder.INSTANCE.mIsRewardedVideoLoading = false;
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Reports 1 only when onRewarded fired before the close. For example, a video closed early
        // reports 0. The flag is reset so the next showing starts clear.
        int retValue = 0;
        if (mIsRewarded)
        {
            retValue = 1;
            mIsRewarded = false;
        }

        rewardedVideoCallback(retValue);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        mIsRewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

        // Clearing the pending flag lets a later loadRewardedVideo call try again, while
        // mVideoLoaded stays false.
        AdMobManagerHolder.INSTANCE.mIsRewardedVideoLoading = false;
    }

}
