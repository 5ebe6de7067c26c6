/*
 * Shows the options screen: it loads the stored option array through set_option, reflects it in
 * two radio groups, a language spinner and tappable color swatches, and on OK writes the choices
 * back and returns a result Intent carrying the color, language and font color values from before
 * the edit. When the chosen save medium differs from the stored one, set_opt_2 asks for storage
 * permission if needed, sets option 22 as a move-in-progress mark, shows a progress dialog and, on
 * a worker thread, starts services that create the target directory and copy each canvas PNG. The
 * start for the last file registers a receiver whose broadcast runs file_move_comp, which flips
 * option 0, clears option 22 and dismisses the dialog. The receiver and the dialog's dismiss
 * listener both end in activity_finish.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

public class Activity_set_option extends FragmentActivity {

    int opt_flg = 0;                             //mode(設定=1 or 初期値＝0)
    /**
     * Guard for the global layout listener in onCreate: it goes from 0 to 1 after the first
     * resize, so later layout passes leave the ScrollView height alone.
     */
    int set_opt_size_flg = 0;
    /**
     * Number of PNG names that get_canvas_file_data_ary packed into its array; mv_save_canvas_file
     * compares the loop index with it to mark the last copy.
     */
    int get_canvas_file_data_ary_cnt = 0;
    /**
     * Loaded from option 19 in onCreate and written back to option 19 unchanged by set_opt;
     * nothing on this screen modifies it.
     */
    int text_size_tmp2 = 0;
    /**
     * Returned to the caller as an extra: 0 unless file_move_comp ran, then 1 when the new save
     * medium is "1" and 2 otherwise.
     */
    int chg_save_dist_flg = 0;
    /**
     * Never changed in this class, so the caller always receives 0 for this extra.
     */
    int app_restart_flg = 0;
    /**
     * Declared layout size of the first theme swatch, used as the resting size of every theme and
     * font color swatch when one is tapped.
     */
    int get_task_color_width = 0;
    int get_task_color_height = 0;
    /**
     * Index of the chosen font color swatch (0 to 3), written to option 18 by set_opt.
     */
    int set_font_color_flg = 0;
    int set_color_flg = 0;
    /**
     * Pixel margin on each side of a resting swatch; an enlarged swatch gets no margin.
     */
    int task_color_margin = 5;
    /**
     * Pixels added to width and height of the tapped swatch; for a 60-pixel swatch the tapped one
     * becomes 80 by 80.
     */
    int task_color_add_size = 20;
    String sdPath = "";
    /**
     * Captured in onCreate before any edit and sent back in activity_finish so the caller can
     * compare old and new values.
     */
    String pre_color_flg = "";
    String pre_lang_flg = "";
    String pre_font_color_flg = "";
    /**
     * Name of the image subdirectory appended to each save root when canvas files are moved
     * between media.
     */
    String CNV_IMG_DIR = "img";     //キャンバスイメージの保存ディレクトリ
    /**
     * Excluded from the list of files to move, so the temporary canvas image stays where it is.
     */
    String CNV_TMP_FILE = "canvas_tmp.png";
    String paid_function_itemid = "item001";
    Context mContext;
    /**
     * Option array as last read from storage; set_opt reloads it after saving to compare the
     * stored save medium with the chosen one.
     */
    String[] get_option_ary = new String[define.OPTION_ARY_LIMIT];
    String[] option_ary = new String[define.OPTION_ARY_LIMIT];
    String[] pre_option_ary = new String[define.OPTION_ARY_LIMIT];
    /**
     * Paid-option array; only element 0 is read, in onCreate.
     */
    String[] paid_option_ary = new String[1];
    String[] pre_paid_option_ary = new String[1];

    Spinner spinner1;
    IntentFilter intentFilter;
    MyBroadcastReceiver receiver;

    FragmentTransaction fragmentTransaction;
    FragmentManager manager;

    /**
     * Stays null until the first move starts; set_opt_2 reuses the check so a second call while it
     * is showing does not open another dialog.
     */
    ProgressDialog progress_dialog = null;

    common common = new common();
    common_item common_item = new common_item();
    set_option set_option = new set_option();
    set_paid_option set_paid_option = new set_paid_option();

    /**
     * Shared by both swatch click listeners and replaced on each tap, so each view ends up holding
     * whichever params object was last assigned to it.
     */
    private LinearLayout.LayoutParams layoutParams;

    // 外部記憶装置許可
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested together under REQUEST_EXTERNAL_STORAGE; onRequestPermissionsResult matches the
     * answer by that code.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Holds the permission state returned by chk_permission at the moment of the request.
     */
    int permission_flg = 0;
    /**
     * Set to -1 when set_opt_2 stops to wait for the permission answer, 0 when it may go on with
     * the move.
     */
    int chk_permission_flg = 0;
    /**
     * Radio index of the save medium chosen on this screen; set by set_opt and read by set_opt_2
     * and the worker thread.
     */
    int save_media_flg = 0;

    ScrollView ScrollView01;
    TextView opt_title;
    TextView msg_041;
    TextView version_nm;
    TextView menu_help_text;
    TextView menu_03_05_text;
    TextView menu_review_title;
    TextView menu_review_msg;
    TextView menu_review_img_msg;
    ImageButton menu_review_img;
    LinearLayout ll_menu_review;
    ImageButton sns_twitter;
    ImageButton sns_facebook;
    ImageButton sns_line;
    ImageButton sns_share;
    ImageButton list_close_btn;
    LinearLayout main_ll;
    LinearLayout btn_ll;

    LinearLayout ll_msg_041;

    RadioGroup radiogroup;
    RadioGroup radiogroup2;
    RadioGroup radiogroup3;
    RadioGroup radiogroup6;
    RadioGroup radiogroup7;

    ImageView font_color_flg_01;
    ImageView font_color_flg_02;
    ImageView font_color_flg_03;
    ImageView font_color_flg_04;
    ImageView task_color00;
    ImageView task_color01;
    ImageView task_color02;
    ImageView task_color03;
    ImageView task_color04;
    ImageView task_color05;
    ImageView task_color06;
    ImageView task_color07;
    ImageView task_color08;
    ImageView task_color09;
    LinearLayout ll_set_task_icon_function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseCrashlytics.getInstance();

        // The theme is applied before setContentView so the inflated layout picks it up.
        setTheme(R.style.app_theme_set_opt);
        setContentView(R.layout.activity_set_option);


        //アプリケーションコンテキストを変数に代入
        mContext = getApplicationContext();

        // スクリーンの幅
        int width = getResources().getDisplayMetrics().widthPixels;

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        // Spinner rows come from the lang_list array; the stored language id is turned into a row
        // position through common.get_lang_ary further down.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                R.layout.spinner_item_01,
                getResources().getStringArray(R.array.lang_list));
        spinner1.setAdapter(adapter);
        
        list_close_btn = (ImageButton)findViewById(R.id.list_close_btn);
        // Closing here finishes without calling setResult, so nothing is saved and the caller sees
        // a cancelled result.
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Activity_set_option.this.finish();

            }
        });

        menu_03_05_text = (TextView)findViewById(R.id.menu_03_05);
        msg_041 = (TextView)findViewById(R.id.msg_041);
        opt_title = (TextView)findViewById(R.id.opt_title);
        menu_help_text = (TextView)findViewById(R.id.menu_help);
        version_nm = (TextView)findViewById(R.id.version_nm);

        font_color_flg_01 = (ImageView)findViewById(R.id.font_color_flg_01);
        font_color_flg_02 = (ImageView)findViewById(R.id.font_color_flg_02);
        font_color_flg_03 = (ImageView)findViewById(R.id.font_color_flg_03);
        font_color_flg_04 = (ImageView)findViewById(R.id.font_color_flg_04);

        task_color00 = (ImageView)findViewById(R.id.task_color00);
        task_color01 = (ImageView)findViewById(R.id.task_color01);
        task_color02 = (ImageView)findViewById(R.id.task_color02);
        task_color03 = (ImageView)findViewById(R.id.task_color03);
        task_color04 = (ImageView)findViewById(R.id.task_color04);
        task_color05 = (ImageView)findViewById(R.id.task_color05);
        task_color06 = (ImageView)findViewById(R.id.task_color06);
        task_color07 = (ImageView)findViewById(R.id.task_color07);
        task_color08 = (ImageView)findViewById(R.id.task_color08);
        task_color09 = (ImageView)findViewById(R.id.task_color09);

        menu_review_title = (TextView)findViewById(R.id.menu_review_title);
        menu_review_msg = (TextView)findViewById(R.id.menu_review_msg);
        menu_review_img_msg = (TextView)findViewById(R.id.menu_review_img_msg);
        menu_review_img = (ImageButton)findViewById(R.id.menu_review_img);
        ll_menu_review = (LinearLayout)findViewById(R.id.ll_menu_review);

        sns_twitter = (ImageButton)findViewById(R.id.sns_twitter);
        sns_facebook = (ImageButton)findViewById(R.id.sns_facebook);
        sns_line = (ImageButton)findViewById(R.id.sns_line);
        sns_share = (ImageButton)findViewById(R.id.sns_share);

        ll_msg_041 = (LinearLayout)findViewById(R.id.ll_msg_041);

        // The share text and all four share buttons open the same share chooser.
        set_menu03_05_ClickListener(menu_03_05_text);
        set_menu03_05_ClickListener(msg_041);
        set_menu03_05_btn_ClickListener(sns_twitter);
        set_menu03_05_btn_ClickListener(sns_facebook);
        set_menu03_05_btn_ClickListener(sns_line);
        set_menu03_05_btn_ClickListener(sns_share);
        set_menu_help_ClickListener(menu_help_text);
        set_menu_review_img_msg_ClickListener(menu_review_img_msg);
        set_menu_review_img_ClickListener(menu_review_img);

        radiogroup = (RadioGroup)findViewById(R.id.radiogroup);
        radiogroup3 = (RadioGroup)findViewById(R.id.radiogroup3);
        main_ll = (LinearLayout)findViewById(R.id.main_ll);
        btn_ll = (LinearLayout)findViewById(R.id.btn_ll);
        ScrollView01 = (ScrollView)findViewById(R.id.ScrollView01);

        //オプション画面項目を取得
        get_option_ary = set_option.get_option(mContext);
        pre_option_ary = set_option.get_option(mContext);
        paid_option_ary = set_paid_option.get_option(mContext);

        // テーマ色・フォント色の見本 (as DialogFragment_st); OK keeps the stored values until one is tapped
        set_color_flg = Integer.parseInt(get_option_ary[3]);
        set_font_color_flg = Integer.parseInt(get_option_ary[18]);
        text_size_tmp2 = Integer.parseInt(get_option_ary[19]);
        // onCreate runs before layout, so these are the sizes declared in the layout file, not
        // measured sizes.
        get_task_color_width = task_color00.getLayoutParams().width;
        get_task_color_height = task_color00.getLayoutParams().height;
        ImageView[] font_color_ary = {font_color_flg_01, font_color_flg_02, font_color_flg_03, font_color_flg_04};
        int[] font_color_res = {R.color.font_color_000, R.color.font_color_001, R.color.font_color_002, R.color.font_color_003};
        // The array index pairs each view with its color, and the same index is what the click
        // listener stores, so reordering either array changes the saved value.
        for (int i = 0; i < font_color_ary.length; i++) {
            // Equal fill and stroke colors with stroke width 0 draw a plain filled circle.
            set_radius(font_color_ary[i], font_color_res[i], font_color_res[i], 0);
            set_font_color_ClickListener(font_color_ary[i], i);
        }
        ImageView[] task_color_ary = {task_color00, task_color01, task_color02, task_color03, task_color04,
                task_color05, task_color06, task_color07, task_color08, task_color09};
        // The position of each color here is the theme value saved to option 3: tapping
        // task_color05 stores 5.
        int[] task_color_res = {R.color.tab_sel_on_bs, R.color.tab_sel_on_ye, R.color.tab_sel_on_pi, R.color.tab_sel_on_gr, R.color.tab_sel_on_bl,
                R.color.tab_sel_on_blk, R.color.tab_sel_on_rd02, R.color.tab_sel_off_pi02, R.color.tab_sel_on_gr02, R.color.tab_sel_on_bl02};
        for (int i = 0; i < task_color_ary.length; i++) {
            set_radius(task_color_ary[i], task_color_res[i], task_color_res[i], 0);
            set_task_color_ClickListener(task_color_ary[i], i);
        }

        // Global layout callbacks fire on every layout pass, so set_opt_size_flg limits the resize
        // to the first one, when both heights are known.
        main_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if ( set_opt_size_flg == 0){
                    // main_llの高さを取得
                    int main_hight = main_ll.getHeight();

                    // btn_llの高さを取得
                    int btn_hight = btn_ll.getHeight();

                    // ScrollViewのheight位を取得
                    ViewGroup.LayoutParams params = ScrollView01.getLayoutParams();
                    // The ScrollView gets the space left above the button bar, so OK and Cancel
                    // stay on screen; with a 1800-pixel main_ll and a 200-pixel btn_ll it becomes
                    // 1600 pixels high.
                    params.height = main_hight - btn_hight;
                    ScrollView01.setLayoutParams(params);

                    set_opt_size_flg = 1;
                }
            }
        });

        if ((paid_option_ary != null) && (paid_option_ary[0] != null) && (!paid_option_ary[0].equals(""))){
            if (paid_option_ary[0].equals("0")){
            } else if (paid_option_ary[0].equals("1")){
            }
        }

        // Option 20 is compared with two thresholds: at or above SNS_DISP_ACCESS_LIMIT the share
        // message shows, at or above REVIEW_DISP_ACCESS_LIMIT the review block may show; an empty
        // or null value hides both.
        if ((get_option_ary[20] != null) && (!get_option_ary[20].equals(""))){
            if (Integer.parseInt(get_option_ary[20]) >= define.SNS_DISP_ACCESS_LIMIT){
                ll_msg_041.setVisibility(View.VISIBLE);
            } else {
                ll_msg_041.setVisibility(View.GONE);
            }
            if (Integer.parseInt(get_option_ary[20]) >= define.REVIEW_DISP_ACCESS_LIMIT){
                // The review block is made visible only when option 9 is "0" or "1"; for other
                // language values it keeps the visibility declared in the layout.
                if ((get_option_ary[9] != null) &&
                        ((get_option_ary[9].equals("0")) || (get_option_ary[9].equals("1")))) {
                    ll_menu_review.setVisibility(View.VISIBLE);
                }
            } else {
                ll_menu_review.setVisibility(View.GONE);
            }
        } else {
            ll_msg_041.setVisibility(View.GONE);
            ll_menu_review.setVisibility(View.GONE);
        }
        // Both fields now point at the same array until set_opt reloads option_ary.
        option_ary = get_option_ary;

        //オプション画面のタイトル
        opt_title.setText(getString(R.string.app_title) + " - " + getString(R.string.opt_title));
        //ラジオボタンの設定
        if (get_option_ary[0].equals("0")){
            radiogroup.check(R.id.radioButton01);
        } else if (get_option_ary[0].equals("1")){
            radiogroup.check(R.id.radioButton02);
        }
        if (get_option_ary[2].equals("0")){
            radiogroup3.check(R.id.radioButton05);
        } else if (get_option_ary[2].equals("1")){
            radiogroup3.check(R.id.radioButton06);
        }
        //プルダウン初期表示
        String[][] lang_ary = common.get_lang_ary();
        // Option 9 is a language id used as a row of lang_ary, whose column 0 holds the spinner
        // position; stored "1" selects position lang_ary[1][0].
        spinner1.setSelection(Integer.parseInt(lang_ary[Integer.parseInt(get_option_ary[9])][0]));

        // Snapshot taken before the user touches anything, returned unchanged by activity_finish.
        pre_color_flg = get_option_ary[3];
        pre_lang_flg = get_option_ary[9];
        pre_font_color_flg = get_option_ary[18];

        //OKボタン押下
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            //OKボタン押下後
            public void onClick(View v) {
                set_opt();                          //オプション項目設定処理＆待ち受け画面返り処理
            }
        });

        //キャンセルボタン押下
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            //キャンセルボタン押下後
            public void onClick(View v) {

                // Cancel finishes without setResult, so the caller gets a cancelled result and no
                // option is written.
                Activity_set_option.this.finish();
            }
        });

        //バージョン表示
        String str_version_nm = "";
        // Shows the installed package's version name.
        str_version_nm = getVersionName(mContext);
        version_nm.setText("VERSION " + str_version_nm);

    }

    /**
     * Each tap resets all four font swatches to the resting size with margins, then enlarges only
     * the tapped one; the tapped index is kept in set_font_color_flg and saved to option 18 only
     * when OK is pressed.
     */
    public void set_font_color_ClickListener(ImageView iv, int set_font_color_flg_tmp){
        iv.setOnClickListener(new View.OnClickListener() {
            //ボタン押下後
            public void onClick(View v) {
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
                // The enlarged params carry no margins: with a margin of 5 and an addition of 20,
                // a tapped swatch takes base+20 pixels against base+10 for a resting one.
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);
                if (set_font_color_flg_tmp == 0){
                    font_color_flg_01.setLayoutParams(layoutParams);
                } else if (set_font_color_flg_tmp == 1){
                    font_color_flg_02.setLayoutParams(layoutParams);
                } else if (set_font_color_flg_tmp == 2){
                    font_color_flg_03.setLayoutParams(layoutParams);
                } else if (set_font_color_flg_tmp == 3){
                    font_color_flg_04.setLayoutParams(layoutParams);
                }
                set_font_color_flg = set_font_color_flg_tmp;
            }
        });
    }
    /**
     * Same highlight scheme as the font swatches, over the ten theme swatches; the index passed in
     * is the theme value.
     */
    public void set_task_color_ClickListener(ImageView iv, int set_color_flg_tmp){
        iv.setOnClickListener(new View.OnClickListener() {
            //ボタン押下後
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
                if (set_color_flg_tmp == 0){
                    task_color00.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 1){
                    task_color01.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 2){
                    task_color02.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 3){
                    task_color03.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 4){
                    task_color04.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 5){
                    task_color05.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 6){
                    task_color06.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 7){
                    task_color07.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 8){
                    task_color08.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 9){
                    task_color09.setLayoutParams(layoutParams);
                }
                // This value is written to option 3 when OK is pressed. Until a swatch is tapped,
                // it keeps the stored theme.
                set_color_flg = set_color_flg_tmp;
            }
        });
    }
    /**
     * Builds a GradientDrawable with the given fill and stroke colors; a corner radius of 100
     * pixels rounds a swatch into a circle as long as its side is at most 200 pixels.
     */
    public void set_radius(ImageView imgView, int back_color_flg, int strok_color_flg, int strok_width){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(back_color_flg));
        drawable.setStroke(strok_width, getResources().getColor(strok_color_flg));
        drawable.setCornerRadius(100);
        imgView.setBackground(drawable);
    }

    public void set_opt(){/*オプション項目設定処理　*/
        //コンテキストがnullでない場合
        if (mContext != null){
            // Reloads the stored array so every option this screen does not edit is written back
            // with its current stored value.
            option_ary = set_option.get_option(mContext);

            //各ラジオグループでチェックされたボタンのIDを取得
            int radioId_save_media = radiogroup.getCheckedRadioButtonId();             //保存メディア
            int radioId_show_week = radiogroup3.getCheckedRadioButtonId();             //週表示

            //取得したチェックボタンIDを使って各ラジオボタンを取得する
            RadioButton rb = (RadioButton)radiogroup.findViewById(radioId_save_media);             //保存メディア
            RadioButton rb3 = (RadioButton)radiogroup3.findViewById(radioId_show_week);            //週表示

            //各ラジオボタンにセットされたチェックボタンのIDを取得する
            int radioButtonID = rb.getId();                         //保存メディア
            int radioButtonID3 = rb3.getId();                           //週表示

            int save_meida_flg = 0;
            //ラジオボタンID取得
            save_meida_flg = radiogroup.indexOfChild(rb);
            int show_week_flg = radiogroup3.indexOfChild(rb3);    // 週表示フラグ

            //プルダウン選択値取得
            String spinnerItemId1 = (String)spinner1.getSelectedItem();
            // Turns the spinner's displayed name back into the language id stored in option 9.
            int set_lang_flg = common.get_lang_id(spinnerItemId1);

            //取得結果をオプションプロパティに設定する
            option_ary[1] = "0";
            option_ary[2] = String.valueOf(show_week_flg); // 週表示フラグ(show_week_mode)
            option_ary[3] = String.valueOf(set_color_flg);
            option_ary[9] = String.valueOf(set_lang_flg);           //言語選択
            option_ary[11] = "0";
            option_ary[18] = String.valueOf(set_font_color_flg);
            option_ary[19] = String.valueOf(text_size_tmp2);
            option_ary[25] = "0";

            //オプションプロパティを設定
            set_option.set_option(mContext, option_ary, opt_flg);

            // Option 0 still holds the old medium, so comparing it with the chosen index tells
            // whether a move is needed: stored "0" with radioButton02 checked gives 1 and starts
            // the move.
            get_option_ary = set_option.get_option(this.mContext);
            save_media_flg = save_meida_flg;
            if (!get_option_ary[0].equals(String.valueOf(save_meida_flg))){
                //保存メディア変更時のファイル移動処理
                set_opt_2();
            } else {
                //（呼び出し元の）待ち受け画面に戻る
                activity_finish();
            }

        }

    }

    /**
     * Runs once from set_opt and again from onRequestPermissionsResult when the permission is
     * granted, so it must be safe to enter twice.
     */
    public void set_opt_2(){/*画面遷移前確認処理　*/
        //コンテキストがnullでない場合
        if (mContext != null){

            chk_permission_flg = 0;
            // Permission is only checked for a move from medium 0 to medium 1; moving back to 0
            // proceeds without a check.
            if ((get_option_ary[0].equals("0")) && (save_media_flg == 1)){
                // SDカード書き込み権限チェック
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //パーミッションチェック
                    permission_flg = chk_permission();
                    chk_permission_flg = -1;
                    return;
                }
            }

            //メディア移動時
            if (chk_permission_flg == 0){

                if ((progress_dialog == null) || (! progress_dialog.isShowing())) {

                    //プログレスダイアログ生成
                    progress_dialog = new ProgressDialog(this);
                    progress_dialog.setMessage(getString(R.string.msg_047));
                    progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // When option 22 is still "1", the dialog was dismissed before file_move_comp
                    // cleared it, so the medium in option 0 was not changed; the toast names that
                    // medium and its radio button is rechecked.
                    progress_dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            option_ary = set_option.get_option(getApplicationContext());
                            if (option_ary[22].equals("1")){
                                if (option_ary[0].equals("1")){
                                    Toast.makeText(getApplicationContext(),getString(R.string.msg_045) + getString(R.string.opt_title_01_03),Toast.LENGTH_LONG).show();
                                    radiogroup.check(R.id.radioButton02);
                                } else {
                                    Toast.makeText(getApplicationContext(),getString(R.string.msg_045) + getString(R.string.opt_title_01_02),Toast.LENGTH_LONG).show();
                                    radiogroup.check(R.id.radioButton01);
                                }
                            }
                            // The flag is cleared and saved on every dismissal, then the screen
                            // finishes with its result.
                            option_ary[22] = "0";               //移動中フラグの解除
                            set_option.set_option(getApplicationContext(), option_ary, 0);

                            //（呼び出し元の）待ち受け画面に戻る
                            activity_finish();
                        }
                    });
                    progress_dialog.show();
                }

                String[] sub_option_ary;
                sub_option_ary = set_option.get_option(mContext);
                // Set and saved before the worker thread starts, so file_move_comp and the dismiss
                // listener can tell a move is under way.
                sub_option_ary[22] = "1";           //移動中フラグの設定
                set_option.set_option(mContext, sub_option_ary, opt_flg);

                heavyProcess();

            } else if (chk_permission_flg < 0){
                Toast.makeText(mContext,getString(R.string.opt_chk_permission_msg),Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Runs directory creation and the per-file copy requests on a new thread, off the UI thread;
     * both only start services, so the copying itself runs in those services.
     */
    private void heavyProcess(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                //キャンバス保存用のディレクトリ作成
                sv_make_dir(save_media_flg);

                //キャンバス・画像ファイル移動処理
                mv_save_canvas_file(save_media_flg);

            }
        }).start();
    }
    /**
     * Returns RESULT_OK with the snapshot values and change flags; set_opt_file_mv_flg is always 0
     * here.
     */
    public void activity_finish(){
        //（呼び出し元の）待ち受け画面に戻る
        Intent data = new Intent();
        data.putExtra("set_opt_file_mv_flg", 0);
        data.putExtra("pre_color_flg", pre_color_flg);
        data.putExtra("pre_lang_flg", pre_lang_flg);
        data.putExtra("pre_font_color_flg", pre_font_color_flg);
        data.putExtra("chg_save_dist_flg", chg_save_dist_flg);
        data.putExtra("app_restart_flg", app_restart_flg);
        Activity_set_option.this.setResult(Activity.RESULT_OK, data);
        Activity_set_option.this.finish();
    }
    /**
     * After a denied permission, puts the save medium radio back on radioButton01, medium 0.
     */
    public void rt_save_media(){/*SDカード保存選択解除　*/
        if (mContext != null){
            radiogroup.check(R.id.radioButton01);
        }
    }

    //パーミッションチェック
    public int chk_permission() {
        // パーミッションチェック
        int permission = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // パーミッションがある？（チェック結果で処理を分ける）
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // パーミッションがない場合、許可要求ダイアログ表示
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }

        // Returns the state before any request, so a value other than PERMISSION_GRANTED only
        // means a request was shown, not what the user answered.
        return permission;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the answer for READ_EXTERNAL_STORAGE, the first entry of
        // PERMISSIONS_STORAGE, decides the branch; set_opt_2 then checks WRITE_EXTERNAL_STORAGE
        // again itself.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // 権限リクエストの結果を取得する。
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 権限取得できた場合
                set_opt_2();        //画面遷移前確認処理
            } else {
                // 許可がない場合
                rt_save_media();             //ＳＤカード保存選択解除
                Toast.makeText(this, getString(R.string.msg_028), Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    public void call_ctg_nm_edit(String ctg_nm){
        DialogFragment_ctg_nm_edit newFragment = new DialogFragment_ctg_nm_edit();
        manager = getSupportFragmentManager();

        Bundle bundle = new Bundle();
        // The name reaches the dialog through its public field; the bundle passed as arguments
        // stays empty.
        newFragment.ctg_nm = ctg_nm;
        newFragment.setArguments(bundle);
        newFragment.show(manager, "dialog");
    }

    //ヘルプTEXTVIEWのOnClickListener
    public void set_menu_help_ClickListener(TextView txtView) {
        txtView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), Activity_about.class);
                startActivityForResult(intent,0);

            }
        });
    }

    //SNS共有TEXTVIEWのOnClickListener
    public void set_menu03_05_ClickListener(TextView txtView) {
        txtView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                call_sns_intent();

            }
        });
    }

    //SNS共有BUTTONのOnClickListener
    public void set_menu03_05_btn_ClickListener(ImageButton imgBtn) {
        imgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                call_sns_intent();

            }
        });
    }

    //ＳＮＳ連携処理
    public void call_sns_intent() {

        int position = Integer.parseInt(common_item.get_tab_no(getApplicationContext()));

        // The subject starts with three newlines before the app title, and the body repeats it
        // followed by the store page address.
        String th_msg = "\n\n\n" + getString(R.string.app_title);
        String th_text = th_msg + "\nhttps://play.google.com/store/apps/details?id=net.dalberen.note_drawing_01.note_drawing_01";

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        // One empty recipient address is supplied so mail clients open with a blank To field.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
        intent.putExtra(Intent.EXTRA_SUBJECT, th_msg);
        intent.putExtra(Intent.EXTRA_TEXT, th_text);
        // NEW_TASK with MULTIPLE_TASK opens the chosen app in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException ex) {
            // No app can handle the plain-text send, so only a short toast is shown.
            Toast.makeText(getApplicationContext(), "There are no app clients installed.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the app's store page with ACTION_VIEW; the image button below does the same.
     */
    public void set_menu_review_img_msg_ClickListener(TextView txtView) {
        txtView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=net.dalberen.note_drawing_01.note_drawing_01");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
    }
    public void set_menu_review_img_ClickListener(ImageButton imgBtn) {
        imgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=net.dalberen.note_drawing_01.note_drawing_01");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
    }
    /**
     * Returns "" when the package cannot be found, after printing the stack trace.
     */
    public static String getVersionName(Context context) {
        String version = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * From Android O on, the directory service is started as a foreground service class; older
     * releases use a plain started service.
     */
    public void sv_make_dir(int save_meida_flg){

        Intent intent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This is for Oreo
            // IntentService
            intent = new Intent(getApplicationContext(), IntentService_make_dir.class);
        } else {
            // below Oreo
            // Service
            intent = new Intent(getApplicationContext(), Service_make_dir.class);
        }

        // IntentServiceに渡す値を設定
        intent.putExtra("save_madia_flg", save_meida_flg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This is for Oreo
            startForegroundService(intent);
        } else {
            // below Oreo
            startService(intent);
        }
    }

    /**
     * Picks the source and target image directories from the chosen medium, lists the PNGs in the
     * source and starts one copy request per file; with no files it completes the switch at once.
     * Always returns 0.
     */
    public int mv_save_canvas_file(int save_meida_flg){/*キャンバスファイル移動処理　*/

        //保存ディレクトリパスを取得
        String task_img_list_path_tmp = "";
        String task_img_list_path = "";
        String task_img_list_path_sd_tmp = "";
        task_img_list_path_tmp = common.get_seve_dir_tm(getApplicationContext());
        task_img_list_path_sd_tmp = common.get_seve_dir_sd(getApplicationContext());
        String task_img_list_path_tmp2 = task_img_list_path_tmp + "/" + CNV_IMG_DIR; // 画像一覧データ一時ディレクトリ
        String task_img_list_path_sd_tmp2 = task_img_list_path_sd_tmp + "/" + CNV_IMG_DIR; // 画像一覧データＳＤカードディレクトリ

        //オプション画面項目を取得
        option_ary = set_option.get_option(getApplicationContext());

        //保存ディレクトリパスを取得
        task_img_list_path = common.get_seve_dir(getApplicationContext());
        // Makes sure the img directory under the current save root exists before anything is
        // copied.
        task_img_list_path = task_img_list_path + "/" + CNV_IMG_DIR;

        //キャンバス・画像データ保存ディレクトリ
        File file = new File(task_img_list_path);
        if (!file.exists()){
            file.mkdirs();
        }

        String chg_path_sv_dir = "";
        String chg_path_sv_dir_ikou_moto = "";

        // Medium 0 copies from the SD card directory to the device directory, medium 1 the other
        // way; any other value leaves both paths empty.
        if (save_meida_flg == 0){
            //ＳＤカードを端末にコピー
            chg_path_sv_dir = task_img_list_path_tmp2;
            chg_path_sv_dir_ikou_moto = task_img_list_path_sd_tmp2;
        } else if (save_meida_flg == 1){
            //端末をＳＤカードにコピー
            chg_path_sv_dir = task_img_list_path_sd_tmp2;
            chg_path_sv_dir_ikou_moto = task_img_list_path_tmp2;
        }

        String[] arr = new String[10000];                 // キャンバス画像ファイル名を一時的に保持

        int i=0;
        // Returns a fresh array, so the 10000-slot allocation above is replaced.
        arr = get_canvas_file_data_ary(chg_path_sv_dir_ikou_moto);

        int fno = 0;
        // Names are packed from index 0, so the first null slot ends the loop by pushing i to
        // arr.length.
        for (i=0 ; i<arr.length ; i++){

            if ((arr[i] != null) && (! arr[i].equals(""))){
                int end_flg = 0;
                // Marks the last listed file: with 3 files, i reaches 2 = 3-1 and end_flg becomes
                // 1, which makes sv_canvas_file_copy register the completion receiver.
                if ( i >= (get_canvas_file_data_ary_cnt-1))
                    end_flg = 1;
                //キャンバス画像ファイル名を設定
                sv_canvas_file_copy(1
                        , arr[i]
                        , arr[i]
                        , chg_path_sv_dir_ikou_moto
                        , chg_path_sv_dir
                        , end_flg);
                fno = 1;
            } else {
                i = arr.length;
            }
        }

        // With no file to copy no broadcast will come, so the flag flip and the finish happen here
        // directly.
        if (fno == 0) {
            file_move_comp();
            //（呼び出し元の）待ち受け画面に戻る
            activity_finish();
        }
        return 0;
    }
    public String[] get_canvas_file_data_ary(String chg_path_sv_dir_ikou_moto) {

        // Holds up to 10000 names; get_canvas_file_data_ary_cnt is the next free slot and ends as
        // the count.
        String[] file_ary = new String[10000];


        String fPath = chg_path_sv_dir_ikou_moto;
        File fileObj = new File(fPath);
        // listFiles returns null when the directory is missing or unreadable, which leaves the
        // count at 0 and the array all null.
        File[] fileList = fileObj.listFiles();

        get_canvas_file_data_ary_cnt = 0;
        if (fileList != null) {

            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isFile()) {                         //ディレクトリを除く
                    if (fileList[i].getName().endsWith(".png")) {

                        String fname = "";
                        fname = fileList[i].getName();

                        // Subdirectories, non-PNG files and canvas_tmp.png are skipped; order
                        // follows listFiles, which gives no guaranteed order.
                        if ((fname != null) && (!fname.equals("")) && (!fname.equals(CNV_TMP_FILE))){
                            file_ary[get_canvas_file_data_ary_cnt] = fname;
                            get_canvas_file_data_ary_cnt ++;
                        }
                    }
                }
            }
        }
        return file_ary;
    }

    public int sv_canvas_file_copy(int mode_flg
            , String moto_file_nm
            , String saki_file_nm
            , String moto_dir
            , String saki_dir
            , int end_flg){

        Intent intent;

        // Same O split as sv_make_dir: a foreground-started service class on O and later, a plain
        // service below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This is for Oreo
            // IntentService
            intent = new Intent(getApplicationContext(), IntentService_canvas_file_copy.class);
        } else {
            // below Oreo
            // Service
            intent = new Intent(getApplicationContext(), Service_canvas_file_copy.class);
        }

        // IntentServiceに渡す値を設定
        intent.putExtra("mode_flg", mode_flg);
        intent.putExtra("moto_file_nm", moto_file_nm);
        intent.putExtra("saki_file_nm", saki_file_nm);
        intent.putExtra("moto_dir", moto_dir);
        intent.putExtra("saki_dir", saki_dir);
        intent.putExtra("end_flg", end_flg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This is for Oreo
            startForegroundService(intent);
        } else {
            // below Oreo
            startService(intent);
        }

        // Only the request for the last file registers the receiver for the "sv_canvas_file_copy"
        // action, so one broadcast ends the whole move.
        if (end_flg == 1){
            //ブロードキャストレシーバに登録
            receiver = new MyBroadcastReceiver();
            intentFilter = new IntentFilter();
            intentFilter.addAction( "sv_canvas_file_copy" );
            registerReceiver(receiver, intentFilter);
        }

        return 0;
    }

    /**
     * Completes the medium switch only when option 22 is "1": it flips option 0 between "0" and
     * "1", clears option 22 and saves, so a move from "0" ends with option 0 at "1" and
     * chg_save_dist_flg at 1.
     */
    public int file_move_comp(){

        option_ary = set_option.get_option(getApplicationContext());
        if (option_ary[22].equals("1")){
            if (option_ary[0].equals("1")){
                option_ary[0] = "0";
            } else {
                option_ary[0] = "1";
            }
            option_ary[22] = "0";               //移動中フラグの解除
            set_option.set_option(getApplicationContext(), option_ary, 0);

            if (option_ary[0].equals("1")){
                chg_save_dist_flg = 1;
            } else {
                chg_save_dist_flg = 2;
            }

            // Dismissing the dialog fires its dismiss listener, which sees option 22 already "0"
            // and finishes the screen.
            if (progress_dialog != null) {
                progress_dialog.dismiss();
            }
        }

        return 0;
    }

    /**
     * Receives the completion broadcast for the last copied file, finishes the medium switch,
     * unregisters itself so a later broadcast does not run it again, and returns to the caller.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            // 処理
            file_move_comp();

            unregisterReceiver(receiver);   // ブロードキャストレシーバの登録解除

            //（呼び出し元の）待ち受け画面に戻る
            activity_finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
