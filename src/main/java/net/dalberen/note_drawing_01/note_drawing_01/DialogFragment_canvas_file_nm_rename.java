/*
 * Shows a dialog where the user types a new name for the canvas file whose current name the caller
 * puts in moto_file_nm before the dialog is built. onCreateDialog sizes the window, fills the edit
 * field with that name, wires the close, confirm and cancel buttons, and raises the soft keyboard
 * once the dialog is on screen. On confirm the typed name is passed through
 * common.chk_canvas_extension. When it differs from the old name, both names go to
 * MainActivity.sv_canvas_file_mv, and the note canvas is then closed through MainActivity.
 * dl_open_flg records whether show(FragmentManager) opened the dialog and is cleared by cancel,
 * pause and stop.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class DialogFragment_canvas_file_nm_rename extends DialogFragment {

    /**
     * Host activity, taken from the fragment context in onCreateDialog; the confirm handler calls
     * its methods, so it must be set before any button is pressed.
     */
    MainActivity MainActivity;

    Context context;

    Button menu_99_01;
    Button menu_99_02;

    Dialog dialog;

    //headmenu
    ImageButton list_close_btn;

    /**
     * Set to 1 only by show(FragmentManager) and set back to 0 by onCancel, onPause and onStop;
     * the framework's own show overloads leave it unchanged.
     */
    int dl_open_flg = 0;

    /**
     * Name of the file being renamed; it must be assigned before onCreateDialog runs, because it
     * is copied into the edit field only there. If it is left empty, confirming with typed text
     * does nothing and the dialog stays open.
     */
    String moto_file_nm = "";
    String saki_file_nm = "";

    String CNV_IMG_DIR = "img";

    common common = new common();

    set_option set_option = new set_option();

    TextView menu_canvas_file_nm_rename;
    EditText rename_edittext;

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        context = getContext();
        // The cast throws ClassCastException unless the dialog is hosted by MainActivity.
        MainActivity = (MainActivity) (Activity) context;

        /*-----------------ダイアログ表示処理------------------*/
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_canvas_file_nm_rename);

        // Width is define.DIALOG_WSIZE_W times the screen width, truncated to whole pixels: a
        // factor of 0.8 on a 1080-pixel-wide screen gives 864.
        int dl_width = (int)(getResources().getDisplayMetrics().widthPixels * define.DIALOG_WSIZE_W);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = dl_width;
        dialog.getWindow().setAttributes(wmlp);
        // ダイアログ表示処理 end

        /*****************×ボタン処理*******************/
        list_close_btn = dialog.findViewById(R.id.list_close_btn);
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment_canvas_file_nm_rename.this.dismiss(); //ダイアログを閉じる
            }
        });
        // ×ボタン処理 end *****************************/

        menu_canvas_file_nm_rename = dialog.findViewById(R.id.menu_canvas_file_nm_rename);

        rename_edittext = dialog.findViewById(R.id.rename_edittext);
        // Text and hint both start as the old name, so the user edits it in place and still sees
        // the old name if they clear the field.
        rename_edittext.setText(moto_file_nm);
        rename_edittext.setHint(moto_file_nm);
        menu_canvas_file_nm_rename.requestFocus();

        menu_99_01 = dialog.findViewById(R.id.menu_99_01); //変更
        menu_99_02 = dialog.findViewById(R.id.menu_99_02);
        set_menu_99_01_ClickListener(menu_99_01);
        set_menu_99_02_ClickListener(menu_99_02);

        //キーボードを自動表示
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is requested in onShow, once the dialog window holding the edit
                // field is on screen.
                EditText et = (EditText) DialogFragment_canvas_file_nm_rename.this.dialog.findViewById(R.id.rename_edittext);
                InputMethodManager imm = (InputMethodManager)DialogFragment_canvas_file_nm_rename.this.getContext().getSystemService(DialogFragment_canvas_file_nm_rename.this.getContext().INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, 0);
            }
        });

        return dialog;

    }

    public void show(FragmentManager manager) {
        // Marks the dialog open before handing over to the framework show with the fixed tag
        // "dialog".
        dl_open_flg = 1; //ダイアログ　open
        show(manager, "dialog");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dl_open_flg = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        dl_open_flg = 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        dl_open_flg = 0;
    }

    /**
     * Reads the field at click time, so whatever the user typed since the dialog opened is what
     * gets used.
     */
    public void set_menu_99_01_ClickListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //定数
                int ctg_rt_ary_cnt = DatabaseHelper.ctg_rt_ary_cnt;
                int ctg_rt_tbl_col_nm = DatabaseHelper.ctg_rt_tbl_col_nm;
                //ローカル変数
                String[][] ctg_tbl_ary = new String[ctg_rt_ary_cnt][ctg_rt_tbl_col_nm];

                rename_edittext = (EditText)dialog.findViewById(R.id.rename_edittext);

                // An empty field shows msg_013 and keeps the dialog open so the user can type
                // again.
                saki_file_nm = rename_edittext.getText().toString();
                if (saki_file_nm == null || saki_file_nm.equals("")) {
                    String msg_text = getString(R.string.msg_013);
                    Toast.makeText(getActivity(), msg_text, Toast.LENGTH_LONG).show();
                } else if (moto_file_nm != null && !moto_file_nm.equals("")) {

                    // The result of chk_canvas_extension, not the raw text, is what gets compared
                    // with moto_file_nm and passed on.
                    saki_file_nm = common.chk_canvas_extension(saki_file_nm);

                    // With an unchanged name the move call is skipped, but the message, canvas
                    // close and dismiss below still run.
                    if (!moto_file_nm.equals(saki_file_nm)) {
                        //canvasファイル改名
                        MainActivity.sv_canvas_file_mv(0, moto_file_nm, saki_file_nm, "", "");
                    }

                    String msg_text = getString(R.string.msg_031);
                    Toast.makeText(getActivity(), msg_text, Toast.LENGTH_LONG).show();

                    MainActivity.call_note_canvas_close(0, 1);

                    // Dismiss is reached only from this branch; the empty-name branch and the
                    // empty-moto_file_nm case leave the dialog open.
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Cancel only closes the dialog; dl_open_flg is cleared through the lifecycle callbacks, not
     * here.
     */
    public void set_menu_99_02_ClickListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
