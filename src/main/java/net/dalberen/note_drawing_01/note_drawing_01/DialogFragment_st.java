/*
 * Shows a settings dialog where the user picks one of ten task colors, one of four font colors and
 * a language, then saves them into the stored option string array. onCreateDialog reads slots 3,
 * 18 and 9 of that array to preset the choices. One-shot layout listeners then measure the first
 * swatch of each row, give every swatch that size and enlarge the stored one. The swatch click
 * handlers and the spinner listener change the chosen indices and set opt_sel_flg. The save button
 * writes slots 3, 9 and 18 back and restarts MainActivity only when opt_sel_flg is 1, while the
 * other close button dismisses without saving.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class DialogFragment_st extends DialogFragment {
    /**
     * Dialog built in onCreateDialog; its content view supplies every widget looked up there.
     */
    Dialog dialog;
    ImageButton list_close_btn;
    TextView msg_help_01;

    LinearLayout dialogfragment_st_main;

    ImageView task_color00,task_color01,task_color02,task_color03,task_color04;
    ImageView task_color05,task_color06,task_color07,task_color08,task_color09;
    ImageView font_color_flg_01,font_color_flg_02,font_color_flg_03,font_color_flg_04;
    Button st_close_btn;

    Spinner spinner1;
    /**
     * Becomes 1 on the spinner's first selection callback, so that callback, caused by the preset
     * selection, is not counted as a user change.
     */
    int set_spinner1_flg = 0;

    /*** フォントサイズ・言語設定用 ***/
    int opt_sel_flg = 0;  //0：変更なし　他　：変更あり

    /**
     * Index of the chosen task color, 0 to 9, written to option slot 3 on save. It starts at the
     * stored value.
     */
    int set_color_flg = 0;

    /**
     * Reassigned by the layout listeners and click handlers; each time, one fresh instance is
     * shared by all normal-size swatches of a row.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Size in pixels of a measured swatch. Both layout listeners write these two fields, so the
     * row whose listener runs last sets the base size that the click handlers of both rows use.
     */
    int get_task_color_width = 0;
    int get_task_color_height = 0;
    /**
     * Margin in pixels on every side of a normal-size swatch; the enlarged swatch gets params with
     * no margin.
     */
    int task_color_margin = 4;
    /**
     * Extra pixels added to the width and height of the selected swatch, e.g. a measured 60x60
     * swatch is drawn 80x80.
     */
    int task_color_add_size = 20;

    /**
     * Index 0 to 3 of the chosen font color, written to option slot 18 on save; it starts at the
     * stored value.
     */
    int set_font_color_flg = 0;

    /**
     * The array created here is replaced by the result of get_option before any slot is read.
     */
    String[] option_ary = new String[define.OPTION_ARY_LIMIT];
    common common = new common();
    set_option set_option = new set_option();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // ダイアログの生成
        dialog = new Dialog(getActivity());
        // Every findViewById call below depends on this layout being set first.
        dialog.setContentView(R.layout.dialogfragment_st);

        dialogfragment_st_main = dialog.findViewById(R.id.dialogfragment_st_main);
        msg_help_01 = dialog.findViewById(R.id.msg_help_01);
        spinner1 = dialog.findViewById(R.id.spinner1);
        font_color_flg_01 = dialog.findViewById(R.id.font_color_flg_01);
        font_color_flg_02 = dialog.findViewById(R.id.font_color_flg_02);
        font_color_flg_03 = dialog.findViewById(R.id.font_color_flg_03);
        font_color_flg_04 = dialog.findViewById(R.id.font_color_flg_04);
        task_color00 = dialog.findViewById(R.id.task_color00);
        task_color01 = dialog.findViewById(R.id.task_color01);
        task_color02 = dialog.findViewById(R.id.task_color02);
        task_color03 = dialog.findViewById(R.id.task_color03);
        task_color04 = dialog.findViewById(R.id.task_color04);
        task_color05 = dialog.findViewById(R.id.task_color05);
        task_color06 = dialog.findViewById(R.id.task_color06);
        task_color07 = dialog.findViewById(R.id.task_color07);
        task_color08 = dialog.findViewById(R.id.task_color08);
        task_color09 = dialog.findViewById(R.id.task_color09);

        list_close_btn = dialog.findViewById(R.id.list_close_btn);

        // ダイアログのサイズ設定
        int widthPixels = (int) (getResources().getDisplayMetrics().widthPixels * define.DIALOG_WSIZE_W); // 画面幅の95%
        // The attributes are changed and then passed back through setAttributes so the new width
        // applies to the window.
        WindowManager.LayoutParams window_params = dialog.getWindow().getAttributes();
        window_params.width = widthPixels;
        dialog.getWindow().setAttributes(window_params);

        // ダイアログの背景を透明に設定
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);

        // The open animation runs on the root content layout as soon as the dialog is built.
        final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.dialogfragment_st_opne_animation);
        dialogfragment_st_main.startAnimation(anim);

        // レイアウト確定後にタスク色の枠サイズを揃え、保存中の色を拡大表示
        task_color00.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs after a layout pass, when the swatch has a real size; before layout
                        // getWidth and getHeight return 0.
                        get_task_color_width = task_color00.getWidth();
                        get_task_color_height = task_color00.getHeight();
                        // All ten swatches share this one params object, so each gets the measured
                        // size plus the margin on every side.
                        layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
                        layoutParams.setMargins(task_color_margin, task_color_margin, task_color_margin, task_color_margin);

                        task_color00.setLayoutParams(layoutParams);
                        task_color01.setLayoutParams(layoutParams);
                        task_color02.setLayoutParams(layoutParams);
                        task_color03.setLayoutParams(layoutParams);
                        task_color04.setLayoutParams(layoutParams);
                        task_color05.setLayoutParams(layoutParams);
                        task_color06.setLayoutParams(layoutParams);
                        task_color07.setLayoutParams(layoutParams);
                        task_color08.setLayoutParams(layoutParams);
                        task_color09.setLayoutParams(layoutParams);

                        // The stored index picks the swatch to enlarge, so set_color_flg must be 0
                        // to 9 or the array lookup throws. It is read from the options later in
                        // onCreateDialog, but this listener only runs after layout, so it sees the
                        // stored value.
                        layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);
                        new ImageView[]{task_color00, task_color01, task_color02, task_color03, task_color04,
                                task_color05, task_color06, task_color07, task_color08, task_color09}[set_color_flg].setLayoutParams(layoutParams);

                        // Removing the listener makes the sizing run once; left in place, every
                        // later layout pass, including those caused by clicks, would resize the
                        // row again and re-enlarge the stored swatch.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            task_color00.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            // Older name of the same removal call for API levels below Jelly Bean.
                            task_color00.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        // レイアウト確定後にフォント色の枠サイズを揃え、保存中の色を拡大表示
        font_color_flg_01.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Same measuring as the task row but on the first font swatch, overwriting
                        // the shared size fields.
                        get_task_color_width = font_color_flg_01.getWidth();
                        get_task_color_height = font_color_flg_01.getHeight();
                        layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
                        layoutParams.setMargins(task_color_margin, task_color_margin, task_color_margin, task_color_margin);
                        font_color_flg_01.setLayoutParams(layoutParams);
                        font_color_flg_02.setLayoutParams(layoutParams);
                        font_color_flg_03.setLayoutParams(layoutParams);
                        font_color_flg_04.setLayoutParams(layoutParams);

                        layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);
                        // set_font_color_flg must be 0 to 3 here or the array lookup throws.
                        new ImageView[]{font_color_flg_01, font_color_flg_02, font_color_flg_03, font_color_flg_04}[set_font_color_flg].setLayoutParams(layoutParams);

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            font_color_flg_01.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            font_color_flg_01.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        // ダイアログ内のボタンのクリックリスナーを設定
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving any choice.
                dismiss(); // ダイアログを閉じる
            }
        });

        // The help text is shown wrapped in parentheses.
        String text = "(" + getString(R.string.msg_help_17) + ")";
        msg_help_01.setText(text);

        // Each swatch gets a round background filled with its color; a stroke width of 0 draws no
        // outline.
        set_radius(font_color_flg_01, R.color.font_color_000, R.color.font_color_000, 0);
        set_radius(font_color_flg_02, R.color.font_color_001, R.color.font_color_001, 0);
        set_radius(font_color_flg_03, R.color.font_color_002, R.color.font_color_002, 0);
        set_radius(font_color_flg_04, R.color.font_color_003, R.color.font_color_003, 0);
        set_radius(task_color00, R.color.tab_sel_on_bs, R.color.tab_sel_on_bs, 0);
        set_radius(task_color01, R.color.tab_sel_on_ye, R.color.tab_sel_on_ye, 0);
        set_radius(task_color02, R.color.tab_sel_on_pi, R.color.tab_sel_on_pi, 0);
        set_radius(task_color03, R.color.tab_sel_on_gr, R.color.tab_sel_on_gr, 0);
        set_radius(task_color04, R.color.tab_sel_on_bl, R.color.tab_sel_on_bl, 0);
        set_radius(task_color05, R.color.tab_sel_on_blk, R.color.tab_sel_on_blk, 0);
        set_radius(task_color06, R.color.tab_sel_on_rd02, R.color.tab_sel_on_rd02, 0);
        set_radius(task_color07, R.color.tab_sel_off_pi02, R.color.tab_sel_off_pi02, 0);
        set_radius(task_color08, R.color.tab_sel_on_gr02, R.color.tab_sel_on_gr02, 0);
        set_radius(task_color09, R.color.tab_sel_on_bl02, R.color.tab_sel_on_bl02, 0);

        // The second argument is the index the swatch stands for, stored in set_font_color_flg
        // when it is clicked.
        set_font_color_ClickListener(font_color_flg_01, 0);
        set_font_color_ClickListener(font_color_flg_02, 1);
        set_font_color_ClickListener(font_color_flg_03, 2);
        set_font_color_ClickListener(font_color_flg_04, 3);

        // Indices 0 to 9 match the array order used by the task row layout listener.
        set_task_color_ClickListener(task_color00, 0);
        set_task_color_ClickListener(task_color01, 1);
        set_task_color_ClickListener(task_color02, 2);
        set_task_color_ClickListener(task_color03, 3);
        set_task_color_ClickListener(task_color04, 4);
        set_task_color_ClickListener(task_color05, 5);
        set_task_color_ClickListener(task_color06, 6);
        set_task_color_ClickListener(task_color07, 7);
        set_task_color_ClickListener(task_color08, 8);
        set_task_color_ClickListener(task_color09, 9);

        /*** spinner ***/
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_01, getResources().getStringArray(R.array.lang_list));
        spinner1.setAdapter(adapter);

        // Row lang_ary[id] belongs to a stored language id, and its column 0 holds the spinner
        // position as a string, e.g. a row whose column 0 is "2" selects the third list item.
        String[][] lang_ary = common.get_lang_ary();
        option_ary = set_option.get_option(getContext());
        // parseInt throws if a slot does not hold an integer string.
        set_color_flg = Integer.parseInt(option_ary[3]);
        set_font_color_flg = Integer.parseInt(option_ary[18]);
        spinner1.setSelection(Integer.parseInt(lang_ary[Integer.parseInt(option_ary[9])][0]));
        // Registered after setSelection; the selection callback still arrives once for the preset
        // item, and set_spinner1_flg absorbs it.
        set_spinner1_ClickListener(spinner1);

        st_close_btn = dialog.findViewById(R.id.st_close_btn);
        st_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinnerの選択された項目のテキストを取得
                String text = (String) spinner1.getSelectedItem();
                // Maps the displayed language name back to the id stored in slot 9.
                int lang_id = common.get_lang_id(text);
                // Reloads the stored options so slots other than 3, 9 and 18 are written back with
                // their current values.
                option_ary = set_option.get_option(getContext());

                option_ary[3] = String.valueOf(set_color_flg);    //タスク色
                option_ary[9] = String.valueOf(lang_id);          //言語
                option_ary[18] = String.valueOf(set_font_color_flg);  //フォント色

                // Saves the whole array, unchanged slots included.
                set_option.set_option(getContext(), option_ary, 0);

                // オプション画面を変更していない場合はリセットさせない。
                if (opt_sel_flg == 1) {
                    ((MainActivity) (Activity) getContext()).restart();
                }

                // Runs in both cases, after the restart call when a change was made.
                dismiss(); // ダイアログを閉じる
            }
        });


        // The layout listeners fire only after this dialog is shown and laid out.
        return dialog;
    }

    /**
     * Makes a font swatch selectable: a click sets all four swatches to the measured size with
     * margins, enlarges the clicked one, records its index and marks the settings changed. Only
     * indices 0 to 3 enlarge a swatch.
     */
    public void set_font_color_ClickListener(final ImageView load_img, final int set_font_color_flg_tmp) {
        load_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the size fields written by the layout listeners.
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
                layoutParams.setMargins(task_color_margin, task_color_margin, task_color_margin, task_color_margin);

                font_color_flg_01.setLayoutParams(layoutParams);
                font_color_flg_01.setLayoutParams(layoutParams);
                font_color_flg_02.setLayoutParams(layoutParams);
                font_color_flg_02.setLayoutParams(layoutParams);
                font_color_flg_03.setLayoutParams(layoutParams);
                font_color_flg_03.setLayoutParams(layoutParams);
                font_color_flg_04.setLayoutParams(layoutParams);
                font_color_flg_04.setLayoutParams(layoutParams);

                layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);

                if (set_font_color_flg_tmp == 0) {
                    font_color_flg_01.setLayoutParams(layoutParams);
                } else if (set_font_color_flg_tmp == 1) {
                    font_color_flg_02.setLayoutParams(layoutParams);
                } else if (set_font_color_flg_tmp == 2) {
                    font_color_flg_03.setLayoutParams(layoutParams);
                } else if (set_font_color_flg_tmp == 3) {
                    font_color_flg_04.setLayoutParams(layoutParams);
                }

                // Only kept in memory here; nothing is saved until the save button is pressed.
                set_font_color_flg = set_font_color_flg_tmp;
                opt_sel_flg = 1;
            }
        });
    }

    /**
     * Same pattern as the font row, for the ten task swatches; an index outside 0 to 9 still
     * resets the row and sets the flag but enlarges nothing.
     */
    public void set_task_color_ClickListener(final ImageView load_img, final int set_color_flg_tmp) {
        load_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
                layoutParams.setMargins(task_color_margin, task_color_margin, task_color_margin, task_color_margin);
                task_color00.setLayoutParams(layoutParams);
                task_color00.setLayoutParams(layoutParams);
                task_color01.setLayoutParams(layoutParams);
                task_color01.setLayoutParams(layoutParams);
                task_color02.setLayoutParams(layoutParams);
                task_color02.setLayoutParams(layoutParams);
                task_color03.setLayoutParams(layoutParams);
                task_color03.setLayoutParams(layoutParams);
                task_color04.setLayoutParams(layoutParams);
                task_color04.setLayoutParams(layoutParams);
                task_color05.setLayoutParams(layoutParams);
                task_color05.setLayoutParams(layoutParams);
                task_color06.setLayoutParams(layoutParams);
                task_color06.setLayoutParams(layoutParams);
                task_color07.setLayoutParams(layoutParams);
                task_color07.setLayoutParams(layoutParams);
                task_color08.setLayoutParams(layoutParams);
                task_color08.setLayoutParams(layoutParams);
                task_color09.setLayoutParams(layoutParams);
                task_color09.setLayoutParams(layoutParams);

                layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);

                if (set_color_flg_tmp == 0) {
                    task_color00.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 1) {
                    task_color01.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 2) {
                    task_color02.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 3) {
                    task_color03.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 4) {
                    task_color04.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 5) {
                    task_color05.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 6) {
                    task_color06.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 7) {
                    task_color07.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 8) {
                    task_color08.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 9) {
                    task_color09.setLayoutParams(layoutParams);
                }

                // Written to slot 3 only when the save button is pressed.
                set_color_flg = set_color_flg_tmp;
                opt_sel_flg = 1;
            }
        });
    }

    /**
     * Counts every spinner selection after the first as a change, which makes saving restart
     * MainActivity.
     */
    public void set_spinner1_ClickListener(final Spinner load_img) {
        load_img.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 初回の自動選択は変更として扱わない
                if (set_spinner1_flg == 0) {
                    set_spinner1_flg = 1;
                } else {
                    // Marks the options changed so the save button triggers a restart.
                    opt_sel_flg = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Only delegates to the base class; canceling saves nothing.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Fills the view background with one color and draws an outline line_size pixels wide. A
     * corner radius of 100 makes square swatches up to 200 pixels across fully round.
     */
    public void set_radius(ImageView layout, int backcolor_res, int linecolor_res, int line_size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(backcolor_res));
        drawable.setStroke(line_size, getResources().getColor(linecolor_res));
        drawable.setCornerRadius(100);
        layout.setBackground(drawable);
    }


}
