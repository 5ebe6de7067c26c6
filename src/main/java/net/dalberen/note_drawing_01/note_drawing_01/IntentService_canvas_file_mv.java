/*
 * Moves one image between folders in a foreground background service by writing a PNG copy and
 * then deleting the source. onHandleIntent resolves names and folders from the intent extras as
 * the copy service does, and calls cp_file only when all four are non-empty. After the copy is
 * scanned, the source is deleted, sv_canvas_file_mv is broadcast and the deleted path is scanned
 * too. That second scan's callback leaves the foreground state.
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IntentService_canvas_file_mv extends IntentService {

    String CNV_IMG_DIR  =  "img";           //イメージデータの格納フォルダ
	common common       =  new common();

    public IntentService_canvas_file_mv() {
        super("IntentService_canvas_file_mv");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        call_startForeground();     //MEMO：ここで実行しないとエラーとなる場合があるので、記述
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        call_startForeground();     //MEMO：ここで実行しないとエラーとなる場合があるので、記述

        int    f_cp_mode_flg     = intent.getIntExtra("mode_flg",0);
        String f_cp_moto_file_nm = intent.getStringExtra("moto_file_nm");
        String f_cp_saki_file_nm = intent.getStringExtra("saki_file_nm");
        String f_cp_moto_dir     = intent.getStringExtra("moto_dir");
        String f_cp_saki_dir     = intent.getStringExtra("saki_dir");

        int i = 0, j = 0, k = 0, l = -1;

        // A missing destination name keeps the source name, so only the folder changes.
        if (f_cp_saki_file_nm != null && !f_cp_saki_file_nm.equals("")) {
        } else {
            f_cp_saki_file_nm = f_cp_moto_file_nm;          //移動先ファイル名が入ってきていない場合は、同じファイル名を設定
        }

        // Mode 0 makes both folders relative to <save>/img, and an empty folder means <save>/img
        // itself; other modes use the folders as passed.
        if (f_cp_mode_flg == 0) {
            String f_save_dir = common.get_seve_dir(getApplicationContext()) + "/" + CNV_IMG_DIR;

            f_cp_moto_dir = f_cp_moto_dir != null && !f_cp_moto_dir.equals("") ? f_save_dir + "/" + f_cp_moto_dir : f_save_dir;
            f_cp_saki_dir = f_cp_saki_dir != null && !f_cp_saki_dir.equals("") ? f_save_dir + "/" + f_cp_saki_dir : f_save_dir;
        }


        // l becomes 0 only when all four values are non-empty; any empty one leaves it at -1 and
        // nothing is moved.
        i = f_cp_moto_file_nm != null && !f_cp_moto_file_nm.equals("") ? 0 : l ;
        j = f_cp_saki_file_nm != null && !f_cp_saki_file_nm.equals("") ? i : l ;
        k = f_cp_moto_dir != null && !f_cp_moto_dir.equals("")         ? j : l ;
        l = f_cp_saki_dir != null && !f_cp_saki_dir.equals("")         ? k : l ;

        //いずれかが変数が未入力の場合は、処理を抜ける
        if (l == 0) {
            cp_file(intent,f_cp_moto_file_nm,f_cp_saki_file_nm,f_cp_moto_dir,f_cp_saki_dir,getApplicationContext());
        }

    }

    /**
     * Returns false when the destination folder cannot be made or writing throws, and the source
     * then stays in place. An undecodable source returns true with nothing written, deleted or
     * scanned, so the foreground stop for this intent does not run.
     */
    private boolean cp_file(Intent intent,String f_cp_moto_file_nm,String f_cp_saki_file_nm,String f_cp_moto_dir,String f_cp_saki_dir,Context context) {
        //バックアップさき側のSDカードパスの存在確認
        //If the save file path does not exist, it will be created
        File f_dir = new File(f_cp_saki_dir);
        if (!f_dir.exists()) {
            if (!f_dir.mkdirs()) {
                return false;
            }
        }

        //バックアップファイルの容量を圧縮してコピー
        Bitmap bitmap = BitmapFactory.decodeFile(f_cp_moto_dir + "/" + f_cp_moto_file_nm);
        if (bitmap != null) {
            File file = new File(f_cp_saki_dir, f_cp_saki_file_nm);

            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                // 画像をPNG形式でFileOutputStreamに圧縮して書き出し
                bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
                // ストリームを閉じる
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            //ギャラリーで選択できるように、ファイルスキャン
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                            //元ファイルを削除
                            File moto_file = new File(f_cp_moto_dir + "/" + f_cp_moto_file_nm);
                            // File.equals compares the two paths. Moving a file onto itself (same
                            // folder and name) therefore skips the delete and keeps the only copy.
                            if (!moto_file.equals(file)) moto_file.delete();
                            // The list is told to refresh before the gallery scan of the deleted
                            // path finishes.
                            sendBroadcast(new Intent("sv_canvas_file_mv"));   //一覧に反映
                            //ギャラリーに反映
                            MediaScannerConnection.scanFile(getApplicationContext(),
                                    new String[]{moto_file.getAbsolutePath()},
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        // Scanning the path that no longer exists lets the media
                                        // store drop its entry; only then does the service leave
                                        // the foreground.
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            // Stopping the service // フォアフラウンド解除
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                stopForeground(false);
                                            } else {
                                                // Below API 26 the service is stopped with the
                                                // intent that was handled.
                                                stopService(intent);
                                            }
                                        }
                                    });
                        }
                    });
        }

        return true;
    }

    /**
     * On API 26 and later, enters the foreground with notification id 1; earlier versions do
     * nothing. It repeats for each intent from onHandleIntent.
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
