/*
 * Schedules one notification a number of seconds from now by setting an alarm that broadcasts to
 * AlarmReceiver.
 */
package com.pelvarex.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;

public class NotificationUtils {

    public static void scheduleNotification(String text, String timeInterval) {

        Calendar cal = Calendar.getInstance();
        // timeInterval is a decimal count of seconds, e.g. "3600" fires one hour later;
        // non-numeric text throws NumberFormatException.
        cal.add(Calendar.SECOND, Integer.parseInt(timeInterval));

        Context appCont = AppActivity.getAppActivity().getApplicationContext();

        Intent intent = new Intent(appCont, AlarmReceiver.class);
        intent.putExtra("NOTE_TEXT", text);

        // Request code 66 with FLAG_UPDATE_CURRENT makes a new schedule replace any pending one,
        // carrying the newer text.
        PendingIntent sender = PendingIntent.getBroadcast(
                                    appCont,
                                    66,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                               );
        AlarmManager am= (AlarmManager) AppActivity.getAppActivity().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and can wake the device.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    }
}
