/*
 * Lists the category master names in a single-choice list and offers add, rename and delete for
 * them. Add and rename change nothing here: each asks the host, MainActivity when mode_flg is 0 or
 * Activity_set_option when it is 1, to open the name entry dialog, passing "" for a new name or
 * the selected name for a rename, and then closes. Delete removes the selected category's master
 * row through DatabaseHelper and closes. The tapped index is kept in position, which both rename
 * and delete read; onActivityCreated widens the window to 94% of the screen and clears its
 * background.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

//********************************************************************************************************************************
//表示：カテゴリ管理ダイアログ
//********************************************************************************************************************************
public class DialogFragment_ctg_mnt extends DialogFragment {
    // ﾌﾟﾛﾊﾟﾃｨ
    Dialog dialog;          // ﾀﾞｲｱﾛｸﾞ

    // 画面ｵﾌﾞｼﾞｪｸﾄ
    ImageButton list_close_btn;
    /**
     * Passes the selected name to the host's name dialog.
     */
    Button ctg_rename_btn;
    /**
     * Asks the host for an empty name dialog.
     */
    Button ctg_add_btn;
    /**
     * Deletes the selected category from the master.
     */
    Button ctg_del_btn;
    ListView listView;

    // ﾃﾞｰﾀﾍﾞｰｽﾍﾙﾊﾟｰｸﾗｽの作成 →新規ﾃﾞｰﾀﾍﾞｰｽの作成と、upgrade対応。
    DatabaseHelper DatabaseHelper_2;

    // ｶｽﾀﾑ管理ｸﾗｽ
    common common = new common();

    // 画面表示条件
    int position = -1;
    /**
     * Becomes 1 when the master returns at least one row.
     */
    int ctg_umu_flg = 0; // 0..無し/1..有り
    int chk_cnt_limit = 3; // ﾌﾟﾙﾀﾞｳﾝﾁｪｯｸ上限値
    /**
     * Decides which Activity getContext() is cast to in the add and rename handlers; any value
     * other than 0 or 1 makes those buttons do nothing.
     */
    int mode_flg = 0; // Fragment_menu選択モード=0：Activity_set選択モード=1

    /**
     * Scratch for the loop over master rows.
     */
    String ctg_nm = ""; // ｶﾃｺﾞﾘ名

    // ｶﾃｺﾞﾘﾏｽﾀ格納
    String[][] file_ctg_mst_ary = new String[DatabaseHelper.ctg_rt_ary_cnt][DatabaseHelper.ctg_mst_tbl_col_nm];

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // start:DialogFragmentの横幅を94%に設定
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Truncated to whole pixels, e.g. 1080 * 0.94 = 1015.2 gives 1015 px.
        int width = (int) (dm.widthPixels * 0.94);
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
        // end:DialogFragmentの横幅を94%に設定
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_ctg_mnt);
        // Adapter data; it keeps the master row order.
        List<String> list = new ArrayList<>();

        // IDの紐付け
        ctg_rename_btn = dialog.findViewById(R.id.ctg_rename_btn); // 名前変更
        ctg_add_btn = dialog.findViewById(R.id.ctg_add_btn);       // 新規登録
        ctg_del_btn = dialog.findViewById(R.id.ctg_del_btn);       // 削除
        listView = dialog.findViewById(R.id.listView1);

        // ｶﾃｺﾞﾘ設定ClickListener
        set_ctg_rename_ClickListener(ctg_rename_btn);
        // Listeners read listView and DatabaseHelper_2 only when clicked, and both are assigned
        // before the dialog is returned.
        set_ctg_add_ClickListener(ctg_add_btn);
        set_ctg_del_ClickListener(ctg_del_btn);

        // ﾃﾞｰﾀﾍﾞｰｽの作成
        DatabaseHelper_2 = new DatabaseHelper(getContext());

        // start:ﾃﾞｰﾀﾍﾞｰｽからｶﾃｺﾞﾘの取得
        String[][] ctggory_list_ary;
        ctggory_list_ary = DatabaseHelper_2.readData_ctg_mst(0);

        // 取得したｶﾃｺﾞﾘﾏｽﾀｱｲﾃﾑをﾘｽﾄﾋﾞｭｰに登録
        for (int i = 0; i < ctggory_list_ary.length; i++) {
            ctg_nm = ctggory_list_ary[i][3];
            // Every row is listed, including null or empty names, so list positions follow master
            // row order.
            list.add(ctg_nm);
            ctg_umu_flg = 1;
        }

        // リストビューにアイテムを設定するためのアダプタ生成
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.dialogfragment_ctg_list_list, list);

        // Single choice keeps at most one row checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored; while it is -1 the rename and delete handlers do
                // nothing.
                DialogFragment_ctg_mnt.this.position = position;
            }
        });

        // IDの紐付け
        list_close_btn = dialog.findViewById(R.id.list_close_btn);

        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();         // ﾀﾞｲｱﾛｸﾞを閉じる
            }
        });

        return dialog;
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // メソッド：新規登録ClickListener
    //--------------------------------------------------------------------------------------------------------------------------------
    public void set_ctg_add_ClickListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing "" asks the host for a name dialog with no name, i.e. a new category.
                if (mode_flg == 0) {
                    // mainを取得
                    MainActivity m = (MainActivity) getContext();
                    m.call_ctg_nm_edit(""); // ﾀﾞｲｱﾛｸﾞ：ｶﾃｺﾞﾘ名入力
                    dialog.dismiss(); // ﾀﾞｲｱﾛｸﾞを閉じる
                }
                else if (mode_flg == 1) {
                    // Activity_setを取得
                    Activity_set_option m = (Activity_set_option) getContext();
                    m.call_ctg_nm_edit(""); // ﾀﾞｲｱﾛｸﾞ：ｶﾃｺﾞﾘ名入力
                    dialog.dismiss(); // ﾀﾞｲｱﾛｸﾞを閉じる
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // メソッド：名前変更Listener
    //--------------------------------------------------------------------------------------------------------------------------------
    public void set_ctg_rename_ClickListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a row has been tapped.
                if (position >= 0) {
                    // 選択された項目を取得
                    String selected = (String) listView.getItemAtPosition(position);
                    if (!(selected == null)) {
                        if (mode_flg == 0) {
                            // mainを取得
                            MainActivity m = (MainActivity) getContext();
                            // The selected name is passed on, so the name dialog opens with it as
                            // the name to change.
                            m.call_ctg_nm_edit(selected); // ﾀﾞｲｱﾛｸﾞ：ｶﾃｺﾞﾘ名入力
                            dialog.dismiss(); // ﾀﾞｲｱﾛｸﾞを閉じる
                        }
                        else if (mode_flg == 1) {
                            // Activity_setを取得
                            Activity_set_option m = (Activity_set_option) getContext();
                            m.call_ctg_nm_edit(selected); // ﾀﾞｲｱﾛｸﾞ：ｶﾃｺﾞﾘ名入力
                            dialog.dismiss(); // ﾀﾞｲｱﾛｸﾞを閉じる
                        }
                        dialog.dismiss(); // ﾀﾞｲｱﾛｸﾞを閉じる
                    }
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // メソッド：削除Listener
    //--------------------------------------------------------------------------------------------------------------------------------
    public void set_ctg_del_ClickListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position >= 0) {
                    // 選択された項目を取得
                    String selected = (String) listView.getItemAtPosition(position);
                    if (!(selected == null)) {
                        // The id is looked up by name, and only ids above 0 are deleted.
                        int get_ctgid = DatabaseHelper_2.get_ctgid(selected); // ｶﾃｺﾞﾘid
                        if (get_ctgid > 0) {
                            // ｶﾃｺﾞﾘtid削除
                            DatabaseHelper_2.del_ctg_mst(String.valueOf(get_ctgid));
                        }
                    }
                }
                // Runs even when nothing was deleted, so pressing delete with no selection just
                // closes the dialog.
                dialog.dismiss(); // ﾀﾞｲｱﾛｸﾞを閉じる
            }
        });
    }
}
