/*
 * Lets the user pick the drawing color for the note canvas from a fixed grid of swatches or from a
 * continuous color picker, and shows a row of recently used colors. Every choice goes through
 * choice_color. It pushes the color to the canvas view, tints two icons on MainActivity and
 * records the color in MainActivity.canvas_color_flg, then redraws the history row through
 * set_color_hist. Swatch and history taps apply the color, store it and close at once. Picker
 * changes only preview the color, shown live in history slot 0, and the close button stores it
 * only if the picker actually fired a change.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.jaredrummler.android.colorpicker.ColorPickerView;

public class DialogFragment_note_canvas_color extends DialogFragment implements ColorPickerView.OnColorChangedListener {

    MainActivity MainActivity;
    private note_CanvasView note_CanvasView;

    ImageButton list_close_btn;
    /**
     * Becomes 1 once onColorChanged has fired; the close button uses it to decide whether the
     * picker color should be stored.
     */
    int color_pick_flg = 0;
    /**
     * Last color applied, as a packed ARGB int; shared by the swatch listeners, the picker
     * callback and the close button.
     */
    int this_color;
    int option_ary_limit = define.SET_CANVAS_COLOR;
    /**
     * Capacity 50, though only indexes 0 to 47 are filled in onCreateDialog; the last two entries
     * stay 0 and null.
     */
    int color_ary_cnt = 50;
    /**
     * Holds color resource IDs, not color values; they are resolved with getResources().getColor
     * when the listeners are attached.
     */
    int[] canvas_set_color_ary = new int[color_ary_cnt];
    LinearLayout[] canvas_set_color_ll_ary = new LinearLayout[color_ary_cnt];
    /**
     * One history slot per entry allowed by define.SET_CANVAS_COLOR; the lookups below fill
     * indexes 0 to 19, so set_color_hist needs that limit to be at most 20 to avoid touching a
     * null slot.
     */
    LinearLayout[] color_hist_ll_ary = new LinearLayout[option_ary_limit];
    LinearLayout canvas_main_con_ll = null;

    set_canvas_color_hist set_canvas_color_hist = new set_canvas_color_hist();
    common common = new common();
    set_option set_option = new set_option();

    ColorPickerView color_picker = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_note_canvas_color);

        // Assumes the hosting activity is MainActivity, otherwise the cast throws
        // ClassCastException; note_CanvasView is read once here and may be null, which
        // choice_color checks.
        MainActivity = (MainActivity) (Activity) getContext();
        note_CanvasView = MainActivity.note_CanvasView;

        color_picker = dialog.findViewById(R.id.color_picker);
        color_picker.setAlphaSliderVisible(false);
        color_picker.setOnColorChangedListener(this);
        color_picker.setColor(getResources().getColor(R.color.colorRed));

        // Clears the default dialog window background so only the layout's own views are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        canvas_main_con_ll = (LinearLayout) dialog.findViewById(R.id.canvas_main_con_ll);

        // Swatch views 1 to 48 go to indexes 0 to 47; this order must match canvas_set_color_ary
        // below, since the two arrays are paired by index.
        canvas_set_color_ll_ary[0] = dialog.findViewById(R.id.canvas_set_color_01);
        canvas_set_color_ll_ary[1] = dialog.findViewById(R.id.canvas_set_color_02);
        canvas_set_color_ll_ary[2] = dialog.findViewById(R.id.canvas_set_color_03);
        canvas_set_color_ll_ary[3] = dialog.findViewById(R.id.canvas_set_color_04);
        canvas_set_color_ll_ary[4] = dialog.findViewById(R.id.canvas_set_color_05);
        canvas_set_color_ll_ary[5] = dialog.findViewById(R.id.canvas_set_color_06);
        canvas_set_color_ll_ary[6] = dialog.findViewById(R.id.canvas_set_color_07);
        canvas_set_color_ll_ary[7] = dialog.findViewById(R.id.canvas_set_color_08);
        canvas_set_color_ll_ary[8] = dialog.findViewById(R.id.canvas_set_color_09);
        canvas_set_color_ll_ary[9] = dialog.findViewById(R.id.canvas_set_color_10);
        canvas_set_color_ll_ary[10] = dialog.findViewById(R.id.canvas_set_color_11);
        canvas_set_color_ll_ary[11] = dialog.findViewById(R.id.canvas_set_color_12);
        canvas_set_color_ll_ary[12] = dialog.findViewById(R.id.canvas_set_color_13);
        canvas_set_color_ll_ary[13] = dialog.findViewById(R.id.canvas_set_color_14);
        canvas_set_color_ll_ary[14] = dialog.findViewById(R.id.canvas_set_color_15);
        canvas_set_color_ll_ary[15] = dialog.findViewById(R.id.canvas_set_color_16);
        canvas_set_color_ll_ary[16] = dialog.findViewById(R.id.canvas_set_color_17);
        canvas_set_color_ll_ary[17] = dialog.findViewById(R.id.canvas_set_color_18);
        canvas_set_color_ll_ary[18] = dialog.findViewById(R.id.canvas_set_color_19);
        canvas_set_color_ll_ary[19] = dialog.findViewById(R.id.canvas_set_color_20);
        canvas_set_color_ll_ary[20] = dialog.findViewById(R.id.canvas_set_color_21);
        canvas_set_color_ll_ary[21] = dialog.findViewById(R.id.canvas_set_color_22);
        canvas_set_color_ll_ary[22] = dialog.findViewById(R.id.canvas_set_color_23);
        canvas_set_color_ll_ary[23] = dialog.findViewById(R.id.canvas_set_color_24);
        canvas_set_color_ll_ary[24] = dialog.findViewById(R.id.canvas_set_color_25);
        canvas_set_color_ll_ary[25] = dialog.findViewById(R.id.canvas_set_color_26);
        canvas_set_color_ll_ary[26] = dialog.findViewById(R.id.canvas_set_color_27);
        canvas_set_color_ll_ary[27] = dialog.findViewById(R.id.canvas_set_color_28);
        canvas_set_color_ll_ary[28] = dialog.findViewById(R.id.canvas_set_color_29);
        canvas_set_color_ll_ary[29] = dialog.findViewById(R.id.canvas_set_color_30);

        canvas_set_color_ll_ary[30] = dialog.findViewById(R.id.canvas_set_color_31);
        canvas_set_color_ll_ary[31] = dialog.findViewById(R.id.canvas_set_color_32);
        canvas_set_color_ll_ary[32] = dialog.findViewById(R.id.canvas_set_color_33);
        canvas_set_color_ll_ary[33] = dialog.findViewById(R.id.canvas_set_color_34);
        canvas_set_color_ll_ary[34] = dialog.findViewById(R.id.canvas_set_color_35);
        canvas_set_color_ll_ary[35] = dialog.findViewById(R.id.canvas_set_color_36);
        canvas_set_color_ll_ary[36] = dialog.findViewById(R.id.canvas_set_color_37);
        canvas_set_color_ll_ary[37] = dialog.findViewById(R.id.canvas_set_color_38);
        canvas_set_color_ll_ary[38] = dialog.findViewById(R.id.canvas_set_color_39);
        canvas_set_color_ll_ary[39] = dialog.findViewById(R.id.canvas_set_color_40);

        canvas_set_color_ll_ary[40] = dialog.findViewById(R.id.canvas_set_color_41);
        canvas_set_color_ll_ary[41] = dialog.findViewById(R.id.canvas_set_color_42);
        canvas_set_color_ll_ary[42] = dialog.findViewById(R.id.canvas_set_color_43);
        canvas_set_color_ll_ary[43] = dialog.findViewById(R.id.canvas_set_color_44);
        canvas_set_color_ll_ary[44] = dialog.findViewById(R.id.canvas_set_color_45);
        canvas_set_color_ll_ary[45] = dialog.findViewById(R.id.canvas_set_color_46);
        canvas_set_color_ll_ary[46] = dialog.findViewById(R.id.canvas_set_color_47);
        canvas_set_color_ll_ary[47] = dialog.findViewById(R.id.canvas_set_color_48);

        // Same index order as the swatch views, so swatch n is bound to color resource n.
        canvas_set_color_ary[0] = R.color.canvas_set_color_01;
        canvas_set_color_ary[1] = R.color.canvas_set_color_02;
        canvas_set_color_ary[2] = R.color.canvas_set_color_03;
        canvas_set_color_ary[3] = R.color.canvas_set_color_04;
        canvas_set_color_ary[4] = R.color.canvas_set_color_05;
        canvas_set_color_ary[5] = R.color.canvas_set_color_06;
        canvas_set_color_ary[6] = R.color.canvas_set_color_07;
        canvas_set_color_ary[7] = R.color.canvas_set_color_08;
        canvas_set_color_ary[8] = R.color.canvas_set_color_09;
        canvas_set_color_ary[9] = R.color.canvas_set_color_10;
        canvas_set_color_ary[10] = R.color.canvas_set_color_11;
        canvas_set_color_ary[11] = R.color.canvas_set_color_12;
        canvas_set_color_ary[12] = R.color.canvas_set_color_13;
        canvas_set_color_ary[13] = R.color.canvas_set_color_14;
        canvas_set_color_ary[14] = R.color.canvas_set_color_15;
        canvas_set_color_ary[15] = R.color.canvas_set_color_16;
        canvas_set_color_ary[16] = R.color.canvas_set_color_17;
        canvas_set_color_ary[17] = R.color.canvas_set_color_18;
        canvas_set_color_ary[18] = R.color.canvas_set_color_19;
        canvas_set_color_ary[19] = R.color.canvas_set_color_20;
        canvas_set_color_ary[20] = R.color.canvas_set_color_21;
        canvas_set_color_ary[21] = R.color.canvas_set_color_22;
        canvas_set_color_ary[22] = R.color.canvas_set_color_23;
        canvas_set_color_ary[23] = R.color.canvas_set_color_24;
        canvas_set_color_ary[24] = R.color.canvas_set_color_25;
        canvas_set_color_ary[25] = R.color.canvas_set_color_26;
        canvas_set_color_ary[26] = R.color.canvas_set_color_27;
        canvas_set_color_ary[27] = R.color.canvas_set_color_28;
        canvas_set_color_ary[28] = R.color.canvas_set_color_29;
        canvas_set_color_ary[29] = R.color.canvas_set_color_30;

        canvas_set_color_ary[30] = R.color.canvas_set_color_31;
        canvas_set_color_ary[31] = R.color.canvas_set_color_32;
        canvas_set_color_ary[32] = R.color.canvas_set_color_33;
        canvas_set_color_ary[33] = R.color.canvas_set_color_34;
        canvas_set_color_ary[34] = R.color.canvas_set_color_35;
        canvas_set_color_ary[35] = R.color.canvas_set_color_36;
        canvas_set_color_ary[36] = R.color.canvas_set_color_37;
        canvas_set_color_ary[37] = R.color.canvas_set_color_38;
        canvas_set_color_ary[38] = R.color.canvas_set_color_39;
        canvas_set_color_ary[39] = R.color.canvas_set_color_40;

        canvas_set_color_ary[40] = R.color.canvas_set_color_41;
        canvas_set_color_ary[41] = R.color.canvas_set_color_42;
        canvas_set_color_ary[42] = R.color.canvas_set_color_43;
        canvas_set_color_ary[43] = R.color.canvas_set_color_44;
        canvas_set_color_ary[44] = R.color.canvas_set_color_45;
        canvas_set_color_ary[45] = R.color.canvas_set_color_46;
        canvas_set_color_ary[46] = R.color.canvas_set_color_47;
        canvas_set_color_ary[47] = R.color.canvas_set_color_48;

        // Twenty history slots; index 0 doubles as the live picker preview in onColorChanged.
        color_hist_ll_ary[0] = dialog.findViewById(R.id.color_hist_01);
        color_hist_ll_ary[1] = dialog.findViewById(R.id.color_hist_02);
        color_hist_ll_ary[2] = dialog.findViewById(R.id.color_hist_03);
        color_hist_ll_ary[3] = dialog.findViewById(R.id.color_hist_04);
        color_hist_ll_ary[4] = dialog.findViewById(R.id.color_hist_05);

        color_hist_ll_ary[5] = dialog.findViewById(R.id.color_hist_06);
        color_hist_ll_ary[6] = dialog.findViewById(R.id.color_hist_07);
        color_hist_ll_ary[7] = dialog.findViewById(R.id.color_hist_08);
        color_hist_ll_ary[8] = dialog.findViewById(R.id.color_hist_09);
        color_hist_ll_ary[9] = dialog.findViewById(R.id.color_hist_10);

        color_hist_ll_ary[10] = dialog.findViewById(R.id.color_hist_11);
        color_hist_ll_ary[11] = dialog.findViewById(R.id.color_hist_12);
        color_hist_ll_ary[12] = dialog.findViewById(R.id.color_hist_13);
        color_hist_ll_ary[13] = dialog.findViewById(R.id.color_hist_14);
        color_hist_ll_ary[14] = dialog.findViewById(R.id.color_hist_15);

        color_hist_ll_ary[15] = dialog.findViewById(R.id.color_hist_16);
        color_hist_ll_ary[16] = dialog.findViewById(R.id.color_hist_17);
        color_hist_ll_ary[17] = dialog.findViewById(R.id.color_hist_18);
        color_hist_ll_ary[18] = dialog.findViewById(R.id.color_hist_19);
        color_hist_ll_ary[19] = dialog.findViewById(R.id.color_hist_20);

        // Walks all 50 entries; the null check skips indexes 48 and 49, which have no view, so
        // their 0 resource ID is never resolved.
        for (int cnt = 0; cnt < canvas_set_color_ll_ary.length; cnt++) {
            if (canvas_set_color_ll_ary[cnt] != null) {
                set_color_btn_ClickListener(canvas_set_color_ll_ary[cnt], getResources().getColor(canvas_set_color_ary[cnt]));
            }
        }

        // Fills the history row from storage without shifting, so stored row 0 lands in slot 0
        // when the dialog opens.
        set_color_hist(0);

        // Switch the layout direction to match the screen orientation
        ViewTreeObserver observer = color_picker.getViewTreeObserver();
        // The listener is never removed, so it runs on every global layout pass of the dialog and
        // reapplies the orientation each time.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Configuration configure = getResources().getConfiguration();
                // Holds the orientation constant, not a width.
                int screenWidth = configure.orientation;

                if(screenWidth == configure.ORIENTATION_LANDSCAPE) {
                    canvas_main_con_ll.setOrientation(LinearLayout.HORIZONTAL);
                }

                if(screenWidth == configure.ORIENTATION_PORTRAIT) {
                    canvas_main_con_ll.setOrientation(LinearLayout.VERTICAL);
                    // In portrait the picker takes the full width and keeps the height it measured
                    // on this pass.
                    color_picker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, color_picker.getHeight()));     // 高さを設定
                }

            }
        });

        list_close_btn = (ImageButton) dialog.findViewById(R.id.list_close_btn);
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the picker path needs storing here; swatch and history taps already store
                // their color in set_color_btn_ClickListener before dismissing.
                if (color_pick_flg == 1) {
                    // Store the color picked on the picker in the history
                    set_canvas_color_hist.set_color(getContext(), String.valueOf(this_color), 0);
                }

                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as rotation, closes the dialog instead of rebuilding its
        // layout.
        dismiss();
    }

    /**
     * Binds a tap handler that applies canvas_set_color (already a resolved ARGB value), stores it
     * in the history at position 0 and closes the dialog. setOnClickListener replaces any earlier
     * handler, which matters for slot 0, rebound on every picker change.
     */
    public void set_color_btn_ClickListener(LinearLayout color_ll, int canvas_set_color) {

        color_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                this_color = canvas_set_color;

                // hist_flg 0 redraws the history unshifted, since the dialog closes right after.
                choice_color(0, this_color);

                // The color is stored as the decimal string of the signed int; opaque red
                // 0xFFFF0000 becomes "-65536", which set_color_hist parses back with
                // Integer.parseInt.
                set_canvas_color_hist.set_color(getContext(), String.valueOf(this_color), 0);

                dismiss();
            }
        });

    }

    @Override
    public void onColorChanged(int color) {

        color_pick_flg = 1;

        this_color = color;

        // hist_flg 1 moves the stored history into slots 1 and up, leaving slot 0 free for the
        // live color set next.
        choice_color(1, this_color);

        // The first history slot shows the color currently on the picker
        color_hist_ll_ary[0].setBackgroundColor(this_color);
        // Must come after choice_color: with an empty history set_color_hist ends with j = 0 and
        // hides slot 0, so it is made visible again here.
        color_hist_ll_ary[0].setVisibility(View.VISIBLE);

        // A tap on slot 0 then applies, stores and closes with this live color.
        set_color_btn_ClickListener(color_hist_ll_ary[0], this_color);

    }

    /**
     * Applies one color to the canvas view (skipped when null), to the tint of MainActivity's two
     * canvas icons and to MainActivity.canvas_color_flg, which the font size dialog reads to tint
     * its preview. The second argument is the color value itself; hist_flg is passed on to
     * set_color_hist.
     */
    public void choice_color(int hist_flg, int canvas_color_flg) {

        if (note_CanvasView != null) {
            note_CanvasView.set_color(canvas_color_flg);
        }

        MainActivity.canvas_font_size_img.setColorFilter(canvas_color_flg, PorterDuff.Mode.SRC_IN);
        MainActivity.canvas_color.setColorFilter(canvas_color_flg, PorterDuff.Mode.SRC_IN);
        MainActivity.canvas_color_flg = canvas_color_flg;

        set_color_hist(hist_flg);

    }

    // hist_flg == 1 shifts the stored history one slot down, keeping slot 0 for the picked color
    public void set_color_hist(int hist_flg) {

        // j ends one past the last slot written; every slot from j on is hidden at the end.
        int j = 0;
        int option_ary_cnt = option_ary_limit;

        // Each row's first column holds a color as a decimal string; null or empty rows are
        // skipped.
        String[][] hist_color_ary = set_canvas_color_hist.get_color(getContext());

        for (int cnt = 0; cnt < hist_color_ary.length; cnt++) {
            // Rows at or beyond the limit are ignored. Slots follow the row index and are not
            // compacted, so a skipped row leaves its slot as it was.
            if (hist_color_ary[cnt] != null && cnt < option_ary_cnt && hist_color_ary[cnt][0] != null && !hist_color_ary[cnt][0].equals("")) {
                int hist_idx;
                if (hist_flg == 1) {
                    hist_idx = cnt + 1;
                } else {
                    hist_idx = cnt;
                }
                // With the shift, the row at index limit-1 maps to slot limit and is dropped.
                // Example: three stored colors with hist_flg 1 fill slots 1 to 3 and give j = 4;
                // with hist_flg 0 they fill slots 0 to 2 and give j = 3.
                if (hist_idx < option_ary_cnt) {
                    // A row that is not a decimal integer makes parseInt throw
                    // NumberFormatException.
                    color_hist_ll_ary[hist_idx].setBackgroundColor(Integer.parseInt(hist_color_ary[cnt][0]));
                    color_hist_ll_ary[hist_idx].setVisibility(View.VISIBLE);

                    set_color_btn_ClickListener(color_hist_ll_ary[hist_idx], Integer.parseInt(hist_color_ary[cnt][0]));

                    j = hist_idx + 1;
                }
            }
        }

        // Hide the remaining unused history slots
        if (j < option_ary_cnt) {
            // With no history and hist_flg 0 this hides every slot, slot 0 included.
            for (int cnt = j; cnt < option_ary_cnt; cnt++) {
                color_hist_ll_ary[cnt].setVisibility(View.GONE);
            }
        }

    }

}
