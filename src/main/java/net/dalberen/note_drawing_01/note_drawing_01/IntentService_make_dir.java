/*
 * Creates the app's folders in the background, and on Android O and later runs as a foreground
 * service while doing so. onHandleIntent first makes the system folder when the first stored
 * option is non-empty. It then makes the save folder through make_dir_main, which adds the backup,
 * garbage and img subfolders inside it. Each folder it creates is handed to the media scanner. For
 * a newly created save folder, the subfolders are only made once that scan completes. The fields
 * make_dir_path and make_dir_path_tmp carry the current paths between these calls.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.io.File;

//*******************************************************************
//ディレクトリ作成処理  (専用にIntentServiceを用意)
//*******************************************************************
public class IntentService_make_dir extends IntentService {

    //---------------------------------------------------------------
    //　宣言処理   
    //---------------------------------------------------------------

    //コンテキスト
    Context context;

    //変数
    String       SYSTEM_DIR   = "system";
    /**
     * Subfolder names appended to make_dir_path with a slash; a save folder X gives X/backup,
     * X/garbage and X/img.
     */
    String       BACKUP_DIR   = "backup";
    String       GRBG_DIR     = "garbage";
    String       CNV_IMG_DIR  = "img";
    /**
     * Holds the last result of make_dir or make_dir_main: 1 when that call created a new folder, 0
     * otherwise.
     */
    int          make_dir_flg = 0;
    String       make_dir_path = "";
    String       make_dir_path_tmp = "";

    //クラスオブジェクト
    set_option   set_option = new set_option();
    common       common     = new common();

    //*******************************************************************
    //コンストラクタ
    //*******************************************************************
    public IntentService_make_dir() {
        // The string names the worker thread on which IntentService runs onHandleIntent.
        super("IntentService_make_dir");
    }

    //*******************************************************************
    //サービス作成時に呼ばれる       
    //*******************************************************************
    @Override
    public void onCreate() {
        // On O and later, call_startForeground puts the service in the foreground with
        // notification id 1 before any intent is handled; onHandleIntent repeats the call for each
        // intent.
        super.onCreate();

        //Oreo対応
        call_startForeground();

    }

    //*******************************************************************
    //非同期処理
    //*******************************************************************
    @Override
    protected void onHandleIntent(Intent intent) {
        String[] rtn_str;
        // The application context is kept in the field for the common helper calls below.
        context = getApplicationContext();

        //Oreo対応
        call_startForeground();

        //設定情報取得
        rtn_str  =  set_option.get_option(getApplicationContext());

        // A null or empty first element means no settings are stored, and then the system folder
        // is skipped; get_option must return an array with at least one element.
        if(   (rtn_str[0] != null) 
            &&(!rtn_str[0].equals(""))){
            //設定情報があればシステムディレクトリを作成
            make_dir_path_tmp = common.get_system_dir(context);
            make_dir_flg      = make_dir(make_dir_path_tmp);
        }

        //保存先ディレクトリを作成
        make_dir_path = 
        make_dir_path_tmp = common.get_seve_dir(context);
        // make_dir_main builds the subfolders from the make_dir_path field set just above, not
        // from its path argument, so that field must already hold the same path before this call.
        make_dir_flg  = make_dir_main(make_dir_path);

    }

    //*******************************************************************
    //  保存先ディレクトリとサブディレクトリ作成
    //*******************************************************************
    public int make_dir_main(String path) {

        //変数準備
        int     ret_flg = 1;

        //パス指定なければ終了
        if((path == null)||(path.equals(""))) return 0;

        //指定されたパスが存在しなければ作成     
        File dir = new File(path);
        // A new folder returns 1, with its subfolders made later in the scan callback; an existing
        // folder gets its subfolders made at once and returns 0, and a failed mkdirs also returns
        // 0.
        if(!dir.exists()){
            if ( dir.mkdirs()  ) {
                // The callback runs after the scan of the new folder finishes, so backup, garbage
                // and img are created only then, after make_dir_main has already returned.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{dir.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                        //ディレクトリ作成
                        {
                            String backup_path       = "";
                            String grbg_path         = "";
                            String img_path          = "";

                            backup_path = make_dir_path + "/" + BACKUP_DIR;
                            make_dir(backup_path);

                            grbg_path   = make_dir_path + "/" + GRBG_DIR;
                            make_dir(grbg_path);

                            img_path    = make_dir_path + "/" + CNV_IMG_DIR;
                            make_dir(img_path);
                        }

                    }
                });


                //リターン
                return ret_flg;
            }

        }else{
            //サブディレクトリ作成
            {
                make_dir(make_dir_path  + "/" + BACKUP_DIR);
                make_dir(make_dir_path  + "/" + GRBG_DIR);
                make_dir(make_dir_path  + "/" + CNV_IMG_DIR);
            }
        }

        //リターン
        return 0;
    }

    //*******************************************************************
    //  ディレクトリ作成
    //*******************************************************************
    public int make_dir(String path) {

        //変数準備
        int ret_flg = 1;

        //パス指定なければ終了
        if((path == null)||(path.equals(""))) return 0;

        File dir = new File(path);
        // Returns 1 only when the folder did not exist and mkdirs created it, along with any
        // missing parents; an existing folder or a failed mkdirs returns 0, and the scan callback
        // does nothing.
        if(!dir.exists()){
            if ( dir.mkdirs()  ) {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{dir.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
                //リターン
                return ret_flg;
            }
        }

        //リターン
        return 0;
    }

    //*******************************************************************
    // startForeground
    //*******************************************************************
    public void call_startForeground(){

        //Oreo以降
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //処理
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            // This helper is a fresh instance whose set_tid is 0, so getNotification skips the
            // task lookup and returns a bare builder on the general channel.
            Notification.Builder nb = notificationHelper.getNotification();
            nb.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle( getString( R.string.app_svc_title ) )
                    .setContentText( getString( R.string.app_svc_con ) );

            // Id 1 is the notification shown while this service runs in the foreground.
            startForeground( 1,nb.build());
        }

    }

}
