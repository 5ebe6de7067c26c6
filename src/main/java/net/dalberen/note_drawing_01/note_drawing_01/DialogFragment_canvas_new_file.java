/*
 * Shows a dialog that asks for a file name and has Fragment_canvas save the canvas under it,
 * checking the img folder of the save directory first. onCreateDialog resets the per-dialog state,
 * sizes the window with a transparent background, offers a generated name from
 * common.get_new_canvas_file_nm as the hint, and raises the keyboard when shown. When a file of
 * the chosen name already exists, the confirm handler only warns the first time. A second confirm
 * with the same name goes on to call canvas_save. save_chk_flg and pre_file_nm carry that warning
 * between clicks, and save_flg selects the closing message.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;

public class DialogFragment_canvas_new_file extends DialogFragment {

    Dialog dialog;
    ImageButton list_close_btn;
    Button menu_99_01;
    Button menu_99_02;

    EditText menu_01_04_edittext;

    String tab_ary[][];
    int save_chk_flg; //0:初期, 1:保存確認済
    String file_nm; //ファイル名(edittext)
    String pre_file_nm; //ファイル名(内部保持用)

    String CNV_IMG_DIR = "img";

    /**
     * Chooses the message shown after saving; within this class it is assigned only in
     * onCreateDialog, where it is set to 0.
     */
    int save_flg;

    String msg_text;

    String new_file_nm;

    common common = new common();
    common_item common_item = new common_item();

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Clearing these on each build means every dialog starts unconfirmed, so a warning from an
        // earlier dialog cannot let a save through.
        file_nm = "";
        new_file_nm = "";
        pre_file_nm = "";
        save_chk_flg = 0;

        save_flg = 0;

        //ダイアログ表示処理
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_menu01_04);

        // Width is define.DIALOG_WSIZE_W times the screen width, truncated; the default window
        // background is then replaced with a transparent one.
        int dl_width = (int) (getResources().getDisplayMetrics().widthPixels * define.DIALOG_WSIZE_W);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = dl_width;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ダイアログ表示処理 end

        menu_99_01 = dialog.findViewById(R.id.menu_99_01);
        menu_99_02 = dialog.findViewById(R.id.menu_99_02);
        menu_01_04_edittext = dialog.findViewById(R.id.menu_01_04_edittext);

        // The generated name is shown only as a hint and the field text stays empty, so confirming
        // an untouched field falls back to this hint.
        String new_file_nm = common.get_new_canvas_file_nm(getContext()); //新規ファイル名自動設定
        file_nm = new_file_nm; //ファイル名自動設定
        menu_01_04_edittext.setHint(file_nm);

        set_menu_99_01_ClickListener(menu_99_01);
        set_menu_99_02_ClickListener(menu_99_02);

        /*****************×ボタン処理*******************/
        list_close_btn = dialog.findViewById(R.id.list_close_btn);
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment_canvas_new_file.this.dismiss(); //ダイアログを閉じる
            }
        });
        // ×ボタン処理 end *****************************/

        //キーボードを自動表示
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EditText et = (EditText) DialogFragment_canvas_new_file.this.dialog.findViewById(R.id.menu_01_04_edittext);
                InputMethodManager imm = (InputMethodManager) DialogFragment_canvas_new_file.this.getContext().getSystemService(DialogFragment_canvas_new_file.this.getContext().INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, 0);
            }
        });

        return dialog;

    }

    public void set_menu_99_01_ClickListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menu_01_04_edittext = (EditText) dialog.findViewById(R.id.menu_01_04_edittext);

                if (menu_01_04_edittext != null) {
                    // Name precedence is typed text, then the hint, then a freshly generated name,
                    // and whichever wins goes through chk_canvas_extension. If the field cannot be
                    // found, a generated name is used without that call.
                    file_nm = menu_01_04_edittext.getText().toString();
                    if (file_nm == null || file_nm.equals("")) {
                        file_nm = menu_01_04_edittext.getHint().toString();
                        if (file_nm == null || file_nm.equals("")) {
                            file_nm = common.get_new_canvas_file_nm(getContext()); //新規ファイル名自動設定
                        }
                    }

                    file_nm = common.chk_canvas_extension(file_nm);
                } else {
                    file_nm = common.get_new_canvas_file_nm(getContext()); //新規ファイル名自動設定
                }

                // A name different from the one last warned about drops the confirmation. For
                // example, if "a" exists, the first press warns and stores "a", and a second press
                // with "a" saves. If the user types "b" instead and it also exists, the dialog
                // warns again.
                if (!file_nm.equals(pre_file_nm)) {
                    save_chk_flg = 0;
                }

                String seve_dir = common.get_seve_dir(getActivity());
                // Files are checked in <save dir>/img, and mkdir creates only that last level, so
                // the save directory itself must already exist.
                String str_dir = seve_dir + "/" + CNV_IMG_DIR;
                File file = new File(str_dir);
                if (!file.exists()) {
                    //ない場合
                    file.mkdir();
                }

                // The existence check uses the name after extension handling, the same string
                // later passed to canvas_save.
                String chk_nm = str_dir + "/" + file_nm;

                File file_chk = new File(chk_nm);
                // Only the first confirm on an existing name is blocked; the dialog stays open and
                // shows msg_001 after the name.
                if (file_chk.exists() && save_chk_flg != 1) {
                    //該当ファイル存在の場合
                    String msg_text = file_nm + getString(R.string.msg_001);
                    Toast.makeText(getActivity(), msg_text, Toast.LENGTH_LONG).show();
                    save_chk_flg = 1; //保存確認済
                    pre_file_nm = file_nm;
                } else {
                    //ない場合
                    MainActivity MainActivity = (MainActivity) (Activity) getContext();
                    // Without a canvas fragment nothing is saved, the dialog stays open and
                    // save_chk_flg keeps its value.
                    if (MainActivity.Fragment_canvas != null) {
                        MainActivity.Fragment_canvas.canvas_save(file_nm);
                        msg_text = "";
                        // save_flg 0 gives msg_000, prefixed with the quoted name when there is
                        // one; a negative value gives a fixed error text; a positive value leaves
                        // the message empty.
                        if (save_flg == 0) {
                            if (file_nm != null && !file_nm.equals("")) {
                                msg_text = "『" + file_nm + "』の";
                            }
                            msg_text += getString(R.string.msg_000);
                        } else if(save_flg <0){
                            msg_text = "error: FileOutputStream";
                        }

                        dialog.dismiss();

                        Toast.makeText(getActivity(), msg_text, Toast.LENGTH_LONG).show();
                        // Reset so the next save starts unconfirmed.
                        save_chk_flg = 0;
                    }
                }

            }
        });
    }

    public void set_menu_99_02_ClickListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

}
