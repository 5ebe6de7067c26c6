package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the reminder alarm that common.set_AlertReceiver arms. The alarm carries no data, so
 * the receiver looks up the active timers that are due, posts each task's notification (its id is
 * the task id, which MainActivity cancels on a tap), stops those timers so they do not fire again,
 * and arms the next alarm.
 */
public class AlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // al_set_date is yyyy/MM/dd HH:mm, so it sorts before the current yyyy/MM/dd HH:mm:ss of the same minute
        String now = common.getNowDate();

        //稼働中のタスクタイマー
        String[][] timer_ary = databaseHelper.get_task_timar_data("status = 1");
        for (String[] timer : timer_ary) {
            // No alarm time, or one still ahead of now: the timer is left running for a later
            // alarm.
            if (timer[4] == null || timer[4].equals("") || timer[4].compareTo(now) > 0) {
                continue;
            }
            int tid = Integer.parseInt(timer[1]);

            //通知済みのタイマーを停止
            timer[5] = "0";
            // Stopped before the task is looked up, so a timer whose task is gone is still stopped
            // and not picked again.
            databaseHelper.saveData_task_timer(context, 1, timer);

            //タスクの通知
            if (databaseHelper.sel_task_data(tid)[0] != null) {
                NotificationHelper notificationHelper = new NotificationHelper(context);
                notificationHelper.set_tid = tid;
                // The notification id is the task id, so a second due timer of the same task
                // replaces the first notification instead of adding one.
                notificationHelper.notify(tid, notificationHelper.getNotification());
            }
        }

        //次のアラームをセット
        new common().set_AlertReceiver(context);
    }
}
