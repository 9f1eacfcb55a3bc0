/*
 * Records the game's activity in a static field on creation and hands its context to AdMobManager.
 * Every activity result goes first to IAPManager and reaches the superclass only when IAPManager
 * did not claim it.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.pelvarex.admob.AdMobManager;
import com.pelvarex.inapp.IAPManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    private static AppActivity appActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivity = this;
        AdMobManager.getInstance().setContext(this);
    }

    public static AppActivity getAppActivity() {
        return appActivity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!IAPManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
