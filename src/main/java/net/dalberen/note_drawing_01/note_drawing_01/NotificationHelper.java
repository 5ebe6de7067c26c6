/*
 * Builds notifications for the app. The constructor creates the low-importance general channel on
 * Android O and later, and every builder from getNotification targets that channel there. When
 * set_tid is set above 0 before getNotification, the task with that id is read through
 * DatabaseHelper. The builder is then filled with the task's title, text, alarm time, colour and a
 * tap intent, and get_task_flg is set to 1. notify posts the builder only if that flag is 1, so a
 * helper that found no task never posts.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

public class NotificationHelper extends ContextWrapper {

    private static final String             CHANNEL_GENERAL_ID = "general";
    private NotificationManager             manager;

    /**
     * Task id to look up; 0 means getNotification returns a builder with nothing set.
     */
    int                                     set_tid       = 0;
    /**
     * Set to 1 once a task is found; notify posts nothing while it stays 0.
     */
    int                                     get_task_flg  = 0;

    /**
     * Date part of the task's alarm string, the text before the first space, passed to
     * MainActivity as cl_date.
     */
    String                                  get_cl_date   = "";
    String                                  get_aldate    = "";

    common                                  common        = new common();         //processクラス
    set_option                              set_option    = new set_option();     //設定処理クラス

    //*******************************************************************
    //コンストラクタ       
    //*******************************************************************
    public NotificationHelper(Context context) {
        super(context);

        if (isOreoOrLater()) {
            // Creating a channel whose id already exists adds no second channel, so this can run
            // on every construction.
            NotificationChannel channel = new NotificationChannel(CHANNEL_GENERAL_ID, "General Notifications", NotificationManager.IMPORTANCE_LOW);
                                    //IMPORTANCE_DEFAULT :通知音あり  //IMPORTANCE_LOW :通知音なし
            getManager().createNotificationChannel(channel);
        }
    }

    //*******************************************************************
    //Notification作成       
    //*******************************************************************
    public Notification.Builder getNotification() {

        //変数準備
        DatabaseHelper databaseHelper;
        String[][]     get_task_data;

        long           aldate_long;

        new Notification();
        Notification.Builder notification;

        //Oreo以降
        if (isOreoOrLater()) {
            notification = new Notification.Builder(this, CHANNEL_GENERAL_ID);
        }else{
            notification = new Notification.Builder(this);
        }

        //---------------------------------------------------------------------
        //   タスク情報取得    (値はstaticで保持)
        //---------------------------------------------------------------------
        databaseHelper = new DatabaseHelper( getApplicationContext() );

        if(set_tid > 0 ){

            //処理
            {
                // The query selects by tid only; set_task_col_data then copies the first returned
                // row into databaseHelper's fields, so the query must return at least one row.
                get_task_data  = databaseHelper.get_task_data( " tid = " + set_tid + " ",
                        "",
                        "",
                        "",
                        ""
                );

                databaseHelper.set_task_col_data( get_task_data[0] );

                if( databaseHelper.tid > 0 ){
                    int         tid       = databaseHelper.tid;
                    int         color_val = databaseHelper.color;
                    String      title_str = databaseHelper.title;
                    String      data_str  = databaseHelper.data;
                    String      aldate    = databaseHelper.aldate;
                    int         color_res = 0;

                    // split with limit -1 keeps every field; an alarm string with no space yields
                    // the whole string as the date part.
                    get_cl_date           = aldate.split(" ", -1)[0];  //日付部分

                    String[]    ret_dt;

                    ret_dt      =   common.ex_date(aldate);

                    //通知時間を算出
                    {
                        Calendar calendar_log = Calendar.getInstance();

                        // ex_date's parts are year, month, day, hour and minute as numbers.
                        // Calendar months count from 0, so month "3" is set as 2, and seconds are
                        // zeroed so setWhen shows the alarm minute.
                        calendar_log.set(Calendar.YEAR       ,  Integer.parseInt( ret_dt[0] ));   //通知時間を設定
                        calendar_log.set(Calendar.MONTH      , (Integer.parseInt( ret_dt[1] ) - 1));
                        calendar_log.set(Calendar.DATE       ,  Integer.parseInt( ret_dt[2] ));
                        calendar_log.set(Calendar.HOUR_OF_DAY,  Integer.parseInt( ret_dt[3] ));
                        calendar_log.set(Calendar.MINUTE     ,  Integer.parseInt( ret_dt[4] ));
                        calendar_log.set(Calendar.SECOND     ,  0               );

                        aldate_long   = calendar_log.getTimeInMillis();
                        calendar_log.getTimeInMillis();

                    }

                    // Maps colour codes 0 to 5 to the tab colours; any other code leaves color_res
                    // at 0.
                    switch(color_val){
                        case 0:  color_res = R.color.tab_sel_on_bs;  break;
                        case 1:  color_res = R.color.tab_sel_on_ye;  break;
                        case 2:  color_res = R.color.tab_sel_on_pi;  break;
                        case 3:  color_res = R.color.tab_sel_on_gr;  break;
                        case 4:  color_res = R.color.tab_sel_on_bl;  break;
                        case 5:  color_res = R.color.tab_sel_on_blk; break;
                    }
                    NotificationManager notificationManager  = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    PendingIntent       pendingIntent;
                    Intent              app_intent           = new Intent(getApplicationContext(), MainActivity.class);

                    app_intent.putExtra( "tid_remind"  ,  set_tid);        //タスクid通知
                    app_intent.putExtra( "cl_date"     ,  get_cl_date);

                    // Using the task id as the request code gives each task its own pending
                    // intent, and FLAG_CANCEL_CURRENT replaces an earlier one for the same task so
                    // its extras are fresh.
                    pendingIntent        = PendingIntent.getActivity(getApplicationContext(), tid,
                            app_intent, PendingIntent.FLAG_CANCEL_CURRENT);

                    //処理
                    {
                        notification.

                                setSmallIcon(R.drawable.ic_stat_ic_notification)
                                .setContentTitle( title_str )
                                .setContentText( data_str )
                                .setWhen( aldate_long )

                                .setPriority(Notification.PRIORITY_HIGH)
                                .setAutoCancel(false)

                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setContentIntent(pendingIntent);


                        // setColor needs Lollipop or later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            notification

                                    .setColor( ContextCompat.getColor(getApplicationContext(), color_res));
                        }

                        // This overrides the setAutoCancel(false) in the chain above, so tapping
                        // dismisses the notification.
                        notification.setAutoCancel(true);


                    }

                    //タスクがあるフラグ
                    get_task_flg = 1;

                }   //(databaseHelper.tid > 0)
            }
        }
        //リターン
        return notification;
    }

    //*******************************************************************
    //実行       
    //*******************************************************************
    public void notify(int id, Notification.Builder notification) {

        if(get_task_flg == 1){
            getManager().notify(id, notification.build());
        }
    }

    /**
     * Fetches the system service once and caches it.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    private boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
