/*
 * Copies every PNG in one image folder into the other in a foreground background service, and
 * leaves the sources in place. onHandleIntent stores both folder paths, each from common plus img,
 * in fields and reads option_ary. It then lists the source folder with get_canvas_file_data_ary
 * and passes each name to canvas_file_sd_mv. For option_ary[0], "0" reads from the get_seve_dir_sd
 * folder and writes to the get_seve_dir_tm folder, and "1" does the reverse. Each written file is
 * scanned, and each scan callback runs the foreground stop.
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

public class IntentService_canvas_file_sd_mv extends IntentService {
    //パス等格納変数
    MainActivity MainActivity;
    Context context;
    String CNV_IMG_DIR  =  "img";           //イメージデータの格納フォルダ
    String CNV_TMP_FILE = "canvas_tmp.png";
    String sdPath    = "";
    String cnv_img_path = "";
    File[] files;

    /**
     * Only index 0 is read, as "0" or "1", to pick the copy direction.
     */
    String[] option_ary ;

    common common = new common();
    set_option set_option = new set_option();      //オプション値取得

    /**
     * The handled intent is kept so the scan callbacks can pass it to stopService.
     */
    Intent intent;

    /**
     * These are set in onHandleIntent before any file is processed; canvas_file_sd_mv reads them,
     * so it depends on that order.
     */
    String save_dir_tm  = "";
    String save_dir_sd  = "";
    String file_nm_tmp  = "";

    public IntentService_canvas_file_sd_mv() {
        super("IntentService_canvas_file_sd_mv");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        call_startForeground();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.intent = intent;

        context = getApplicationContext();

        call_startForeground();     //MEMO：ここで実行しないとエラーとなる場合があるので、記述

        save_dir_tm = common.get_seve_dir_tm(context);
        save_dir_sd = common.get_seve_dir_sd(context);
        save_dir_tm = save_dir_tm + "/" + CNV_IMG_DIR;
        save_dir_sd = save_dir_sd + "/" + CNV_IMG_DIR;

        //オプション値取得
        option_ary = set_option.get_option(getApplicationContext());

        sdPath    = common.get_seve_dir(getApplicationContext());

        cnv_img_path = sdPath + "/" + CNV_IMG_DIR;         //イメージデータの格納フォルダ

        //格納場所がなければ作成
        File d = new File(cnv_img_path);
        // The img folder under get_seve_dir is created if it is absent.
        if ( !d.exists() ) {
            d.mkdirs(); // make dir
        }

        String[] f_files_data_ary = null;

        //ファイル(SDカード)のデータ配列作成
        if (option_ary[0] != null && option_ary[0].equals("0")) {
            f_files_data_ary = get_canvas_file_data_ary(save_dir_sd);
        } else if (option_ary[0] != null && option_ary[0].equals("1")) {
            f_files_data_ary = get_canvas_file_data_ary(save_dir_tm);
        }

        // The array is packed from index 0, so the first null or empty slot marks the end; setting
        // i to the length exits the loop.
        for (int i = 0; i < f_files_data_ary.length; i++) {
            file_nm_tmp  = f_files_data_ary[i];
            if (file_nm_tmp != null && !file_nm_tmp.equals("")) {
                canvas_file_sd_mv(file_nm_tmp);
            } else {
                i = f_files_data_ary.length;
            }
        }

    }

    //ファイルデータ(ファイル名)の配列作成
    public String[] get_canvas_file_data_ary(String f_save_dir) {
        // Holds up to 10000 names, packed from the front; unused slots stay null.
        String[] f_data_ary = new String[10000];
        int i_ctr = 0;
        //対象フォルダを指定して、ファイル取得
        files = new File(f_save_dir).listFiles();

        if(files != null){

            for(int i = 0; i < files.length; i++){
                if(files[i].isFile()){
                    // The suffix test is case-sensitive, so names ending in .PNG are not picked
                    // up.
                    if(files[i].getName().endsWith(".png")){      //ファイルの末尾が.pngのファイルだけにしぼる

                        String str_file_nm = files[i].getName();
                        // canvas_tmp.png is left out, so the temporary canvas is never copied.
                        if(str_file_nm != null && !str_file_nm.equals("") && !str_file_nm.equals(CNV_TMP_FILE)){        //処理対象のファイル名前値のデータがあれば処理
                            f_data_ary[i_ctr] = str_file_nm;            //ファイル名を取得
                            i_ctr++;
                        }
                    }
                }
            }
        }

        return f_data_ary;

    }

    /**
     * Reads one file from the source folder for the current option and writes it under the same
     * name into the other folder.
     */
    public void canvas_file_sd_mv(String file_nm_tmp){

        String save_dir_org_sd     = "";
        String save_dir_org_tm     = "";

        if (option_ary[0] != null && !option_ary[0].equals("")) {

            // With option "1" the file is read from save_dir_tm and written to save_dir_sd, so
            // org_sd and org_tm mean source and destination, not fixed places.
            if (option_ary[0].equals("0")) {
                save_dir_org_sd     = save_dir_sd;
                save_dir_org_tm     = save_dir_tm;
            } else if (option_ary[0].equals("1")) {
                save_dir_org_sd     = save_dir_tm;
                save_dir_org_tm     = save_dir_sd;
            }
        }

        // A file that does not decode as an image is skipped without a scan.
        Bitmap bitmap = BitmapFactory.decodeFile(save_dir_org_sd + "/" + file_nm_tmp);
        if (bitmap == null) {
            return;
        }


        // A file of the same name in the destination is overwritten.
        File file = new File(save_dir_org_tm, file_nm_tmp);
        try {
            FileOutputStream outputStream = new FileOutputStream(file);

            // 画像をPNG形式でFileOutputStreamに圧縮して書き出し
            bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
            outputStream.close();
            // There is one scan per copied file, so the stop step can run several times per
            // intent, and it may run while later files are still being copied.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path,Uri uri) {
                            // Stopping the service
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                stopForeground(false);
                            } else {
                                stopService(intent);
                            }
                        }
                    });

        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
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
