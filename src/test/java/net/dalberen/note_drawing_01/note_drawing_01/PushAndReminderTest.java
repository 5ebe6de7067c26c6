/*
 * Covers the app's notifications. MyFirebaseMessagingService posts push messages and registers new
 * tokens, and reminders stored through DatabaseHelper are armed on AlarmManager by
 * common.set_AlertReceiver and turned into notifications by AlertReceiver. Token registration is
 * watched through a local Token_server reached as an HTTP proxy. Each reminder is a task row with
 * a matching timer row. The tests move the clock to an alarm's time, fire its PendingIntent, then
 * check the notification, the timer's flag and what is still armed.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import token_server.Token_server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// the app's classes are instrumented too, so that they read the device's clock, which the test
// sets to the real time and moves on to the alarm's time
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "net.dalberen.note_drawing_01.note_drawing_01")
public class PushAndReminderTest {

    @Before
    public void set_the_device_clock() {
        // Moves the shadow clock by its gap to real time, so the app's clock and the times that
        // minutes_from_now builds from Calendar agree.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystemClock.currentTimeMillis()));
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void a_push_message_posts_its_title_and_text_on_the_general_channel() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The message's data keys "title" and "ms" become the notification's title and text.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "News", "ms", "A new version")));

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new version", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("general", notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel("general"));
        // Tapping the notification must lead to MainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void a_new_token_is_registered_with_the_language_the_start_set() throws Exception {
        Token_server server = new Token_server();
        // The proxy settings send the app's plain HTTP requests to the local server, which records
        // each one's host, path and parameters. They are cleared in finally, so other tests are
        // not affected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            App_host.start_app();
            // Waits up to 500 rounds of 10 ms, about five seconds, for the start to set set_lang
            // to "0", idling the main looper in between.
            for (int i = 0; i < 500 && !"0".equals(MyFirebaseMessagingService.set_lang); i++) {
                Thread.sleep(10);
                App_host.idle();
            }
            MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
            service.onNewToken("token-123");
            // The registration arrives from another thread, so the test polls; if none comes,
            // get(0) fails.
            for (int i = 0; i < 500 && server.registrations.isEmpty(); i++) {
                Thread.sleep(10);
            }

            Map<String, String> registration = server.registrations.get(0);
            assertEquals("token-server.example", registration.get("host"));
            assertEquals("/get_token.php", registration.get("path"));
            assertEquals("2", registration.get("vr"));
            assertEquals("token-123", registration.get("token"));
            assertEquals("0", registration.get("lang"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }

    private static String minutes_from_now(int minutes) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        // Minute precision, the same format as the reminder times stored below.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(at.getTime());
    }

    // a task with a reminder and its active timer, stored through DatabaseHelper's own calls
    private int add_reminder(String title, String at) {
        DatabaseHelper db = new DatabaseHelper(app);
        String now = common.getNowDate();
        // The returned id ties the timer row to the task; the reminder time is at index 3.
        int tid = db.saveData_task(app, 0, new String[]{"0", now, now, at, "1", "0", "1", "0", "2", "", title, "Remember " + title, "", ""});
        // Index 1 links the timer to the task. Index 5 is the flag the tests read: "1" here, "0"
        // after firing or when a timer is stopped.
        db.saveData_task_timer(app, 0, new String[]{"0", String.valueOf(tid), now, at, at, "1", "0", "0", "0", "0", title, "0", "0", "0"});
        return tid;
    }

    private long alarm_time(String at) throws Exception {
        Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(at);
        // Parsed in the default time zone, the same one that minutes_from_now formatted in.
        return date.getTime();
    }

    // the alarm goes off within the minute's first second
    private void assert_armed_at(String at, ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // For example, a trigger at 12:05:00.400 for "12:05" gives late = 400 and passes;
        // 12:05:01.000 gives 1000 and fails.
        long late = alarm.getTriggerAtMs() - alarm_time(at);
        assertTrue(late >= 0 && late < 1000);
    }

    @Test
    public void a_reminder_is_armed_at_start_fires_once_and_its_tap_clears_it() throws Exception {
        String at = minutes_from_now(5);
        int tid = add_reminder("Dentist", at);
        App_host.start_app();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assert_armed_at(at, alarm);

        // the alarm's time has come: Android delivers its broadcast to AlertReceiver
        ShadowSystemClock.advanceBy(Duration.ofMillis(alarm.getTriggerAtMs() - ShadowSystemClock.currentTimeMillis()));
        alarm.operation.send();
        App_host.idle();

        Notification notification = shadowOf(notifications).getNotification(tid);
        assertEquals("Dentist", notification.extras.getString(Notification.EXTRA_TITLE));
        // After firing, the timer's flag is "0", and with no other reminder nothing is left armed.
        assertEquals("0", new DatabaseHelper(app).sel_task_timer_data(tid)[5]);
        assertNull(alarms.peekNextScheduledAlarm());

        // the tap opens MainActivity, which takes the notification away
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap carries the task id as tid_remind, and opening MainActivity with it removes the
        // notification posted under that id.
        assertEquals(tid, tap.getIntExtra("tid_remind", 0));
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertNull(shadowOf(notifications).getNotification(tid));
    }

    @Test
    public void with_no_reminder_due_nothing_is_posted_and_no_alarm_is_left() {
        int later = add_reminder("Later", minutes_from_now(60));
        // Arms the reminder due in 60 minutes.
        new common().set_AlertReceiver(app);
        assertNotNull(alarms.peekNextScheduledAlarm());

        // Received now, nothing is due: no notification is posted, and the later reminder stays
        // armed.
        new AlertReceiver().onReceive(app, new Intent(app, AlertReceiver.class).setType("alarm"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNotNull(alarms.peekNextScheduledAlarm());   // the later one stays armed

        // Once its timer is deleted, the receiver finds nothing, so no alarm is left.
        new DatabaseHelper(app).del_task_timer(String.valueOf(later));
        new AlertReceiver().onReceive(app, new Intent(app, AlertReceiver.class).setType("alarm"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void the_earliest_active_reminder_from_now_on_is_armed() throws Exception {
        // Four reminders: 30 minutes ago, in 40, in 20, and in 10 but stopped. Only the one in 20
        // minutes must be armed, since the past one is over, the stopped one has flag "0" and the
        // other comes later.
        add_reminder("Past", minutes_from_now(-30));
        add_reminder("Second", minutes_from_now(40));
        String first = minutes_from_now(20);
        add_reminder("First", first);
        int stopped = add_reminder("Stopped", minutes_from_now(10));
        String[] timer = new DatabaseHelper(app).sel_task_timer_data(stopped);
        timer[5] = "0";
        // Saved back with 1 as the first argument and flag "0", stopping that timer.
        new DatabaseHelper(app).saveData_task_timer(app, 1, timer);

        new common().set_AlertReceiver(app);
        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
        // A single alarm is armed, not one for each reminder.
        assertEquals(1, armed.size());
        assert_armed_at(first, armed.get(0));
    }
}
