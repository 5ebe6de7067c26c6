/*
 * Saves canvas image data that arrives as Base64 text, split over up to three parcelable extras,
 * either to SharedPreferences or to a PNG file. onHandleIntent joins the chunks in order. When the
 * file name is missing or equals canvas_tmp.png, the text goes under key in preferences of that
 * name, and the service leaves the foreground at once. Otherwise the text is decoded to a bitmap,
 * written as a PNG into cnv_img_path and scanned, and the scan callback leaves the foreground.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IntentService_canvas_file_save extends IntentService {
    /**
     * Reserved name: it selects the preferences path and also serves as the preferences file name.
     */
    String CNV_TMP_FILE = "canvas_tmp.png";

    public IntentService_canvas_file_save() {
        super("IntentService_canvas_file_save");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        call_startForeground();     //MEMO：ここで実行しないとエラーとなる場合があるので、記述
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        call_startForeground();     //MEMO：ここで実行しないとエラーとなる場合があるので、記述

        //Intentからデータを読み出し
        String f_note_canvas_file_nm = intent.getStringExtra("note_canvas_file_nm");
        String f_cnv_img_path        = intent.getStringExtra("cnv_img_path");
        int    f_split_cnt           = intent.getIntExtra("split_cnt",0);
        set_bitmap_file_obj set_bitmap_file_obj = intent.getParcelableExtra("bitmap_str_01");
        // A missing extra or a null mString adds an empty string, so the joined text is never
        // null.
        String f_elm_dt   = set_bitmap_file_obj != null && set_bitmap_file_obj.mString != null ?  set_bitmap_file_obj.mString : "";

        //分割送信
        if (f_split_cnt >= 2) {
            set_bitmap_file_obj = intent.getParcelableExtra("bitmap_str_02");
            f_elm_dt    += set_bitmap_file_obj != null && set_bitmap_file_obj.mString != null ?  set_bitmap_file_obj.mString : "";
        }
        if (f_split_cnt >= 3) {
            set_bitmap_file_obj = intent.getParcelableExtra("bitmap_str_03");
            f_elm_dt    += set_bitmap_file_obj != null && set_bitmap_file_obj.mString != null ?  set_bitmap_file_obj.mString : "";
        }

        if (f_elm_dt != null) {
            //キャンバスの特殊処理(ファイルへの保存以外の処理)
            if (f_note_canvas_file_nm == null || f_note_canvas_file_nm.equals(CNV_TMP_FILE)) {

                // apply writes in the background and replaces any earlier value under key.
                SharedPreferences sharedPref = getApplication().getSharedPreferences(CNV_TMP_FILE,Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("key", f_elm_dt);
                editor.apply();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopForeground(false);
                } else {
                    stopService(intent);
                }

                // The temporary canvas is never written as a file.
                return;
            }

            //ファイル保存処理
            byte[] decodedString = Base64.decode(f_elm_dt, Base64.DEFAULT);
            // decodeByteArray returns null for data that is empty or not an image: nothing is
            // written then.
            Bitmap setBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            // An empty or non-image payload returns before any scan, so the foreground stop in the
            // scan callback does not run for this intent. The same holds when the folder below
            // cannot be created.
            if (setBitmap == null) {
                return;
            }

            // The PNG is encoded from a mutable ARGB_8888 copy, whatever pixel format the decoder
            // produced.
            Bitmap android_1stored_img = setBitmap.copy(Bitmap.Config.ARGB_8888, true);

            File f_dir = new File(f_cnv_img_path);
            if (!f_dir.exists()) {
                if (!f_dir.mkdirs()) {
                    return;
                }
            }

            File file = null;

            //画像のデータをファイルに書き込む
            try {
                //画像ファイルの容量を圧縮してコピー
                file = new File(f_cnv_img_path, f_note_canvas_file_nm);
                FileOutputStream outputStream = new FileOutputStream(file);
                // 画像をPNG形式でFileOutputStreamに圧縮して書き出し
                android_1stored_img.compress(Bitmap.CompressFormat.PNG,100,outputStream);

                // ストリームを閉じる
                outputStream.close();

                //ファイルスキャン
                MediaScannerConnection.scanFile(
                        getApplicationContext(),
                        new String[]{file.getAbsolutePath()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                // Stopping the service // フォアフラウンド解除
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    stopForeground(false);
                                } else {
                                    stopService(intent);
                                }
                                Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
                            }
                        });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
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
