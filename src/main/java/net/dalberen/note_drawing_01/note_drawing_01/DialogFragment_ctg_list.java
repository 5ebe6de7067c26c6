/*
 * Shows the named categories from the category master as a multiple-choice list, pre-checks those
 * whose names appear in set_ctg_ary, and on confirm builds id/tid/file rows for the checked names
 * and hands them to the menu dialog held by MainActivity. onCreateDialog inflates the layout,
 * wires the buttons, loads the master and fills the list; onActivityCreated then runs once the
 * window exists and widens it to 94% of the screen with a transparent background. The fields
 * ctg_mode_flg, tid, file_nm and color_flg are read while the dialog is built and when it is
 * confirmed, so any values for them must be in place before it is shown. The item listener caps
 * the number of checked rows at chk_cnt_limit.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

//********************************************************************************************************************************
//表示：カテゴリ選択ダイアログ
//機能：ファイル又はWEBで使用するカテゴリの選択
//********************************************************************************************************************************
public class DialogFragment_ctg_list extends DialogFragment {
    // ﾌﾟﾛﾊﾟﾃｨ
    Dialog dialog;          // ﾀﾞｲｱﾛｸﾞ

    // 画面ｵﾌﾞｼﾞｪｸﾄ
    ImageButton list_close_btn;
    /**
     * Confirms the checked categories and passes them back; see set_ctg_set_ClickListener.
     */
    Button ctg_set_btn;     // 登録ﾎﾞﾀﾝ
    /**
     * Leaves this dialog for the category maintenance screen; see set_ctg_nmt_ClickListener.
     */
    Button ctg_nmt;         // ﾎﾞﾀﾝ：ｶﾃｺﾞﾘ表示
    ListView listView;

    // ﾃﾞｰﾀﾍﾞｰｽﾍﾙﾊﾟｰｸﾗｽの作成 →新規ﾃﾞｰﾀﾍﾞｰｽの作成と、upgrade対応。
    DatabaseHelper DatabaseHelper_2;

    // ｶｽﾀﾑ管理ｸﾗｽ
    common common = new common();

    // 設定ｸﾗｽ
    set_option set_option = new set_option();

    // 画面表示条件
    int ctg_mode_flg = 0; // ﾓｰﾄﾞﾌﾗｸﾞ 0..File(default)/1..WEB
    /**
     * Index of the last tapped row, written by the item listener; stays -1 until a row is tapped.
     */
    int position = -1;
    /**
     * Becomes 1 once at least one named category has been added to the list.
     */
    int ctg_umu_flg = 0; // 0..無し/1..有り
    int key_flg = 0; // 0..一覧表示用/1..一覧選択用
    /**
     * Copied into column 1 of every confirmed row; when ctg_mode_flg is 1 it is also the key for
     * looking up stored categories.
     */
    int tid = 0; // tid
    /**
     * Most rows that may be checked at once; a check that goes past it is undone by the item
     * listener.
     */
    int chk_cnt_limit = 3; // ﾌﾟﾙﾀﾞｳﾝﾁｪｯｸ上限値
    /**
     * Theme index given to common.get_theme_id before the layout is inflated; the value 5 also
     * recolors the row text in getView.
     */
    int color_flg = 0; // 配色ﾌﾗｸﾞ

    /**
     * Reused as scratch by both loops over master rows, so after onCreateDialog it holds the last
     * master row's name.
     */
    String ctg_nm = ""; // ｶﾃｺﾞﾘ名
    /**
     * Written into column 2 of every confirmed row, and the lookup key for stored categories when
     * ctg_mode_flg is 0.
     */
    String file_nm = ""; // ﾌｧｲﾙ名

    // ｶﾃｺﾞﾘﾏｽﾀ格納
    String[][] set_ctg_ary = new String[DatabaseHelper.ctg_rt_ary_cnt][DatabaseHelper.ctg_mst_tbl_col_nm];

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // start:DialogFragmentの横幅を94%に設定
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width is truncated to whole pixels, e.g. a 1080 px wide screen gives 1080 * 0.94 =
        // 1015.2, which becomes 1015 px.
        int width = (int) (dm.widthPixels * 0.94);
        lp.width = width;
        // The width takes effect only once the changed attributes are written back to the window.
        dialog.getWindow().setAttributes(lp);
        // end:DialogFragmentの横幅を94%に設定
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds and fills the dialog; the theme is set first so that the layout inflated by
     * setContentView uses it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // ﾃｰﾏ(背景色)の取得
        getContext().setTheme (common.get_theme_id(color_flg));

        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_ctg_list);
        // Adapter data holding only non-empty names, so a list index can differ from the matching
        // master row index.
        List<String> list = new ArrayList<>();

        // IDの紐付け
        ctg_set_btn = dialog.findViewById(R.id.ctg_set_btn);
        ctg_nmt = dialog.findViewById(R.id.ctg_nmt);
        listView = dialog.findViewById(R.id.listView1);

        // ｶﾃｺﾞﾘ設定ClickListener
        set_ctg_set_ClickListener(ctg_set_btn);

        // ｶﾃｺﾞﾘ編集ClickListener
        set_ctg_nmt_ClickListener(ctg_nmt);

        // ﾃﾞｰﾀﾍﾞｰｽの作成
        DatabaseHelper_2 = new DatabaseHelper(getContext());

        // start:ﾃﾞｰﾀﾍﾞｰｽからｶﾃｺﾞﾘの取得
        if (set_ctg_ary == null) {
            // file選択中
            if (ctg_mode_flg == 0) {
                // File mode: stored categories are looked up by file name, with 0 as the tid
                // argument.
                set_ctg_ary = DatabaseHelper_2.sel_file_ctg(file_nm, 0);
            } else {
                if (ctg_mode_flg == 1) {
                    // WEB mode: stored categories are looked up by tid, with an empty file name.
                    set_ctg_ary = DatabaseHelper_2.sel_file_ctg("", tid);
                }
            }
        }

        // start:ｶﾃｺﾞﾘﾏｽﾀからのﾃﾞｰﾀ取得
        String[][] ctggory_list_ary;
        // Every master row carries its name in column 3.
        ctggory_list_ary = DatabaseHelper_2.readData_ctg_mst(0);

        // 取得したｶﾃｺﾞﾘﾏｽﾀｱｲﾃﾑをﾘｽﾄﾋﾞｭｰに登録
        for (int i = 0; i < ctggory_list_ary.length; i++) {
            ctg_nm = ctggory_list_ary[i][3];
            // Null or empty names are skipped, e.g. master names "A", "", "B" give the list "A",
            // "B".
            if (!(ctg_nm == null || ctg_nm.equals(""))) {
                list.add(ctg_nm);
                ctg_umu_flg = 1;
            }
        }
        // end:ｶﾃｺﾞﾘﾏｽﾀからのﾃﾞｰﾀ取得

        // リストビューにアイテムを設定するためのアダプタ生成
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.dialogfragment_ctg_list_list, list) {
            @Override
            public View getView(int pos, View v, ViewGroup parent) {
                // super.getView inflates or reuses the row view and puts the name into it.
                View view = super.getView(pos, v, parent);

                // 表示色変更
                if (color_flg == 5) {
                    // Only for theme 5: set_color must run before common.color_text is read, so
                    // the text takes that theme's color.
                    common.set_color(String.valueOf(color_flg));
                    TextView textView_sebtotal = view.findViewById(R.id.lv_text);
                    textView_sebtotal.setTextColor(ContextCompat.getColor(getContext(), common.color_text));
                }

                return view;
            }
        };

        // Multiple choice keeps a checked flag for each position, which is read back through
        // getCheckedItemPositions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int count = listView.getCount();
                // The qualified name is needed because the parameter called position hides the
                // field.
                DialogFragment_ctg_list.this.position = position;
                int chk_cnt = 0;
                // ListView toggles the tapped row before this listener runs, so the count below
                // already includes the new check.
                SparseBooleanArray checked = listView.getCheckedItemPositions();

                // 選択項目数の取得
                for (int i = 0; i < count; i++) {
                    // Positions that were never checked return false from SparseBooleanArray.get.
                    if (checked.get(i)) {
                        chk_cnt = chk_cnt + 1;
                    }
                }
                // ﾁｪｯｸ上限値を決定(現状3件まで)
                if (chk_cnt > chk_cnt_limit) {
                    // With a limit of 3, a fourth check makes chk_cnt 4, so the tapped row is
                    // unchecked again and a message is shown.
                    listView.setItemChecked(position, false);
                    Toast.makeText(getActivity(), getString(R.string.msg_030), Toast.LENGTH_LONG).show();
                }
            }
        });

        // ﾃﾞｰﾀ登録済みｶﾃｺﾞﾘに対するﾁｪｯｸ
        for (int i = 0; i < ctggory_list_ary.length; i++) {
            // Each master name is compared with every stored name, and each match is checked in
            // the list.
            ctg_nm = ctggory_list_ary[i][3];
            for (int j = 0; j < set_ctg_ary.length; j++) {
                String save_nm = set_ctg_ary[j][3];
                if (!(ctg_nm == null || ctg_nm.equals(""))) {
                    if (!(save_nm == null || save_nm.equals(""))) {
                        if (ctg_nm.equals(save_nm)){
                            // The list position of the name, since master rows with empty names
                            // are not listed.
                            listView.setItemChecked(list.indexOf(ctg_nm), true);
                        }
                    }
                }
            }
        }

        // IDの紐付け
        list_close_btn = dialog.findViewById(R.id.list_close_btn);

        // 設定の取得
        String[] rs = set_option.get_option(getContext());

        // ﾃｰﾏ(背景色)の取得
        int color_flg = Integer.parseInt(rs[3]);
        // rs[3] is parsed as an int and mapped to a theme; a value that is not numeric throws
        // NumberFormatException.
        getContext().setTheme (common.get_theme_id(color_flg));

        // Closing this way passes nothing back.
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();         // ﾀﾞｲｱﾛｸﾞを閉じる
            }
        });

        return dialog;
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // メソッド：ｶﾃｺﾞﾘ設定ClickListener
    //--------------------------------------------------------------------------------------------------------------------------------
    public void set_ctg_set_ClickListener(Button btn) {
        // On confirm, each checked, non-empty name becomes one row of a new array, filled from row
        // 0 in list order.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selected;
                // Built fresh on each click and separate from the field of the same name; rows
                // with no checked name stay null.
                String[][] set_ctg_ary = new String[DatabaseHelper_2.ctg_rt_ary_cnt][DatabaseHelper_2.ctg_mst_tbl_col_nm];
                int index = 0;
                int count = listView.getCount();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // ﾁｪｯｸ有りの項目のみ配列に格納
                for (int i = 0; i < count; i++) {
                    if (checked.get(i)) { // ﾁｪｯｸﾁｪｯｸ
                        // 選択された項目を取得
                        selected = (String) listView.getItemAtPosition(i);
                        if (!(selected == null || selected.equals(""))) {
                            // The checked name is turned back into its master id by name.
                            int get_ctgid = DatabaseHelper_2.get_ctgid(selected); // ｶﾃｺﾞﾘid

                            // id
                            set_ctg_ary[index][0] = String.valueOf(get_ctgid);

                            // ﾌｧｲﾙtid
                            set_ctg_ary[index][1] = String.valueOf(tid);

                            // ﾌｧｲﾙﾊﾟｽ+ﾌｧｲﾙ名
                            set_ctg_ary[index][2] = file_nm;

                            // index counts only filled rows, e.g. checks at positions 0 and 2 fill
                            // rows 0 and 1.
                            index = index + 1;
                        }
                    }
                }

                // ﾒｲﾝを取得
                MainActivity m = (MainActivity) getContext();
                // getContext() is cast to MainActivity, so any other host throws
                // ClassCastException. The rows are handed over only in file mode (ctg_mode_flg 0);
                // in WEB mode the dialog just closes.
                DialogFragment_menu01_07 d1 = m.DialogFragment_menu01_07;

                // file
                if (ctg_mode_flg == 0) {
                    // file選択があったとき
                    d1.set_ctg_rt(set_ctg_ary);
                }

                // ﾀﾞｲｱﾛｸﾞを閉じる
                dialog.dismiss();
            }
        });
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // メソッド：ｶﾃｺﾞﾘ編集ClickListener
    //--------------------------------------------------------------------------------------------------------------------------------
    public void set_ctg_nmt_ClickListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ﾒｲﾝを取得
                MainActivity m = (MainActivity) getContext();
                // MainActivity is asked to show the maintenance fragment, and then this dialog
                // closes.
                m.call_Fragment_ctg_nmt(); // ﾌﾗｸﾞﾒﾝﾄを表示

                // ﾀﾞｲｱﾛｸﾞを閉じる
                dismiss();
            }
        });
    }
}
