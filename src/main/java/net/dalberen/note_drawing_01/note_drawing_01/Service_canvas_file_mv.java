/*
 * Started service that moves one canvas image: it writes a PNG copy at the target and deletes the
 * source once the copy is indexed. onStartCommand resolves and checks the names and folders as the
 * copy service does, with mode_flg 0 meaning paths under the save folder's img subfolder, and then
 * calls cp_file. cp_file chains three steps through media scanner callbacks. It first scans the
 * new copy, then deletes the source and broadcasts sv_canvas_file_mv, and finally scans the
 * deleted path and stops the service.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//*******************************************************************
//  キャンバス画像ファイル移動処理
//*******************************************************************
public class Service_canvas_file_mv extends Service {

    //---------------------------------------------------------------
    //　宣言処理
    //---------------------------------------------------------------

    //変数宣言
    String           CNV_IMG_DIR  = "img";

    //クラス宣言
    common           common       = new common();

    //*******************************************************************
    //  イニシャライズ
    //*******************************************************************
    public Service_canvas_file_mv() {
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
        String                 f_cp_moto_file_nm  = "";                 //移動元ファイル名
        String                 f_cp_saki_file_nm  = "";                 //移動先ファイル名
        String                 f_cp_moto_dir      = "";                 //移動元ディレクトリ
        String                 f_cp_saki_dir      = "";                 //移動先ディレクトリ

        int                    ch_flg;

        //---------------------------------------------------------------
        //　パラメータ取得
        //---------------------------------------------------------------
        mode_flg           = intent.getIntExtra("mode_flg", 0);
        // An absent mode_flg extra reads as 0, so paths are taken relative to the img folder
        // unless another mode is sent.
        f_cp_moto_file_nm  = intent.getStringExtra("moto_file_nm");          //移動元ファイル名
        f_cp_saki_file_nm  = intent.getStringExtra("saki_file_nm");          //移動先ファイル名
        f_cp_moto_dir      = intent.getStringExtra("moto_dir");              //移動元ディレクトリ
        f_cp_saki_dir      = intent.getStringExtra("saki_dir");              //移動先ディレクトリ

        //f_cp_saki_file_nm指定なければ同一で
        if( (f_cp_saki_file_nm == null)||(f_cp_saki_file_nm.equals("")) ) f_cp_saki_file_nm = f_cp_moto_file_nm;

        //---------------------------------------------------------------
        //　モード
        //---------------------------------------------------------------

        //保存先の画像ディレクトリ基準
        if(mode_flg == 0){
            // Example: save folder S, moto_dir "a" and saki_dir "b" give S/img/a and S/img/b; an
            // empty folder extra means S/img itself.
            String seve_dir  = "";

            seve_dir  = common.get_seve_dir( getApplicationContext() ) + "/" + CNV_IMG_DIR;

            //移動元sub
            if((f_cp_moto_dir != null)&&( !f_cp_moto_dir.equals("") )) f_cp_moto_dir = seve_dir  + "/" + f_cp_moto_dir;
            else f_cp_moto_dir = seve_dir;
            //移動先sub
            if((f_cp_saki_dir != null)&&( !f_cp_saki_dir.equals("") )) f_cp_saki_dir = seve_dir  + "/" + f_cp_saki_dir;
            else f_cp_saki_dir = seve_dir;
        }

        //---------------------------------------------------------------
        //　エラーチェック
        //---------------------------------------------------------------
        //移動元ファイル名指定なければエラー
        ch_flg = 0;
        // Any null or empty name or folder sets ch_flg to -1 and no move is attempted.
        if( (f_cp_moto_file_nm == null)||(f_cp_moto_file_nm.equals("")) ){
            ch_flg    = -1;
        }

        //移動先ファイル名指定なければエラー
        if( (f_cp_saki_file_nm == null)||(f_cp_saki_file_nm.equals("")) ){
            ch_flg    = -1;
        }

        //ディレクトリ指定なければエラー
        if( (f_cp_moto_dir  == null )||(f_cp_moto_dir.equals("")) ) ch_flg = -1;
        if( (f_cp_saki_dir  == null )||(f_cp_saki_dir.equals("")) ) ch_flg = -1;

        //---------------------------------------------------------------
        //　処理
        //---------------------------------------------------------------
        if(ch_flg == 0){
          // Only a successful write leads to the broadcast and stopService, both inside cp_file's
          // scan callbacks; START_NOT_STICKY keeps a killed service from being restarted with a
          // null intent.
          cp_file( intent,  f_cp_moto_file_nm,    f_cp_saki_file_nm, f_cp_moto_dir,  f_cp_saki_dir, getApplicationContext());

        }

        //リターン
        return   START_NOT_STICKY  ;
    }

    //*******************************************************************
    //ファイル移動 (コピー後に移動元を削除)
    //*******************************************************************
    public boolean cp_file(Intent intent, String f_cp_moto_file_nm,  String f_cp_saki_file_nm,
                           String f_cp_moto_dir, String f_cp_saki_dir,  Context context     ){

        //変数準備
        Bitmap baseBitmap;
        // f2 is assigned once so the scan callback can read it.
        File   f2;

        //---------------------------------------------------------------
        //　ディレクトリ準備 - > ない場合は作成
        //---------------------------------------------------------------
        File tmp_dir = new File( f_cp_saki_dir  );
        // Creates the target folder with any missing parents; if that fails, nothing is read or
        // written and false is returned.
        if(   !tmp_dir.exists()){

            if ( !tmp_dir.mkdirs()  ) {
                return false;
            }
        }

        //---------------------------------------------------------------
        //　ファイルチェック　　　- > だめな場合 処理中止
        //---------------------------------------------------------------
        baseBitmap  = BitmapFactory.decodeFile(f_cp_moto_dir + "/" + f_cp_moto_file_nm);  //Bitmapを生成(ファイル名と拡張子が必要)

        //---------------------------------------------------------------
        // 異常ない場合ファイルコピー処理
        //---------------------------------------------------------------
        if( baseBitmap != null){
            // A source that cannot be decoded as an image skips the whole move, leaving the source
            // in place, and cp_file still returns true.
            f2       = new File(f_cp_saki_dir, f_cp_saki_file_nm);        //コピー先ストリーム

            try{
                FileOutputStream fos = new FileOutputStream(f2);

                //コピー処理
                if (baseBitmap != null) {
                    // The image is re-encoded as PNG whatever the source format; quality 100 has
                    // no effect for PNG.
                    baseBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                fos.close();

            }catch (FileNotFoundException e) {
                e.printStackTrace();
                // A write that throws returns false before any scan, so the source is left in
                // place.
                return false;

            } catch (IOException e) {
                e.printStackTrace();
                return false;

            }
            // Deletion waits for the copy's scan to finish; a copy that could not be written
            // returned above, and a copy onto the source itself deletes nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{f2.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                    {
                        //移動元ファイル削除
                        File file = new File( f_cp_moto_dir + "/" + f_cp_moto_file_nm   );
                        if (!file.equals(f2)) file.delete();
                        // The broadcast goes out after the delete, so receivers refreshing a list
                        // no longer see the source.
                        sendBroadcast(new Intent("sv_canvas_file_mv"));   //一覧に反映
                        // Scanning the deleted path lets the media store drop its entry; the
                        // service stops only after this second scan.
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            stopService(intent);

                            }
                        });

                    }

                }
            });

        }

        //リターン
        return   true;
    }

    @Override
    public void onDestroy() {

        // サービス終了
        super.onDestroy();

    }
}
