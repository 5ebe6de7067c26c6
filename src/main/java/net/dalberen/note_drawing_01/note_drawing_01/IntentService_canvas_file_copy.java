/*
 * Copies one image between folders in a background service that runs in the foreground on API 26
 * and later. onHandleIntent reads the file names and folders from the intent extras and, when
 * mode_flg is 0, turns the folders into subfolders of the save folder plus img. It calls cp_file
 * only when all four values are non-empty. cp_file decodes the source, writes it again as a PNG
 * and has the media scanner index it; the scan callback sends sv_canvas_file_copy when end_flg is
 * 1 and then leaves the foreground.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// Work off the main UI thread

public class IntentService_canvas_file_copy extends IntentService {

    /**
     * Subfolder added under the save folder in mode 0.
     */
    String CNV_IMG_DIR  =  "img";           //イメージデータの格納フォルダ
    common common       =  new common();
    set_option set_option  = new set_option();      //オプション値取得

    public IntentService_canvas_file_copy() {
        super("IntentService_canvas_file_copy");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        call_startForeground();     //MEMO：ここで実行しないとエラーとなる場合があるので、記述
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        call_startForeground();     //MEMO：ここで実行しないとエラーとなる場合があるので、記述

        // Missing int extras read as 0, so an intent without end_flg sends no completion broadcast
        // and one without mode_flg uses relative folders.
        int    f_cp_mode_flg     = intent.getIntExtra("mode_flg",0);
        String f_cp_moto_file_nm = intent.getStringExtra("moto_file_nm");
        String f_cp_saki_file_nm = intent.getStringExtra("saki_file_nm");
        String f_cp_moto_dir     = intent.getStringExtra("moto_dir");
        String f_cp_saki_dir     = intent.getStringExtra("saki_dir");
        int    f_end_flg         = intent.getIntExtra("end_flg",0);

        int i = 0, j = 0, k = 0, l = -1;

        // A missing destination name falls back to the source name, so only the folder differs.
        if (f_cp_saki_file_nm != null && !f_cp_saki_file_nm.equals("")) {
        } else {
            f_cp_saki_file_nm = f_cp_moto_file_nm;          //コピー先ファイル名が入ってきていない場合は、同じファイル名を設定
        }

        // In mode 0, moto_dir "a" becomes <save>/img/a and an empty one becomes <save>/img; any
        // other mode uses both folders exactly as passed.
        if (f_cp_mode_flg == 0) {
            String f_save_dir = common.get_seve_dir(getApplicationContext()) + "/" + CNV_IMG_DIR;

            f_cp_moto_dir = f_cp_moto_dir != null && !f_cp_moto_dir.equals("") ? f_save_dir + "/" + f_cp_moto_dir : f_save_dir;
            f_cp_saki_dir = f_cp_saki_dir != null && !f_cp_saki_dir.equals("") ? f_save_dir + "/" + f_cp_saki_dir : f_save_dir;
        }


        // Each step passes the previous result on only when its own value is non-empty, and
        // otherwise falls back to l, still -1. So l ends at 0 only if all four are set; in mode 0
        // both folders are non-empty by now.
        i = f_cp_moto_file_nm != null && !f_cp_moto_file_nm.equals("") ? 0 : l ;
        j = f_cp_saki_file_nm != null && !f_cp_saki_file_nm.equals("") ? i : l ;
        k = f_cp_moto_dir != null && !f_cp_moto_dir.equals("")         ? j : l ;
        l = f_cp_saki_dir != null && !f_cp_saki_dir.equals("")         ? k : l ;

        //いずれかが変数が未入力の場合は、処理を抜ける
        if (l == 0) {
            cp_file(getApplicationContext(),intent,f_cp_moto_file_nm,f_cp_saki_file_nm,f_cp_moto_dir,f_cp_saki_dir,f_end_flg);
        }

    }

    /**
     * Returns false only when the destination folder cannot be created. Write failures are logged
     * and still return true. A source that cannot be decoded writes nothing.
     */
    public boolean cp_file(Context context,Intent intent,String f_cp_moto_file_nm,String f_cp_saki_file_nm,String f_cp_moto_dir,String f_cp_saki_dir,int f_end_flg) {
        //バックアップ先パスの存在確認
        //If the save file path does not exist, it will be created
        File f_dir = new File(f_cp_saki_dir);
        // mkdirs also creates missing parent folders; if it fails, nothing is written, scanned or
        // broadcast.
        if (!f_dir.exists()) {
            if (!f_dir.mkdirs()) {
                return false;
            }
        }

        //バックアップファイルの容量を圧縮してコピー
        Bitmap bitmap = BitmapFactory.decodeFile(f_cp_moto_dir + "/" + f_cp_moto_file_nm);

        // The target path and the scan below are set up even when decoding returned null, so an
        // unreadable source still leads to the broadcast and the foreground stop.
        File file = new File(f_cp_saki_dir, f_cp_saki_file_nm);
        try {
            Environment.getExternalStorageDirectory();

            if (bitmap != null) {
                // The image is re-encoded as PNG whatever its source format; the quality value has
                // no effect on lossless PNG.
                FileOutputStream outputStream = new FileOutputStream(file);
                // 画像をPNG形式でFileOutputStreamに圧縮して書き出し
                bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
                // ストリームを閉じる
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //ギャラリーで選択できるように、ファイルスキャン
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{file.getAbsolutePath()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        //If it is the last item of the processing target, send the broadcast
                        if(f_end_flg == 1){
                            //処理完了の通知
                            Intent intent = new Intent();
                            // Receivers waiting for the end of a batch listen for this action.
                            intent.setAction("sv_canvas_file_copy");
                            getBaseContext().sendBroadcast(intent);
                        }
                        // From API 26 only the foreground state is dropped and the notification
                        // stays. Earlier versions call stopService with cp_file's intent
                        // parameter, because the broadcast intent is scoped to the if block above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            stopForeground(false);
                        } else {
                            stopService(intent);
                        }
                    }
                });

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On API 26 and later, enters the foreground with notification id 1, the id each service here
     * uses; earlier versions do nothing. It runs in both onCreate and onHandleIntent, so every
     * queued intent starts in the foreground.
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
