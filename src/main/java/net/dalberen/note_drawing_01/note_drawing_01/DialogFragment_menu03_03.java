/*
 * Shows a single-choice list of the entry names in the backup folder under the app's save
 * directory and records which row is tapped. onCreateDialog first collects the names through
 * get_03_03_data_ary and wraps each in a file_ListItem with the file_info_icon image. It then
 * builds the dialog and binds the list through file_ListAdapter. The execute button checks that a
 * row was tapped and shows msg_002 otherwise, closing the dialog in both cases, as the close and
 * cancel buttons do.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogFragment_menu03_03 extends DialogFragment {
    //---------------------------------------------------------------------------------------------
    //クラスグローバル変数の定義
    Dialog dialog;
    File[] files;
    ListView lv;
    ImageButton list_close_btn;
    Button rest_btn, csl_btn;

    //表示される変数を設定
    List<file_ListItem> set_List = new ArrayList<file_ListItem>();

    /**
     * Index of the last tapped row, -1 until a tap; reset in onCreateDialog so a recreated dialog
     * starts with no selection.
     */
    int position = -1;  //選択箇所

    int color_sel_on = 0;       //選択時の色
    int color_sel_off = 0;      //未選択時の色

    String backup_dir = "backup";
    String sdPath = "";
    /**
     * Holds at most 1000 names; get_03_03_data_ary replaces it with its own 1000-slot array.
     */
    String[] list_data_ary = new String[1000];
    common common = new common();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //初期化
        position = -1;
        sdPath = common.get_seve_dir(getActivity());
        color_sel_on = common.get_color(getContext(), R.attr.list_sel_on);
        color_sel_off = common.get_color(getContext(), R.attr.list_sel_off);

        list_data_ary = get_03_03_data_ary();
        set_List = new ArrayList<file_ListItem>();
        // Names fill the array from index 0 with no gaps, so the first null or empty slot ends the
        // loop by moving i to the last index, e.g. with three files slot 3 sets i to 999.
        for (int i = 0; i < list_data_ary.length; i++) {
            String list_data = list_data_ary[i];
            if(list_data == null || list_data.equals("")){
                i = list_data_ary.length - 1;
            }else{
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.file_info_icon);
                file_ListItem item = new file_ListItem(icon, list_data);

                set_List.add(item);
            }
        }

        dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.dialogfragment_menu03_03);

        //ダイアログの横幅を変更
        int width = (int) (getResources().getDisplayMetrics().widthPixels * define.DIALOG_WSIZE_W);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;


        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rest_btn = dialog.findViewById(R.id.rest_btn);
        csl_btn = dialog.findViewById(R.id.csl_btn);

        //閉じるボタン
        list_close_btn = dialog.findViewById(R.id.list_close_btn);
        //閉じるボタンを設定
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        file_ListAdapter adapter = new file_ListAdapter(getActivity(), R.layout.dialogfragment_menu01_02_list, set_List);
        ListView listView = (ListView)dialog.findViewById(R.id.listView1);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        //リスト項目の選択時の処理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //選択した項目がどの行目かを取得
                DialogFragment_menu03_03.this.position = position;
            }
        });

        //実行ボタンを設定
        rest_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sel_file_name = "";

                //選択されていれば処理を続行
                if(position >= 0){

                    file_ListItem item = (file_ListItem) listView.getItemAtPosition(position);
                    sel_file_name = item.getTitle();

                    MainActivity MainActivity = (MainActivity) ((Activity) getContext());
                }else{
                    //選択されていなければ処理を終了
                    String msg = getString(R.string.msg_002);
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                }

                //リストを閉じる
                dismiss();
            }
        });

        //変更せず閉じるボタン
        csl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;

    }

    //リストに表示するデータを配列に格納
    public String[] get_03_03_data_ary() {

        String goPath = "";
        String[] list_data_ary = new String[1000];

        //ローカルパスの取得
        goPath = common.get_seve_dir(getActivity());
        // The backup folder is a fixed child of the directory returned by common.get_seve_dir.
        goPath = goPath + "/" + backup_dir;

        File f = new File(goPath);
        // listFiles returns null when the path is not a readable directory, which leaves every
        // slot null and the list empty; subdirectories are listed as well, in no guaranteed order.
        files = f.listFiles();
        int ary_id = 0;
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // A folder with more than 1000 entries runs past the array and throws
                // ArrayIndexOutOfBoundsException.
                list_data_ary[ary_id] = files[i].getName();
                ary_id = ary_id + 1;
            }
        }
        //リストデータの配列を返す
        return list_data_ary;
    }
}
