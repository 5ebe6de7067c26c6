/*
 * Shows a dialog for renaming a note and relinking its categories. onCreateDialog builds the view
 * and loads the category rows for moto_file_nm from DatabaseHelper. It shows up to three category
 * names and pre-fills the name field, so moto_file_nm has to be set before the dialog is created.
 * Tapping a category row hands the shared set_ctg_ary to MainActivity, and set_ctg_rt later
 * receives rows back and refreshes the names through set_ctg_nm. The execute button checks the
 * typed name, may rewrite the task record, then rebuilds the category link rows under the
 * resulting name.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class DialogFragment_menu01_07 extends DialogFragment {
    //クラスグローバル変数の定義-------------------------------------------------------------------
    Dialog dialog;                             //初期設定ダイアログのビュー

    ImageButton list_close_btn;                //閉じるボタン

    TextView menu_01_07, set_ctg_nm01_textView, set_ctg_nm02_textView, set_ctg_nm03_textView;
    LinearLayout set_ctg_nm_ll, set_ctg_nm01_ll,set_ctg_nm02_ll,set_ctg_nm03_ll;
    DatabaseHelper DatabaseHelper_2;

    /**
     * Set to 1 only by show(FragmentManager) and reset to 0 on cancel, pause and stop, so opening
     * the dialog through another show overload leaves it at 0.
     */
    int dl_open_flg = 0;
    Button menu_99_01,menu_99_02;             //実行ボタン、キャンセルボタン
    EditText menu_01_07_edittext;
    /**
     * moto_file_nm is the stored note name and saki_file_nm the name read from the edit field;
     * both start empty, and with an empty moto_file_nm the execute button saves nothing.
     */
    String moto_file_nm = "", saki_file_nm = "";
    /**
     * Category rows for the note, with column 0 holding the category ID and column 3 the display
     * name; onCreateDialog and set_ctg_rt replace this reference, and it is handed to MainActivity
     * when the category list opens.
     */
    String[][] set_ctg_ary = new String[DatabaseHelper.ctg_rt_ary_cnt][DatabaseHelper.ctg_mst_tbl_col_nm];
    common common = new common();
    set_option set_option = new set_option();
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //ダイアログの初期設定
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_menu01_07);
        //ダイアログの横幅を変更
        int width = (int) (getResources().getDisplayMetrics().widthPixels * define.DIALOG_WSIZE_W);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //閉じるボタン
        list_close_btn = dialog.findViewById(R.id.list_close_btn);
        //閉じるボタンを設定
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        menu_01_07 = (TextView)dialog.findViewById(R.id.menu_01_07);
        set_ctg_nm01_textView = (TextView)dialog.findViewById(R.id.set_ctg_nm01);
        set_ctg_nm02_textView = (TextView)dialog.findViewById(R.id.set_ctg_nm02);
        set_ctg_nm03_textView = (TextView)dialog.findViewById(R.id.set_ctg_nm03);
        set_ctg_nm_ll = (LinearLayout)dialog.findViewById(R.id.set_ctg_nm_ll);
        set_ctg_nm01_ll = (LinearLayout)dialog.findViewById(R.id.set_ctg_nm01_ll);
        set_ctg_nm02_ll = (LinearLayout)dialog.findViewById(R.id.set_ctg_nm02_ll);
        set_ctg_nm03_ll = (LinearLayout)dialog.findViewById(R.id.set_ctg_nm03_ll);
        // All four row layouts, including the outer set_ctg_nm_ll, open the same category list.
        set_ctg_ClickListener(set_ctg_nm_ll);
        set_ctg_ClickListener(set_ctg_nm01_ll);
        set_ctg_ClickListener(set_ctg_nm02_ll);
        set_ctg_ClickListener(set_ctg_nm03_ll);

        DatabaseHelper_2 = new DatabaseHelper(getContext());
        // The name field is filled later, but this lookup already uses moto_file_nm, so it must
        // hold the note name before the dialog is created; the result replaces the array allocated
        // with the field.
        set_ctg_ary = DatabaseHelper_2.sel_file_ctg(moto_file_nm,0);    //フォルダ情報を取得

        //カテゴリ名を空白でクリア
        set_ctg_nm01_textView.setVisibility(View.GONE);
        set_ctg_nm02_textView.setVisibility(View.GONE);
        set_ctg_nm03_textView.setVisibility(View.GONE);

        //カテゴリ名を表示
        boolean ctg_null = true;
        // The row index picks the view: rows 0, 1 and 2 go to the first, second and third view,
        // while a named row past index 2 is not shown but still counts as a category.
        for (int i = 0; i < set_ctg_ary.length; i++) {
            if(set_ctg_ary[i][3] != null && !set_ctg_ary[i][3].equals("")){
                String set_ctg_nm = set_ctg_ary[i][3];
                if(set_ctg_nm == null || set_ctg_nm.equals("")){

                }else{
                    if(i == 0){
                        set_ctg_nm01_textView.setVisibility(View.VISIBLE);
                        set_ctg_nm01_textView.setText(set_ctg_nm);
                    }else if(i == 1){
                        set_ctg_nm02_textView.setVisibility(View.VISIBLE);
                        set_ctg_nm02_textView.setText(set_ctg_nm);
                    }else if(i == 2){
                        set_ctg_nm03_textView.setVisibility(View.VISIBLE);
                        set_ctg_nm03_textView.setText(set_ctg_nm);
                    }

                    //カテゴリがあることを判断
                    ctg_null = false;
                }
            }
        }

        //カテゴリが１つもなかった場合の編集
        if(ctg_null){
            set_ctg_nm01_textView.setVisibility(View.VISIBLE);
            set_ctg_nm01_textView.setText(getString(R.string.ctg_nm_null));
        }
        //編集欄にデフォルトのノート名を設定
        menu_01_07_edittext = (EditText)dialog.findViewById(R.id.menu_01_07_edittext);
        // The stored name is both text and hint, so clearing the field still shows it as the hint.
        menu_01_07_edittext.setHint(moto_file_nm);
        menu_01_07_edittext.setText(moto_file_nm);

        //ノート名を編集してすぐキーボードを表示するための処理
        menu_01_07.requestFocus();


        menu_99_01 = (Button) dialog.findViewById(R.id.menu_99_01);
        menu_99_02 = (Button) dialog.findViewById(R.id.menu_99_02);
        set_menu_99_01_ClickListener(menu_99_01);
        set_menu_99_02_ClickListener(menu_99_02);

        //画面表示時の処理
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //編集欄を取得
                EditText edit_text = (EditText) DialogFragment_menu01_07.this.dialog.findViewById(R.id.menu_01_07_edittext);
                // Runs once the window is shown, so the edit field already sits in a visible
                // window when the soft keyboard is requested for it.
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                DialogFragment_menu01_07.this.getContext();
                //キーボードを表示
                manager.showSoftInput(edit_text, 0);
            }
        });
        return dialog;
    }

    //画面表示時の処理
    public void show(FragmentManager manager) {
        dl_open_flg = 1;
        // The flag is raised before the fragment transaction is committed, under the tag "dialog".
        show(manager, "dialog");
    }

    @Override
    //ダイアログがキャンセルされたときに呼ばれる
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dl_open_flg = 0;
    }

    @Override
    //ダイアログが一時停止されたときに呼ばれる
    public void onPause() {
        super.onPause();
        dl_open_flg = 0;
    }

    //ダイアログが消された時の処理
    public void onStop(){
        super.onStop();
        dl_open_flg = 0;
    }

    //カテゴリ選択リスト
    public void set_ctg_ClickListener(LinearLayout LinearLayout){
        LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ノート名、フォルダ情報を取得
                menu_01_07_edittext = (EditText)dialog.findViewById(R.id.menu_01_07_edittext);
                // The edited name, not the stored one, is what goes to call_ctg_list.
                saki_file_nm = menu_01_07_edittext.getText().toString();
                int tid;

                // The tid is looked up by the stored name moto_file_nm, not by the edited name.
                tid = DatabaseHelper_2.chk_ctg_rt_tid(moto_file_nm);
                //設定データを取得
                String set_Ctg = set_option.get_option(getContext())[3];
                // Column 3 of the saved options must be an integer string, otherwise
                // Integer.parseInt throws NumberFormatException.
                int SettingCh_int = Integer.parseInt(set_Ctg);

                // The host activity has to be MainActivity; any other host makes this cast throw
                // ClassCastException.
                MainActivity MainActivity = (MainActivity) ((Activity) getContext());
                //フォルダ選択画面を表示
                MainActivity.set_ctg_ary = set_ctg_ary;
                MainActivity.call_ctg_list(0,saki_file_nm,tid,SettingCh_int);
            }
        });
    }

    //実行ボタンを設定
    public void set_menu_99_01_ClickListener(Button Button){
        Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Link rows to write back, with column 0 the category ID, 1 the tid and 2 the note
                // name; rows not filled stay null.
                String[][] ctg_save_ary = new String[DatabaseHelper.ctg_rt_ary_cnt][DatabaseHelper.ctg_rt_tbl_col_nm];

                //ノート名を取得
                menu_01_07_edittext = (EditText)dialog.findViewById(R.id.menu_01_07_edittext);
                saki_file_nm = menu_01_07_edittext.getText().toString();

                String chk_txt = common.del_extension(saki_file_nm);
                if(chk_txt == null || chk_txt.equals("")){
                    //ノート名が無ければ処理を終了
                    String msg = getString(R.string.msg_013);
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                }else{
                    // An empty stored name ends the click with no message, and the dialog stays
                    // open.
                    if(moto_file_nm == null || moto_file_nm.equals("")){
                    }else{
                        //処理続行可否のフラグ
                        boolean ctg_save_flg = true;
                        //カテゴリ関連付けに保存するノート名
                        String save_file_nm;

                        //拡張子が無い場合は、ドットをつけて拡張子を追加
                        saki_file_nm = common.chk_extension(saki_file_nm);

                        // On a 0 result the link rows keep the stored name, and if the typed name
                        // differs msg_037 is shown while the task record is left unchanged.
                        if(    common.chk_file_exists(getContext(),saki_file_nm, "") == 0    ){
                            save_file_nm = moto_file_nm;
                            if(    moto_file_nm.equals(saki_file_nm) == false    ){
                                String msg = getString(R.string.msg_037);
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            }
                        }else{
                            // On a non-zero result the flag starts false and turns true only when
                            // the typed name, after a second chk_extension pass, still equals the
                            // stored name.
                            ctg_save_flg = false;
                            if(    moto_file_nm.equals(saki_file_nm)    ){
                                //拡張子が追加されたコピー先のファイル名を取得
                                String saki_file_nm2 = common.chk_extension(saki_file_nm);
                                //ファイル名に変更が無ければ処理を続ける
                                if(    moto_file_nm.equals(saki_file_nm2)    ){
                                    ctg_save_flg = true;
                                }
                            }
                            // With a changed name, fields 9 and 10 of the task record both get the
                            // new name, and the record is saved in mode 1 only if field 0 is
                            // non-empty.
                            if(    ctg_save_flg == false    ){
                                save_file_nm = saki_file_nm;

                                //タスクデータの取得
                                int tid = 0;
                                String drawing_view_filename = saki_file_nm;

                                MainActivity MainActivity = (MainActivity) ((Activity) getContext());

                                // This tid comes from MainActivity.get_tid, whereas the link rows
                                // below take theirs from chk_ctg_rt_tid.
                                tid = MainActivity.get_tid(moto_file_nm);

                                String[] setting_data_sub = DatabaseHelper_2.sel_task_data(tid);

                                //setting_data_subの項目に上書きするデータを設定
                                setting_data_sub[9] = saki_file_nm;
                                setting_data_sub[10] = drawing_view_filename;

                                if(setting_data_sub[0] != null && setting_data_sub[0].equals("") == false){
                                    //タスクデータを保存
                                    int task_mode = 1;
                                    DatabaseHelper_2.saveData_task(getContext(),task_mode,setting_data_sub);
                                }

                                String msg_015 = getString(R.string.msg_015);
                                Toast.makeText(getActivity(), msg_015, Toast.LENGTH_LONG).show();

                                //ノート選択リストが開いている場合は閉じる
                                if(    MainActivity.Fragment_note_file_list.listView == null    ){
                                }else{
                                    // The note file list is closed only when its listView exists.
                                    MainActivity.call_menu01_02_close();
                                }
                            }else{
                                save_file_nm = moto_file_nm;
                            }

                            //完了メッセージを表示
                            String msg_038 = getString(R.string.msg_031);
                            Toast.makeText(getActivity(), msg_038, Toast.LENGTH_LONG).show();

                            // Dismissing does not end this handler, so the category link rows
                            // below are still rewritten afterwards.
                            dialog.dismiss();
                        }

                        //DatabaseHelper のctg_rt_tblからfile_nm = moto_file_nm のtidを取得
                        int tid = DatabaseHelper_2.chk_ctg_rt_tid(moto_file_nm);
                        //該当データをDatabaseHelper のctg_rt_tblから削除
                        DatabaseHelper_2.del_ctg_rt(moto_file_nm,tid);

                        //カテゴリ設定配列のcnt
                        int tbl_cnt = 0;
                        // Existing links for the stored name have just been deleted and are
                        // rebuilt here, packed to the front: IDs "5", null, "8" fill rows 0 and 1
                        // with "5" and "8", each with the same tid and save_file_nm, and leave row
                        // 2 null. A null array writes no rows.
                        for(int i = 0; set_ctg_ary != null && i < set_ctg_ary.length; i++){
                            if(set_ctg_ary[i][0] != null){
                                ctg_save_ary[tbl_cnt][0] = set_ctg_ary[i][0];
                                ctg_save_ary[tbl_cnt][1] = String.valueOf(tid);
                                ctg_save_ary[tbl_cnt][2] = save_file_nm;
                                tbl_cnt = tbl_cnt + 1;
                            }
                        }

                        //DatabaseHelper のctg_rt_tblに乗換データを保存
                        DatabaseHelper_2.saveData_ctg_rt(getContext(),0,ctg_save_ary);

                        // Reached with an unchanged name from both branches; after a 0 result this
                        // is the only dismissal, while after a non-zero result msg_031 has already
                        // been shown once.
                        if(    moto_file_nm.equals(saki_file_nm)    ){
                            //完了メッセージを表示
                            String msg_038 = getString(R.string.msg_031);
                            Toast.makeText(getActivity(), msg_038, Toast.LENGTH_SHORT).show();

                            dismiss();
                        }
                    }
                }
            }
        });
    }

    //キャンセルボタンを設定
    public void set_menu_99_02_ClickListener(Button Button){
        Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ダイアログを閉じる
                dialog.dismiss();
            }
        });
    }

    //カテゴリデータを受け取る
    public void set_ctg_rt(String[][] set_ctg_ary){
        // Keeps the caller's array itself and writes names into its column 3 in place; it uses
        // DatabaseHelper_2 and the name views, so onCreateDialog must have run first.
        this.set_ctg_ary = set_ctg_ary;
        if(    set_ctg_ary == null    ){
        }else{
            String category_name = null;
            for (int i = 0; i < set_ctg_ary.length; i++) {
                if (set_ctg_ary[i][0] != null) {
                    //カテゴリＩＤを取得
                    int ctg_nm_id = Integer.parseInt(set_ctg_ary[i][0]);
                    //カテゴリ名を取得
                    category_name = DatabaseHelper_2.get_ctg_nm(ctg_nm_id);
                    //カテゴリ名をリストに格納しなおす
                    set_ctg_ary[i][3] = category_name;
                }
            }
        }

        set_ctg_nm(set_ctg_ary);
    }

    //カテゴリ名を設定（カテゴリ名を表示するための処理）
    public void set_ctg_nm(String[][] set_ctg_ary){
        //カテゴリ名を空白でクリア
        boolean ctg_null = true;
        // With a null array the views keep their current visibility, and only the placeholder is
        // written to the first view.
        if(set_ctg_ary != null){
            set_ctg_nm01_textView.setVisibility(View.GONE);
            set_ctg_nm02_textView.setVisibility(View.GONE);
            set_ctg_nm03_textView.setVisibility(View.GONE);

            for (int i = 0; i < set_ctg_ary.length; i++) {
                if(set_ctg_ary[i][3] != null && !set_ctg_ary[i][3].equals("")){
                    String set_ctg_nm = set_ctg_ary[i][3];
                    if(set_ctg_nm == null || set_ctg_nm.equals("")){

                    }else{
                        if(i == 0){
                            set_ctg_nm01_textView.setVisibility(View.VISIBLE);
                            set_ctg_nm01_textView.setText(set_ctg_nm);
                        }else if(i == 1){
                            set_ctg_nm02_textView.setVisibility(View.VISIBLE);
                            set_ctg_nm02_textView.setText(set_ctg_nm);
                        }else if(i == 2){
                            set_ctg_nm03_textView.setVisibility(View.VISIBLE);
                            set_ctg_nm03_textView.setText(set_ctg_nm);
                        }

                        //カテゴリがあることを判断
                        ctg_null = false;
                    }
                }
            }
        }

        //カテゴリが１つもなかった場合の編集
        if(ctg_null){
            set_ctg_nm01_textView.setVisibility(View.VISIBLE);
            set_ctg_nm01_textView.setText(getString(R.string.ctg_nm_null));
        }
    }
}
