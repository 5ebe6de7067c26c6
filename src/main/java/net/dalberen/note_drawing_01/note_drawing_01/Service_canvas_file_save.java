/*
 * Started service that saves a canvas image sent as Base64 text. onStartCommand joins up to three
 * text chunks from the intent. If the file name is absent or is the temporary canvas name, it
 * keeps the text in SharedPreferences. Otherwise it decodes the text to a bitmap and writes it as
 * a PNG file in cnv_img_path. On success the service stops itself: at once in the preference case,
 * and only after the media scanner indexes the new file in the file case.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//****************************************************************************************
//  キャンバス画像保存
//****************************************************************************************
public class Service_canvas_file_save extends Service {

    //---------------------------------------------------------------
    //　宣言処理
    //---------------------------------------------------------------
    //変数宣言
    String        CNV_TMP_FILE  = "canvas_tmp.png";

    @Override
    public IBinder onBind(Intent intent) { return null; }

    //****************************************************************************************
    //　キャンバス画像保存要求を受け取る
    //****************************************************************************************
    @Override
    public int onStartCommand(Intent intent, int flg, int sid) {

        //---------------------------------------------------------------
        //変数宣言処理　　処理
        //---------------------------------------------------------------
        //変数宣言
        String                note_canvas_file_nm  = "";
        String                cnv_img_path         = "";
        String                b64smpl              = "";

        int                   split_cnt            = 0;

        set_bitmap_file_obj   sv_str_tmp           = null;

        //---------------------------------------------------------------
        //　パラメータ取得処理
        //---------------------------------------------------------------
        note_canvas_file_nm  = intent.getStringExtra("note_canvas_file_nm");      //画像ファイル名
        cnv_img_path         = intent.getStringExtra("cnv_img_path");             //画像保存ディレクトリ
        // split_cnt tells how many chunks were sent; values below 2 read only bitmap_str_01, and
        // values above 3 still read only three chunks.
        split_cnt            = intent.getIntExtra("split_cnt", 0);

        // Chunks are appended in the order 01, 02, 03, and a missing chunk or null string is
        // skipped; for example, split_cnt 3 with chunk 02 absent joins 01 and 03.
        sv_str_tmp           = intent.getParcelableExtra( "bitmap_str_01"  );     //bitmap_str取得
        if((sv_str_tmp != null)&&(sv_str_tmp.mString != null))  b64smpl = sv_str_tmp.mString;
        if(split_cnt >= 2){ sv_str_tmp           = intent.getParcelableExtra( "bitmap_str_02"  );     //bitmap_str取得
            if( (sv_str_tmp != null)&&(sv_str_tmp.mString != null)) b64smpl = b64smpl + sv_str_tmp.mString;
        }
        if(split_cnt >= 3){ sv_str_tmp           = intent.getParcelableExtra( "bitmap_str_03"  );     //bitmap_str取得
            if( (sv_str_tmp != null)&&(sv_str_tmp.mString != null)) b64smpl = b64smpl + sv_str_tmp.mString;
        }

        //nullでない場合
        if(   b64smpl != null ){
            //ファイル名指定なし、または一時ファイルなら
            if((note_canvas_file_nm == null)||(note_canvas_file_nm.equals(CNV_TMP_FILE))  ){
                // The temporary canvas is kept as text, not as a file: the preferences file is
                // named after CNV_TMP_FILE, and the joined Base64 string is stored under "key",
                // replacing any earlier value.
                SharedPreferences sp  = getApplication().getSharedPreferences(CNV_TMP_FILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("key", b64smpl);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();

                //サービス終了処理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On O and later the service only leaves the foreground state and keeps its
                    // notification; before O it stops with its starting intent.
                    stopForeground(false);

                }else{
                    stopService(intent);

                }

            }else{
                //---------------------------------------------------------------
                //　画像保存処理
                //---------------------------------------------------------------
                byte[]  encodedStr;
                Bitmap  decodedImg;

                //変数準備
                encodedStr = Base64.decode(b64smpl, Base64.DEFAULT);
                // Base64.DEFAULT reads the standard alphabet and tolerates line breaks; the
                // decoded bytes must form an image format that BitmapFactory can read.
                decodedImg = BitmapFactory.decodeByteArray(encodedStr, 0, encodedStr.length);

                //Bitmap -> mutableBitmap
                decodedImg = decodedImg.copy(Bitmap.Config.ARGB_8888, true);

                //画像ファイル作成
                File file = new File(cnv_img_path);
                // If the folder is missing and cannot be created, the method returns without
                // saving or stopping the service.
                if( (!file.exists())&&(!file.mkdirs() )) return START_NOT_STICKY;         //保存先ディレクトリ無ければ作成

                //保存処理
                try {
                    //前と同じファイル名の場合は上書きされる
                    File newFile = new File(cnv_img_path, note_canvas_file_nm);
                    FileOutputStream outStream = new FileOutputStream(newFile);
                    // PNG keeps the alpha of the ARGB_8888 copy; quality 100 has no effect for
                    // PNG.
                    decodedImg.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    outStream.close();

                    // In the file case the service is stopped only in this scan callback, after
                    // the file is written and indexed.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{newFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                            //サービス終了処理
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                stopForeground(false);

                            }else{
                                stopService(intent);

                            }
                            Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
                        }
                    });


                } catch (FileNotFoundException  e) {
                    // A write error is only printed, and no stop is issued on this path.
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();

                }

            }

        }

        //リターン
        return   START_NOT_STICKY;
    }

}
