/*
 * Started service that copies one canvas image from a source folder to a target folder, optionally
 * under a new name. onStartCommand reads the names and folders from the intent and, when mode_flg
 * is 0, resolves them against the save folder's img subfolder. It checks that none is empty and
 * then calls cp_file. cp_file decodes the source, writes it out as PNG and has the media scanner
 * index the target. The scan callback then broadcasts sv_canvas_file_copy if asked and stops the
 * service.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//*******************************************************************
//  キャンバス画像ファイルコピー処理
//*******************************************************************
public class Service_canvas_file_copy extends Service {

    //---------------------------------------------------------------
    //　宣言処理
    //---------------------------------------------------------------

    //変数宣言
    String           CNV_IMG_DIR  = "img";

    //クラス宣言
    common           common       = new common();
    set_option       set_option   = new set_option();     //設定処理クラス

    //*******************************************************************
    //  イニシャライズ
    //*******************************************************************
    public Service_canvas_file_copy() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    @Override
    public int onStartCommand( Intent intent,  int flags,  int startId) {

        //変数準備
        int                    mode_flg;                                //動作モード
        String                 moto_file_nm       = "";                 //移動元ファイル名
        String                 saki_file_nm       = "";                 //移動先ファイル名
        String                 moto_dir           = "";                 //移動元ディレクトリ
        String                 saki_dir           = "";                 //移動先ディレクトリ

        int                    ch_flg;
        int                    end_flg;

        //---------------------------------------------------------------
        //　パラメータ取得
        //---------------------------------------------------------------
        mode_flg           = intent.getIntExtra("mode_flg", 0);
        moto_file_nm       = intent.getStringExtra("moto_file_nm");          //移動元ファイル名
        saki_file_nm       = intent.getStringExtra("saki_file_nm");          //移動先ファイル名
        moto_dir           = intent.getStringExtra("moto_dir");              //移動元ディレクトリ
        saki_dir           = intent.getStringExtra("saki_dir");              //移動先ディレクトリ
        // end_flg is 0 when absent, so no completion broadcast is sent unless the caller passes 1.
        end_flg            = intent.getIntExtra("end_flg",  0);

        //saki_file_nm指定なければ同一で
        if( (saki_file_nm == null)||(saki_file_nm.equals("")) ) saki_file_nm = moto_file_nm;

        //---------------------------------------------------------------
        //　モード
        //---------------------------------------------------------------

        //保存先の画像ディレクトリ基準
        if(mode_flg == 0){
            String seve_dir  = "";

            // Mode 0 example: save folder S, moto_dir "a" and an empty saki_dir give S/img/a as
            // source and S/img as target; any other mode uses the given folders as they are.
            seve_dir  = common.get_seve_dir( getApplicationContext() ) + "/" + CNV_IMG_DIR;

            //移動元sub
            if((moto_dir != null)&&( !moto_dir.equals("") )) moto_dir = seve_dir  + "/" + moto_dir;
            else moto_dir = seve_dir;
            //移動先sub
            if((saki_dir != null)&&( !saki_dir.equals("") )) saki_dir = seve_dir  + "/" + saki_dir;
            else saki_dir = seve_dir;
        }

        //---------------------------------------------------------------
        //　エラーチェック
        //---------------------------------------------------------------
        //移動元ファイル名指定なければエラー
        ch_flg = 0;
        // ch_flg ends at -1 if any name or folder is null or empty, and then no copy runs.
        if( (moto_file_nm == null)||(moto_file_nm.equals("")) ){
            ch_flg    = -1;
        }

        //移動先ファイル名指定なければエラー
        if( (saki_file_nm == null)||(saki_file_nm.equals("")) ){
            ch_flg    = -1;
        }

        //ディレクトリ指定なければエラー
        if( (moto_dir  == null )||(moto_dir.equals("")) ) ch_flg = -1;
        if( (saki_dir  == null )||(saki_dir.equals("")) ) ch_flg = -1;

        //---------------------------------------------------------------
        //　処理
        //---------------------------------------------------------------
        if(ch_flg == 0){
            // Invalid input skips cp_file; onStartCommand returns START_NOT_STICKY either way, so
            // a killed service is not restarted with a null intent.
            cp_file( getApplicationContext(),  intent,  moto_file_nm,    saki_file_nm, moto_dir,  saki_dir, end_flg);
        }

        //リターン
        return   START_NOT_STICKY  ;
    }

    //*******************************************************************
    //ファイルコピー
    //*******************************************************************
    public boolean cp_file( Context context,   Intent intent,      String f_cp_moto_file_nm,   String f_cp_saki_file_nm,
                            String f_cp_moto_dir,  String f_cp_saki_dir,  int end_flg ){

        //変数準備
        Bitmap baseBitmap;
        File   f2;

        //---------------------------------------------------------------
        //　ディレクトリ準備 - > ない場合は作成
        //---------------------------------------------------------------
        File tmp_dir = new File( f_cp_saki_dir  );
        // mkdirs also creates missing parents; if it fails, cp_file returns false before reading
        // the source.
        if(   !tmp_dir.exists()){

            if ( !tmp_dir.mkdirs()  ) {
                return false;
            }
        }

        //---------------------------------------------------------------
        //　移動元画像読み込み
        //---------------------------------------------------------------
        baseBitmap  = BitmapFactory.decodeFile(f_cp_moto_dir + "/" + f_cp_moto_file_nm);  //Bitmapを生成(ファイル名と拡張子が必要)

        //---------------------------------------------------------------
        // ファイルコピー処理
        //---------------------------------------------------------------

        //コピー先ストリーム
        f2         = new File(f_cp_saki_dir, f_cp_saki_file_nm);
        try{
            Environment.getExternalStorageDirectory();
            //コピー処理
            if (baseBitmap != null) {
                // The copy is a re-encode to PNG, not a byte copy; a source that cannot be decoded
                // writes nothing.
                FileOutputStream fos = new FileOutputStream(f2);
                // Quality 100 has no effect for PNG, which is lossless.
                baseBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            }

        }catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }
        // The scan runs whether or not the file was written, so the broadcast and service stop
        // below happen on every path that reaches here.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{f2.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

                Log.v("MediaScanWork", "file " + path
                        + " was scanned seccessfully: " + uri);

                //end_flg値によって処理する
                if(end_flg == 1){
                    //ブロードキャスト送信(終わったことを知らせる)
                    Intent          sendIntent;
                    // Sent only when end_flg is 1, so callers choose which copy reports
                    // completion; receivers must filter on this action string.
                    sendIntent =  new Intent();                           //ブロードキャスト
                    sendIntent.setAction("sv_canvas_file_copy");                //コピー終了
                    getBaseContext().sendBroadcast( sendIntent );
                }

                //サービス終了処理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // On O and later the service only leaves the foreground state and keeps its
                    // notification; earlier versions stop the service with its starting intent.
                    stopForeground(false);

                }else{
                    stopService(intent);

                }
            }
        });

        //リターン
        return   true;
    }

    @Override
    public void onDestroy() {

        // サービス終了
        super.onDestroy();

    }
}
