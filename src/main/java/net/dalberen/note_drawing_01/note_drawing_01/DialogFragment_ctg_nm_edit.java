/*
 * Takes a category name in a text field and writes it to the category master, either as a new
 * entry or as a rename of an existing one. The mode depends on ctg_nm: if it is non-empty when
 * onCreateDialog runs, the field is pre-filled with it and rename_flg becomes 1. On confirm,
 * indexes 0 to 3 of one master row are filled (id, display order 0, flag 0, name) and passed to
 * saveData_ctg_mst, with id "0" for a new entry and the id found for the old name for a rename.
 * Empty input shows a message and leaves the dialog open; onActivityCreated sets the width to 94%
 * of the screen.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

//********************************************************************************************************************************
//表示：カテゴリ名編集ダイアログ
//********************************************************************************************************************************
public class DialogFragment_ctg_nm_edit extends DialogFragment {
    // ﾌﾟﾛﾊﾟﾃｨ
    Dialog dialog;          // ﾀﾞｲｱﾛｸﾞ

    // 画面ｵﾌﾞｼﾞｪｸﾄ
    Button menu_99_02;
    /**
     * Holds the name being typed; its text is read on confirm.
     */
    EditText ctg_nm_editText;
    /**
     * Saves the entered name.
     */
    Button ctg_nm_edit_btn;

    // ﾃﾞｰﾀﾍﾞｰｽﾍﾙﾊﾟｰｸﾗｽの作成 →新規ﾃﾞｰﾀﾍﾞｰｽの作成と、upgrade対応。
    DatabaseHelper DatabaseHelper_2;

    // 画面表示条件
    int rename_flg = 0; // 名称変更フラグ

    /**
     * Name to be renamed; it must be set before onCreateDialog reads it, and an empty value means
     * a new category.
     */
    String ctg_nm = ""; // ｶﾃｺﾞﾘ名

    // ｶﾃｺﾞﾘﾏｽﾀ格納
    String[] ctg_mst_ary = new String[DatabaseHelper.ctg_mst_tbl_col_nm];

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
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_ctg_nm_edit);
        DatabaseHelper_2 = new DatabaseHelper(getContext());

        ctg_nm_edit_btn = dialog.findViewById(R.id.ctg_nm_edit_btn);
        ctg_nm_editText = dialog.findViewById(R.id.ctg_nm);

        // ﾒﾆｭｰﾎﾞﾀﾝ2
        menu_99_02 = dialog.findViewById(R.id.menu_99_02);

        // カテゴリネームに何かをセットした後に変更を掛ける場合
        if (!(ctg_nm == null || ctg_nm.equals(""))) {
            ctg_nm_editText.setText(ctg_nm);
            // Set only here, at creation, and never cleared.
            rename_flg = 1;
        }

        // ｶﾃｺﾞﾘ名編集ClickListener
        set_ctg_nm_edit_ClickListener(ctg_nm_edit_btn);

        // ﾒﾆｭｰﾎﾞﾀﾝ2ClickListener
        set_menu_99_02_ClickListener(menu_99_02);

        return dialog;
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // メソッド：ｶﾃｺﾞﾘ名編集ClickListener
    //--------------------------------------------------------------------------------------------------------------------------------
    public void set_ctg_nm_edit_ClickListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field gives "", which the check below sends to the error message.
                String new_ctg_nm = ctg_nm_editText.getText().toString();
                if (!(new_ctg_nm == null || new_ctg_nm.equals(""))) {
                    // 名前変更
                    if (rename_flg == 1) {
                        // The id is looked up by the old name, ctg_nm, not by the new text.
                        int get_ctgid = DatabaseHelper_2.get_ctgid(ctg_nm);
                        if (get_ctgid > 0) {
                            // ｶﾃｺﾞﾘﾏｽﾀ用配列に設定
                            ctg_mst_ary[0] = String.valueOf(get_ctgid); // id：ｶﾃｺﾞﾘtid
                            // In rename mode the display order and flag are also written as "0".
                            ctg_mst_ary[1] = "0"; // 表示順
                            ctg_mst_ary[2] = "0"; // ﾌﾗｸﾞ
                            ctg_mst_ary[3] = new_ctg_nm; // 名前
                        }
                    } else{
                        // ｶﾃｺﾞﾘﾏｽﾀ用配列に設定
                        ctg_mst_ary[0] = "0"; // id：ｶﾃｺﾞﾘtid
                        ctg_mst_ary[1] = "0"; // 表示順
                        ctg_mst_ary[2] = "0"; // ﾌﾗｸﾞ
                        ctg_mst_ary[3] = new_ctg_nm; // 名前
                    }

                    // ﾃﾞｰﾀﾍﾞｰｽへの書込
                    DatabaseHelper_2.saveData_ctg_mst(getContext(), 0, ctg_mst_ary);

                    // 作成完了メッセージ表示
                    Toast.makeText(getActivity(), getString(R.string.msg_032), Toast.LENGTH_LONG).show();

                    // ﾀﾞｲｱﾛｸﾞを閉じる
                    dialog.dismiss();
                }
                else{
                    // ｶﾃｺﾞﾘ名が入力されていない場合、メッセージを表示
                    Toast.makeText(getActivity(), getString(R.string.msg_052), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // メソッド：ﾒﾆｭｰﾎﾞﾀﾝ2ClickListener
    //--------------------------------------------------------------------------------------------------------------------------------
    public void set_menu_99_02_ClickListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving.
                dialog.dismiss();         // ﾀﾞｲｱﾛｸﾞを閉じる
            }
        });
    }
}
