/*
 * Checks NotificationUtils.scheduleNotification under Robolectric. Scheduling sets one RTC_WAKEUP
 * alarm at now plus the delay in seconds. Sending the alarm's pending intent posts notification
 * 66, titled "Solitaire" with the scheduled text, auto-cancelling and opening AppActivity. A delay
 * that is not a number throws NumberFormatException.
 */
package com.pelvarex.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void alarmPostsNotificationThatOpensTheGame() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Taken before scheduling, so the alarm should fall at this plus 60 s; the 5 s tolerance
        // covers the time between.
        long expected = java.util.Calendar.getInstance().getTimeInMillis() + 60000;
        NotificationUtils.scheduleNotification("first", "60");
        // A second call with the same delay must leave a single alarm, carrying the later text
        // "Come back".
        NotificationUtils.scheduleNotification("Come back", "60");

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(Math.abs(alarm.triggerAtTime - expected) < 5000);

        // Sending the operation delivers the alarm's intent; idling lets the posted work show the
        // notification.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();

        Notification note = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(66);
        assertEquals("Solitaire", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", note.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((note.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(AppActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test(expected = NumberFormatException.class)
    public void delayThatIsNoNumberThrows() {
        NotificationUtils.scheduleNotification("text", "soon");
    }
}
