/*
 * Builds a confirmation dialog whose title, message and two button labels are picked by
 * msg_mode_flg, which the caller sets before the dialog is shown. onCreateDialog inflates the
 * layout into a plain Dialog, sizes it to a share of the screen width, colours the buttons from
 * the saved colour option, then wires three buttons. Button 01 hands the mode back to the host
 * MainActivity through rt_DialogFragment_msg and then closes. Button 02 and the close button only
 * close. The host context has to be a MainActivity for the cast in button 01's handler to succeed.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * アプリ終了確認、確認ダイアログ
 */
public class DialogFragment_msg extends DialogFragment {

    /**
     * These view references are filled in onCreateDialog from the dialog's own layout, so they
     * stay null until that method has run.
     */
    TextView msg_title;
    TextView msg_text_01;
    Button msg_btn_01;
    Button msg_btn_02;
    ImageButton list_close_btn;

    // 呼び出し時セット値（指定）
    int msg_mode_flg = 0;

    //項目名リスト初期化
    String[] task_data_ary = new String[DatabaseHelper.task_tbl_col_nm];
    /**
     * Its colour fields (button_01_color, button_02_color, color_text) are read only after
     * set_color has been called in onCreateDialog.
     */
    common common = new common();
    //オプション設定取得
    set_option set_option = new set_option();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A non-null bundle means the fragment was recreated, for example after a rotation. A
        // recreated instance has msg_mode_flg back at 0. dismiss() only requests the close, so the
        // method still goes on to build and return a dialog.
        if (savedInstanceState != null) {
            dismiss();  //bundle に何か値が入っている＝以前の画面が残っている場合は dismiss
        }

        // The content is set on a hand-made Dialog rather than a fragment view, so every
        // findViewById below is called on the dialog.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_msg);

        msg_title = dialog.findViewById(R.id.msg_title);
        msg_text_01 = dialog.findViewById(R.id.msg_text_01);
        msg_btn_01 = dialog.findViewById(R.id.msg_btn_01);
        msg_btn_02 = dialog.findViewById(R.id.msg_btn_02);

        //ダイアログサイズ設定
        int dialog_width = (int) (getResources().getDisplayMetrics().widthPixels * define.DIALOG_WSIZE_W);    //画面幅の95%
        // Example: on a 1080 px wide screen with a factor of 0.95, the width is 1026 px, because
        // the int cast truncates the product.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = dialog_width;
        dialog.getWindow().setAttributes(params);
        // A transparent window background lets only the layout's own background show, instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //背景透明化

        //オプション取得
        String[] opt_data = set_option.get_option(getContext());
        //色設定セット
        common.set_color(opt_data[3]);
        //デザイン変更
        //OKボタンデザイン（角丸）
        GradientDrawable gradientDrawable_OK = new GradientDrawable();
        // The radius is in pixels. The OK shape takes button_02_color and the cancel shape takes
        // button_01_color. Both shapes need set_color to have run first.
        gradientDrawable_OK.setCornerRadius(20); // 角丸のサイズを設定
        gradientDrawable_OK.setColor(ContextCompat.getColor(getContext(), common.button_02_color)); // 角丸の色を設定
        //キャンセルボタンデザイン（角丸）
        GradientDrawable gradientDrawable_Cancel = new GradientDrawable();
        gradientDrawable_Cancel.setCornerRadius(20); // 角丸のサイズを設定
        gradientDrawable_Cancel.setColor(ContextCompat.getColor(getContext(), common.button_01_color)); // 角丸の色を設定

        // 0 means the caller never set a mode. The dialog is closed, and the views keep the
        // layout's default text and look.
        if(msg_mode_flg == 0){  //フラグ初期値、エラー対応
            dismiss();  //ダイアログを閉じる
        }else if(msg_mode_flg == 1){    //1はメイン画面・項目追加ダイアログ
            // Modes 1 to 5 differ only in their string resources. Each mode gives button 01 the OK
            // shape and button 02 the cancel shape, with the same text colour.
            msg_title.setText(getString(R.string.add_task_dialog_title));   //メッセージタイトル
            msg_text_01.setText(getString(R.string.add_task_dialog_msg));   //メッセージ
            msg_btn_01.setText(getString(R.string.add_task_dialog_yes));    //ボタン01
            msg_btn_02.setText(getString(R.string.msg_finish_btn02));    //ボタン02

            //ボタン01，02文字色、背景色設定
            msg_btn_01.setTextColor(ContextCompat.getColor(getContext(), common.color_text));
            msg_btn_01.setBackground(gradientDrawable_OK);
            msg_btn_02.setTextColor(ContextCompat.getColor(getContext(), common.color_text));
            msg_btn_02.setBackground(gradientDrawable_Cancel);
        }else if(msg_mode_flg == 2){    //2はアプリ終了ダイアログ
            msg_title.setText(getString(R.string.msg_finish_title));   //メッセージタイトル
            msg_text_01.setText(getString(R.string.msg_finish_msg));   //メッセージ
            msg_btn_01.setText(getString(R.string.msg_finish_btn01));    //ボタン01
            msg_btn_02.setText(getString(R.string.msg_finish_btn02));    //ボタン02

            //ボタン01，02文字色、背景色設定
            msg_btn_01.setTextColor(ContextCompat.getColor(getContext(), common.color_text));
            msg_btn_01.setBackground(gradientDrawable_OK);
            msg_btn_02.setTextColor(ContextCompat.getColor(getContext(), common.color_text));
            msg_btn_02.setBackground(gradientDrawable_Cancel);
        }else if(msg_mode_flg == 3) {   //3はメイン画面・タスク追加ボタン
            msg_title.setText(getString(R.string.msg_task_add_title));      //メッセージタイトル
            msg_text_01.setText(getString(R.string.msg_task_add_msg));      //メッセージ
            msg_btn_01.setText(getString(R.string.msg_task_add_btn01));     //ボタン01
            msg_btn_02.setText(getString(R.string.msg_task_add_btn02));     //ボタン02

            //ボタン01，02文字色、背景色設定
            msg_btn_01.setTextColor(ContextCompat.getColor(getContext(), common.color_text));
            msg_btn_01.setBackground(gradientDrawable_OK);
            msg_btn_02.setTextColor(ContextCompat.getColor(getContext(), common.color_text));
            msg_btn_02.setBackground(gradientDrawable_Cancel);
        }else if(msg_mode_flg == 4) {   //4は写真追加ボタン
            msg_title.setText(getString(R.string.msg_file_add_title));      //メッセージタイトル
            msg_text_01.setText(getString(R.string.msg_file_add_msg));      //メッセージ
            msg_btn_01.setText(getString(R.string.msg_file_add_btn01));     //ボタン01
            msg_btn_02.setText(getString(R.string.msg_file_add_btn02));     //ボタン02

            //ボタン01，02文字色、背景色設定
            msg_btn_01.setTextColor(ContextCompat.getColor(getContext(), common.color_text));
            msg_btn_01.setBackground(gradientDrawable_OK);
            msg_btn_02.setTextColor(ContextCompat.getColor(getContext(), common.color_text));
            msg_btn_02.setBackground(gradientDrawable_Cancel);
        }else if(msg_mode_flg == 5) {   //5は写真削除ボタン
            msg_title.setText(getString(R.string.msg_file_del_title));      //メッセージタイトル
            msg_text_01.setText(getString(R.string.msg_file_del_msg));      //メッセージ
            msg_btn_01.setText(getString(R.string.msg_file_del_btn01));     //ボタン01
            msg_btn_02.setText(getString(R.string.msg_file_del_btn02));     //ボタン02

            //ボタン01，02文字色、背景色設定
            msg_btn_01.setTextColor(ContextCompat.getColor(getContext(), common.color_text));
            msg_btn_01.setBackground(gradientDrawable_OK);
            msg_btn_02.setTextColor(ContextCompat.getColor(getContext(), common.color_text));
            msg_btn_02.setBackground(gradientDrawable_Cancel);
        }

        //ボタン01押下処理
        msg_btn_01.setOnClickListener(new View.OnClickListener() {
            // The listener reads msg_mode_flg when it is clicked, not when the dialog is built.
            @Override
            public void onClick(View v) {
                // 呼び出し元アクティビティ取得
                MainActivity act = (MainActivity)getContext();
                // For modes 1 to 5 the mode is reported to the activity before dismiss(), so the
                // fragment is still attached when the callback runs. For any other value the click
                // does nothing and the dialog stays open.
                if(msg_mode_flg == 1){
                    act.rt_DialogFragment_msg(msg_mode_flg);
                    dismiss();
                } else if(msg_mode_flg == 2){   //アプリ終了
                    act.rt_DialogFragment_msg(msg_mode_flg);
                    dismiss();
                } else if(msg_mode_flg == 3){   //タスク追加
                    act.rt_DialogFragment_msg(msg_mode_flg);
                    dismiss();
                } else if(msg_mode_flg == 4){   //写真追加
                    act.rt_DialogFragment_msg(msg_mode_flg);
                    dismiss();
                } else if(msg_mode_flg == 5){   //写真削除
                    act.rt_DialogFragment_msg(msg_mode_flg);
                    dismiss();
                }
            }
        });

        //ボタン02押下処理
        msg_btn_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For modes 1 to 5, button 02 closes the dialog without telling the activity. For
                // any other value the dialog stays open.
                if(msg_mode_flg == 1)   //何もせず終了
                    dismiss();
                else if(msg_mode_flg == 2)   //何もせず終了
                    dismiss();
                else if(msg_mode_flg == 3)   //何もせず終了
                    dismiss();
                else if(msg_mode_flg == 4)   //何もせず終了
                    dismiss();
                else if(msg_mode_flg == 5)   //何もせず終了
                    dismiss();
            }
        });

        //閉じるボタン押下処理
        list_close_btn = dialog.findViewById(R.id.list_close_btn);
        // Unlike the other two buttons, the close button dismisses the dialog whatever the mode
        // is, including values outside 1 to 5.
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();  //ダイアログが閉じる
            }
        });

        // The framework shows this returned dialog, including the case where dismiss() was already
        // requested above.
        return dialog;
    }
}
