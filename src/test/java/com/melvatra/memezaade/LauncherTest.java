/*
 * Starts the launcher in Robolectric and taps each of its 13 categories, checking the started
 * screen class and that screen's title. Starting twice must leave a single alarm about a day away.
 * Firing that alarm must post the reminder notification on channel 10001.
 */
package com.melvatra.memezaade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private static MainActivity startLauncher() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void eachCategoryTappedOpensItsScreen() {
        MainActivity launcher = startLauncher();
        ListView list = (ListView) Screens.content(launcher);
        // Thirteen rows, one for each class in CATEGORIES.
        assertEquals(13, list.getCount());
        for (int position = 0; position < list.getCount(); position++) {
            list.performItemClick(null, position, position);
            Intent opened = shadowOf(launcher).getNextStartedActivity();
            // Opening the screen from the started intent gives its title, which must equal the
            // tapped row's text.
            String title = Robolectric.buildActivity(MainActivity.CATEGORIES[position].asSubclass(Activity.class), opened).setup().get()
                    .getTitle().toString();
            assertEquals(MainActivity.CATEGORIES[position].getName(), opened.getComponent().getClassName());
            assertEquals(list.getItemAtPosition(position), title);
        }
    }

    @Test
    public void startSchedulesOneReminderThatPostsItsNotificationWhenFired() {
        startLauncher();
        // The second start must replace the first alarm rather than add to it, since both use
        // request code REMINDER_ID.
        startLauncher();
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // A minute of slack covers the time between scheduling and this check.
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > AlarmManager.INTERVAL_DAY - 60000);

        alarms.fireAlarm(alarm);
        // The broadcast is handled on the main looper, so the looper is idled before the
        // notification is looked up.
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the id that MainActivity put into the intent extras.
        Notification posted = shadowOf(notifications).getNotification(MainActivity.REMINDER_ID);
        assertEquals("10001", posted.getChannelId());
        assertEquals(context.getString(R.string.reminder_text),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
