/*
 * Builds the help dialog from its layout, sets its width to the fraction define.DIALOG_WSIZE_W of
 * the screen, and closes it with the close button.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

//********************************************************************************************************************************
//表示：ヘルプ画面
//********************************************************************************************************************************
public class DialogFragment_help extends DialogFragment {
    ImageButton list_close_btn;      // 閉じるボタン

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        // レイアウトを設定
        dialog.setContentView(R.layout.dialogfragment_help);

        // start:DialogFragmentの横幅を95%に設定
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The width is truncated to whole pixels, e.g. a factor of 0.95 on a 1080 px screen gives
        // 1026 px.
        int width = (int) (dm.widthPixels * define.DIALOG_WSIZE_W);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = width;
        // The width is applied here in onCreateDialog, since the new Dialog already has its
        // window.
        dialog.getWindow().setAttributes(layoutParams);
        // end:DialogFragmentの横幅を95%に設定

        // IDの紐付け
        list_close_btn = dialog.findViewById(R.id.list_close_btn);

        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without returning anything.
                dismiss();         // ﾀﾞｲｱﾛｸﾞを閉じる
            }
        });

        return dialog;
    }
}
