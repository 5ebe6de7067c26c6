/*
 * Hosts the drawing view and links it to MainActivity, which holds the shared state: brush size
 * and color, the current, previous and temporary canvas file names, and the app-call and share
 * flags. On creation it tints and sizes the toolbar brush icon, then picks a bitmap to show. That
 * bitmap comes from the save folder, from the temporary preference copy, or from a file or content
 * URI handed over by another app. Each load path copies the chosen bitmap into preferences under
 * CNV_TMP_FILE and sets open_canvas_file_flg on the view, which tells the view to load that copy.
 * Saving and starting a new canvas are delegated to MainActivity.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

public class Fragment_canvas extends Fragment {

    note_CanvasView note_CanvasView;
    View v;
    Context context;
    MainActivity MainActivity;
    float canvas_font_size;
    private Bitmap bitmap;
    private boolean showCanvas;
    int canvas_new_file_flg=0;
    /**
     * Set to 1 after a bitmap has been staged for the view, and reset to 0 in onResume.
     */
    int open_canvas_file=0;
    String file_nm="";
    /**
     * Subfolder of the save directory where canvas images are stored and from which they are read.
     */
    String CNV_IMG_DIR="img";
    /**
     * Preference key for the staged bitmap. When a caller passes this same name as a file name,
     * the staged copy is reloaded instead of a file being read.
     */
    String CNV_TMP_FILE="canvas_tmp.png";
    String CNV_TMP_FILE_PRE="canvas_tmp_pre.png";
    String sdPath ="";
    String cnv_img_path ="";
    common common=new common();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        context = getContext();
        v = inflater.inflate(R.layout.fragment_canvas, container, false);

        // The host activity must be MainActivity, otherwise this cast throws a ClassCastException.
        MainActivity = (MainActivity) (Activity) context;
        // Sets the activity's display mode to 4 while the canvas fragment is shown.
        MainActivity.disp_mode_flg=4;
        note_CanvasView = (note_CanvasView) v.findViewById(R.id.test_view);
        // Hands the view to the activity so that activity code can reach the canvas directly.
        MainActivity.note_CanvasView=note_CanvasView;

        //---------------------------------------------
        // フォントサイズ設定取得
        //---------------------------------------------
        if(MainActivity.canvas_font_size_flg>0){
            // Any positive stored size is used as it is. Zero or a negative value falls back to
            // 10.
            canvas_font_size = MainActivity.canvas_font_size_flg;
        } else {
            canvas_font_size = 10;
        }
        if(MainActivity.canvas_font_size_img!=null){
            //横幅を変更
            ViewGroup.LayoutParams params = MainActivity.canvas_font_size_img.getLayoutParams();
            // The icon width is the size times 1.1, cut down to an int. For example, 10 gives 11
            // and 25 gives 27, since 27.5 is truncated.
            params.width = (int)(canvas_font_size*1.1);
            MainActivity.canvas_font_size_img.setLayoutParams(params);
        }
        //---------------------------------------------
        // 色設定取得
        //---------------------------------------------
        if(MainActivity.canvas_font_size_img==null){
        } else if(MainActivity.canvas_color_flg!=0){
            MainActivity.canvas_font_size_img.setColorFilter(MainActivity.canvas_color_flg, android.graphics.PorterDuff.Mode.SRC_IN);
            MainActivity.canvas_color.setColorFilter(MainActivity.canvas_color_flg, android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            MainActivity.canvas_font_size_img.setColorFilter(getResources().getColor(R.color.colorBlack),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            MainActivity.canvas_color.setColorFilter(getResources().getColor(R.color.colorBlack),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }

        //---------------------------------------------
        // ファイル読み込み
        //---------------------------------------------
        if (MainActivity.note_canvas_file_nm!=null&&!MainActivity.note_canvas_file_nm.equals("")) {
            //アプリ呼び出し時canvasを開く際
            if(MainActivity.call_app_flg==1){
                open_canvas_file_out(MainActivity.note_canvas_file_nm);
                MainActivity.call_app_flg=0;
            }else{
                //キャンバスを開く
                open_canvas_file(MainActivity.note_canvas_file_nm);
            }
        }

        return v;
    }
/////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        open_canvas_file=0;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
/////////////////////////////////////////////////////////////////////////////////////////////
    public void canvas_new_file(){

        // Runs only after onCreateView has set the activity and context, and only while the
        // reset-button flag is 0. The current drawing is cached by save_cache_img_pre before the
        // canvas fragment is called again with an empty name. The flag set here tells the view to
        // reload that cached drawing.
        if(MainActivity!=null &&context!=null && MainActivity.canvas_reset_btn_flg==0) {
            //新規ファイル処理（再描画を行う）
            //現在の作成途中ファイルを退避し、新規画面後にロードするようにする
            Context context1 = context;
            MainActivity = (MainActivity) (Activity) context1;

            note_CanvasView.save_cache_img_pre(context1);
            note_CanvasView.open_canvas_file_flg = 1;
            MainActivity.call_Fragment_note_canvas(1, "");
        }
    }

    // 画像保存
    public void canvas_save(String note_canvas_file_nm_tmp){
        // キャンバス保存先設定
        sdPath = common.get_seve_dir(context);
        // Images are saved under the save directory plus the img subfolder, and MainActivity
        // writes the file there, overwriting any file with the same name.
        cnv_img_path = sdPath+"/"+CNV_IMG_DIR;
        // If no name is given, the common helper makes a new one. If that is also empty, nothing
        // is saved and message msg_013 is shown.
        if(note_canvas_file_nm_tmp==null||note_canvas_file_nm_tmp.equals("")){
            //新規ファイル名取得
            note_canvas_file_nm_tmp=common.get_new_canvas_file_nm(getContext());
        }
        if(note_canvas_file_nm_tmp!=null&&!note_canvas_file_nm_tmp.equals("")) {
            MainActivity = (MainActivity) (Activity) context;
            MainActivity.set_note_canvas_file_nm(note_canvas_file_nm_tmp);
            bitmap = note_CanvasView.bitmap;
            // ファイル保存（同じファイル名 上書き保存）
            MainActivity.sv_canvas_file_save(note_canvas_file_nm_tmp, cnv_img_path);
            MainActivity.set_note_canvas_file_nm(note_canvas_file_nm_tmp);

            //読み込みフラグ時は読み込んだファイルを保存
            if (note_CanvasView.canvas_pre_han_flg==0){
                MainActivity.note_canvas_file_nm_tmp=note_canvas_file_nm_tmp;
            }
            // getString needs the fragment to be attached, so the toast is skipped once it has
            // been removed.
            if (isAdded()) {
                String msg = getString(R.string.msg_035)+"\n("+note_canvas_file_nm_tmp+")";
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }else if (isAdded()){
            Toast.makeText(context, getString(R.string.msg_013), Toast.LENGTH_SHORT).show();

        }
    }

    // キャンバスファイル切替
    public void open_canvas_file(String note_canvas_file_nm_tmp) {
        Bitmap canvas_bmp=null ;
        context = getContext();

        //キャンバス読み込み切り替え
        if(note_canvas_file_nm_tmp!=null&&!note_canvas_file_nm_tmp.equals("")) {
            // Loading the temporary copy by its own key leaves the activity's current and previous
            // names unchanged, so they keep pointing at the real file.
            if(CNV_TMP_FILE!=null&&!CNV_TMP_FILE.equals(note_canvas_file_nm_tmp)) {
                MainActivity = (MainActivity) (Activity) context;
                MainActivity.note_canvas_file_nm_pre = MainActivity.note_canvas_file_nm;
                MainActivity.note_canvas_file_nm_tmp = note_canvas_file_nm_tmp;
                MainActivity.set_note_canvas_file_nm(note_canvas_file_nm_tmp);
            }
            //キャンバスファイル読み込み
            if(CNV_TMP_FILE.equals(note_canvas_file_nm_tmp)) {
                canvas_bmp = common.bitmap_pref_open(context, CNV_TMP_FILE);
            } else {
                // A named file is read from the save directory's img folder. If that file is
                // missing, canvas_bmp stays null.
                String fromFilePath = common.get_seve_dir(getActivity())+"/"+CNV_IMG_DIR+"/"+note_canvas_file_nm_tmp;
                File temp = new File(fromFilePath);
                if (temp.exists()) {
                    canvas_bmp = BitmapFactory.decodeFile(fromFilePath);
                }
            }

            //キャンバスファイル 読み込み先に設定
            common.bitmap_pref_save(context, CNV_TMP_FILE, canvas_bmp);
            note_CanvasView.open_canvas_file_flg = 1;
            open_canvas_file=1;
        }
    }

    // ファイル切り替え（アウトプッドファイル読み込み）
    public void open_canvas_file_out(String note_canvas_file_nm_tmp) {
        // Like open_canvas_file, but meant for images handed in by another app. The activity names
        // are updated even when the name is the temporary key.
        Bitmap canvas_bmp=null ;
        context = getContext();

        //キャンバス読み込み切り替え
        if(note_canvas_file_nm_tmp!=null&&!note_canvas_file_nm_tmp.equals("")) {
            MainActivity = (MainActivity) (Activity) context;
            MainActivity.note_canvas_file_nm_pre = MainActivity.note_canvas_file_nm;
            MainActivity.note_canvas_file_nm_tmp = note_canvas_file_nm_tmp;
            MainActivity.set_note_canvas_file_nm(note_canvas_file_nm_tmp);
            //キャンバスファイル読み込み
            if(CNV_TMP_FILE.equals(note_canvas_file_nm_tmp)) {
                canvas_bmp = common.bitmap_pref_open(context, CNV_TMP_FILE);
            } else {
                if(MainActivity.out_file_path!=null&&!MainActivity.out_file_path.equals("")){
                    //アプリ連携等(URI)の場合
                    if(MainActivity.call_app_share_flg==1){
                        try {
                            canvas_bmp = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), MainActivity.imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else {
                        canvas_bmp = BitmapFactory.decodeFile(MainActivity.out_file_path);
                    }
                }

            }

            // The scale fields change only when a bitmap was read. For example, a 1080x1920 image
            // sets them to 1080 and 1920, while a failed read keeps the earlier values.
            if (canvas_bmp !=null){
                MainActivity.canvas_size_scale_w=canvas_bmp.getWidth();
                MainActivity.canvas_size_scale_h=canvas_bmp.getHeight();
            }

            //キャンバスファイル 読み込み先に設定
            common.bitmap_pref_save(context, CNV_TMP_FILE, canvas_bmp);
            note_CanvasView.open_canvas_file_flg = 1;
            open_canvas_file=1;
        }
    }
}
