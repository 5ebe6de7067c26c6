/*
 * Deletes one file in a foreground background service and sends sv_file_del so the list refreshes.
 * It then removes the database rows tied to the file name through DatabaseHelper and scans the
 * deleted path so the media store drops it. The scan callback leaves the foreground state.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import java.io.File;

public class IntentService_file_del extends IntentService {

    common common = new common();
    public IntentService_file_del() {
        super("Service_file_del");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        call_startForeground();     //MEMO：ここで実行しないとエラーとなる場合があるので、記述
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        call_startForeground();     //MEMO：ここで実行しないとエラーとなる場合があるので、記述

        // mode_flg 1 treats folder_nm as a full folder path. Any other value resolves it under
        // get_seve_dir: folder "img" and file "a.png" give <save>/img/a.png, and no folder gives
        // <save>/a.png.
        int    f_mode_flg    = intent.getIntExtra("mode_flg",0);
        String f_file_nm     = intent.getStringExtra("file_nm");
        String f_folder_nm   = intent.getStringExtra("folder_nm");

        String f_file_nm_target;
        String f_path_nm   = "/" + f_file_nm;

        if (f_mode_flg == 1) {
            f_file_nm_target = f_folder_nm + f_path_nm;
        } else {
            String f_save_dir = common.get_seve_dir(getApplicationContext());

            if (f_folder_nm != null && !f_folder_nm.equals("")) {
                f_file_nm_target = f_save_dir + "/" + f_folder_nm + f_path_nm;
            } else {
                f_file_nm_target = f_save_dir + f_path_nm;
            }
        }

        File file = new File(f_file_nm_target);
        // The result of delete is ignored, so the broadcast and the database step follow whether
        // or not a file was removed.
        file.delete();
        sendBroadcast(new Intent("sv_file_del"));   //一覧に反映

        //ファイル名に紐づくデータをDBから削除
        if (f_file_nm != null && !f_file_nm.equals("")) {
            // Rows are removed only when a file name was given, and they are matched by the bare
            // name, not the full path.
            DatabaseHelper mDatabaseHelper = new DatabaseHelper(getApplicationContext());
            mDatabaseHelper.del_ctg_rt(f_file_nm, 0);
        }
        // Scanning the deleted path removes its media store entry. The callback then ends the
        // foreground state, or below API 26 stops the service.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{file.getAbsolutePath()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // Stopping the service
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            stopForeground(false);
                        } else {
                            stopService(intent);
                        }
                    }
                });

    }

    /**
     * On API 26 and later, enters the foreground with notification id 1; earlier versions do
     * nothing.
     */
    public void call_startForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            Notification.Builder builder =  notificationHelper.getNotification();

            builder.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(getString(R.string.app_svc_title))
                    .setContentText(getString(R.string.app_svc_con));
            Notification notification = builder.build();
            startForeground(1, notification);
        }
    }
}
