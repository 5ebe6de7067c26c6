/*
 * Shows a help dialog with a widget picture, choosing between two pictures by the stored language
 * option. The dialog is sized from the screen metrics and given a transparent window background.
 * Its one button closes it without changing any option.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

public class DialogFragment_widget_help extends DialogFragment {
    ImageButton list_close_btn;

    common common = new common();
    set_option set_option = new set_option();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // ダイアログの生成
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_widget_help);

        ImageView widget_img_jp = dialog.findViewById(R.id.widget_img_jp);
        ImageView widget_img_eng = dialog.findViewById(R.id.widget_img_eng);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dialog_width = (int) (displayMetrics.widthPixels * define.DIALOG_WSIZE_W);
        // E.g. a 2000-pixel-tall screen gives a height of 1900 pixels; the width uses the shared
        // dialog width factor.
        int dialog_height = (int) (displayMetrics.heightPixels * 0.95);

        // ダイアログのサイズ設定
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = dialog_width;
        layoutParams.height = dialog_height;

        // ダイアログの背景を透明に設定
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);

        // Slot 9 holds the language id as a string.
        String[] option_ary = set_option.get_option(getContext());

        if (option_ary != null) {
            if (option_ary[9] != null) {
                if (!option_ary[9].equals("")) {
                    // Id "0" shows the first picture and any other non-empty id shows the second.
                    // A null array, null slot or empty slot leaves both pictures as the layout
                    // defines them.
                    if (option_ary[9].equals("0")) {
                        widget_img_jp.setVisibility(View.VISIBLE);
                        widget_img_eng.setVisibility(View.GONE);
                    } else {
                        widget_img_jp.setVisibility(View.GONE);
                        widget_img_eng.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        list_close_btn = dialog.findViewById(R.id.list_close_btn);
        // ダイアログ内のボタンのクリックリスナーを設定
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving anything.
                dismiss(); // ダイアログを閉じる
            }
        });

        return dialog;
    }

}
