/*
 * Shows a seek bar that sets the canvas stroke width between 5 and 60, mirrored in two preview
 * images, one in the dialog and one on MainActivity. On open it restores the width from
 * MainActivity.canvas_font_size_flg, defaulting to 10, applies it to the canvas and positions the
 * seek bar to match. Each seek change then updates both previews, the canvas and that shared
 * field.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

public class DialogFragment_note_canvas_font_size extends DialogFragment {

    MainActivity MainActivity;
    private note_CanvasView note_CanvasView;

    float canvas_font_size = 10f;

    ImageButton list_close_btn;
    ImageView canvas_font_size_img;
    Dialog dialog;

    common common = new common();
    set_option set_option = new set_option();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_note_canvas_font_size);

        DisplayMetrics disp = getResources().getDisplayMetrics();
        // Dialog width is the screen width scaled by define.DIALOG_WSIZE_W, truncated to whole
        // pixels.
        int disp_width = (int) (disp.widthPixels * define.DIALOG_WSIZE_W);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = disp_width;
        dialog.getWindow().setAttributes(params);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MainActivity = (MainActivity) (Activity) getContext();
        note_CanvasView = MainActivity.note_CanvasView;

        // 2.幅
        canvas_font_size_img = (ImageView) dialog.findViewById(R.id.canvas_font_size_img);

        // サイズ設定
        if (MainActivity.canvas_font_size_flg > 0) {
            canvas_font_size = (float) MainActivity.canvas_font_size_flg;
        } else {
            canvas_font_size = 10f;
        }

        // A stored color of 0 is treated as unset, and the preview is tinted black.
        if (MainActivity.canvas_color_flg != 0) {
            canvas_font_size_img.setColorFilter(MainActivity.canvas_color_flg, PorterDuff.Mode.SRC_IN);
        } else {
            canvas_font_size_img.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        }

        ViewGroup.LayoutParams lp = canvas_font_size_img.getLayoutParams();
        // Preview width in pixels is 1.1 times the size, truncated: size 10 gives 11.
        lp.width = (int) ((canvas_font_size) * 1.1);

        canvas_font_size_img.setLayoutParams(lp);

        if (MainActivity.canvas_font_size_img != null) {
            ViewGroup.LayoutParams lp2 = MainActivity.canvas_font_size_img.getLayoutParams();
            lp2.width = (int) ((canvas_font_size) * 1.1);

            MainActivity.canvas_font_size_img.setLayoutParams(lp2);
        }

        if (note_CanvasView != null) {
            note_CanvasView.set_StrokeWidth(canvas_font_size);
        }

        // The seek bar maps 0..100 onto a stroke width of 5..60
        float minus_val = 5.0f;
        float plus_val = 50.0f;
        float poss_val = plus_val + 5.0f;
        // Inverse of the mapping in onProgressChanged: size 10 gives (10 - 5) / 55 * 100 = 9.09,
        // rounded to progress 9.
        double sp_double = (double) ((canvas_font_size - minus_val) / poss_val) * 100.0;

        // テキストサイズ
        SeekBar scale_canvas_font_size_sb = (SeekBar) dialog.findViewById(R.id.canvas_fontseekbar);

        // The listener is attached after setProgress, so this initial position does not fire
        // onProgressChanged.
        scale_canvas_font_size_sb.setProgress((int) Math.round(sp_double));
        scale_canvas_font_size_sb.setMax(100);
        scale_canvas_font_size_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 9 gives 0.09 * 55 + 5 = 9.95, rounded to 10; progress 100 gives 60.
                int return_val = (int) Math.round(((double) progress / 100.0) * poss_val + minus_val);

                ViewGroup.LayoutParams lp = canvas_font_size_img.getLayoutParams();
                lp.width = (int) ((return_val) * 1.1);
                canvas_font_size_img.setLayoutParams(lp);

                if (MainActivity.canvas_font_size_img != null) {
                    ViewGroup.LayoutParams lp2 = MainActivity.canvas_font_size_img.getLayoutParams();
                    lp2.width = (int) ((return_val) * 1.1);

                    MainActivity.canvas_font_size_img.setLayoutParams(lp2);
                }

                if (note_CanvasView != null) {
                    note_CanvasView.set_StrokeWidth(return_val);
                    // The shared width is saved only when a canvas view exists, though both
                    // previews are updated either way.
                    MainActivity.canvas_font_size_flg = return_val;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        list_close_btn = (ImageButton) dialog.findViewById(R.id.list_close_btn);
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return dialog;
    }
}
