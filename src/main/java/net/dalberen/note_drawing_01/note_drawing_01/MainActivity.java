/*
 * Runs a drawing app's main screen: it reads the option array, applies theme and language before
 * inflating the layout, and swaps fragments in realtabcontent between a canvas and a canvas file
 * list while recolouring the header tabs. An intent with an image MIME type opens that image on
 * the canvas, after the storage permission answer if one is needed. Folder creation and file copy,
 * save, move and delete go to services as intents, and the move and delete broadcasts make
 * list_reload_receiver rebuild the list. Closing passes through an overridden finish that asks
 * first, while restart sets restart_flg so onDestroy starts a fresh instance.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppLaunchChecker;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Extends FragmentActivity so every fragment swap and dialog below can go through
 * getSupportFragmentManager.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Canvas fragment last created by call_Fragment_note_canvas or call_note_canvas_new_file. The
     * save, new-file and pen-type handlers act on whichever instance it holds, so replacing it
     * redirects them.
     */
    Fragment_canvas Fragment_canvas;
    /**
     * Package-visible canvas view. The save, undo and redo handlers check it for null, but
     * sv_canvas_file_save and the mode-4 pinch handler read it directly, so it must be set before
     * those run.
     */
    note_CanvasView note_CanvasView;

    set_option set_option = new set_option();
    /**
     * Settings array from set_option.get_option, replaced by fresh reads in onCreate,
     * onActivityResult, set_app_color and onScaleBegin. Indices used here are 0, 1, 3 (theme), 9
     * (language), 13, 15, 16, 17, 19 (text size), 21 (last canvas file name) and 22. Local copies
     * such as option_tmp can differ from it until the next read.
     */
    String[] option_ary;
    Context mContext;
    int opt_flg = 0;
    /**
     * 1 makes finish close at once and onDestroy start a new MainActivity, and the new instance
     * gets 1 back through the restart_flg extra.
     */
    int restart_flg = 0;
    /**
     * Set to 1 by chk_restart once it has started the new instance, so onDestroy does not start a
     * second one.
     */
    int restart_han_flg = 0;
    /**
     * 0 shows the header table, and 1 hides it and shows the exit icon. Only chg_full_screen flips
     * it, and callers set it to 1 first to force the normal view.
     */
    int full_screen_flg = 0;
    LinearLayout menu03_ll;
    LinearLayout ll_rec_btn_02;
    LinearLayout note_canvas_ll;
    LinearLayout note_canvas_list_ll;
    LinearLayout canvas_font_size_img_ll;
    ImageView canvas_font_size_img;
    ImageButton canvas_color;
    ImageButton canvas_pen_type;
    ImageButton canvas_new_file;
    ImageButton canvas_save;
    ImageButton canvas_return;
    ImageButton canvas_forward;
    ImageButton note_canvas_list_icon;
    TextView note_canvas_text;
    TextView note_canvas_list_text;
    ImageButton note_canvas_icon;
    /**
     * Also compared with 0, 2 and 4 by the gesture, back-key and finish handlers.
     * chg_disp_note_canvas and chg_disp_note_canvas_list both set it to 3, and chg_disp_about sets
     * it to 1.
     */
    int disp_mode_flg = 3; // 1:about画面 /3:リスト画面
    int wg_disp_mode_flg = 0;
    /**
     * chg_disp cycles it through 0, 1 and 2. The screen switch methods set it to 3 or 1, and the
     * next chg_disp call wraps a 3 to 0.
     */
    int disp_mode_cnt = 0; // 1:about画面 /3:リスト画面
    int task_list_mode_flg = 0;
    int cl_list_mode_flg = 0;
    int open_file_nm_cnt = 0;
    int open_file_flg = 0;
    int list_ctgid = 0;
    /**
     * Gate for the new-file button: call_note_canvas_new_file sets it to 1, after which clicks do
     * nothing until it is 0 again.
     */
    int canvas_reset_btn_flg = 0;
    int canvas_font_size_flg = 0;
    int canvas_color_flg = 0;
    int canvas_pen_type_flg = 0;
    int st_flg = 0;
    int finish_flg = 0;
    /**
     * Request code that ties the startActivityForResult in call_menu04 to the handling in
     * onActivityResult.
     */
    int RC_Activity_set_option = 1111;
    int disp_call_aute_file_open_flg = 0;
    int rec_mode_flg = 0;
    int rec_mode_flg02 = 0;
    int call_app_flg = 0; // 1:画像編集アプリとして起動した時
    /**
     * 1 while an incoming image waits for the storage permission. On a grant
     * onRequestPermissionsResult opens the image, and on a denial it shows the permission toast.
     */
    int out_file_flg = 0;
    int call_app_share_flg = 0; // 1:画像編集アプリとして起動した時(共有機能による)
    int fragment_on_off_flg01 = 0;
    int call_han_flg = 0;
    int permission_flg = 0;
    int destroy_flg = 1;
    int seve_onPause_flg = 0;
    int seve_onStop_flg = 0;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Order matters: onRequestPermissionsResult reads only grantResults[0], which is the answer
     * for the first entry, READ_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    // WRITE_EXTERNAL_STORAGE / READ_EXTERNAL_STORAGE の独自permission要求code
    double get_app_disp_size_h = 0.0;
    /**
     * Display size in pixels from get_app_disp_size. 0.0 means not measured yet, and onFling
     * measures on demand before scaling its thresholds.
     */
    double get_app_disp_size_w = 0.0;
    /**
     * 0 means unset, and get_canvas_size_scale turns it into 1.00 on first read.
     */
    double canvas_size_scale = 0.0;
    int canvas_size_scale_w = 0;
    int canvas_size_scale_h = 0;
    String backup_dir = "backup";
    /**
     * Destination folder name that mv_canvas_file_brbg passes to the move service for discarded
     * canvases.
     */
    String grbg_dir = "garbage";
    /**
     * Save folder path, filled in onCreate from common.get_seve_dir.
     */
    String sdPath = "";
    String tid = "";
    String task_file_nm = "";
    String cl_date = "";
    /**
     * Canvas file in use. Empty means not yet named, so the save button opens the naming dialog.
     * set_note_canvas_file_nm mirrors it into option 21, which onCreate reads back on the next
     * start.
     */
    String note_canvas_file_nm = "";
    String note_canvas_file_nm_tmp = "";
    /**
     * Previous name, kept by call_Fragment_note_canvas when a new canvas is started.
     */
    String note_canvas_file_nm_pre = "";
    /**
     * Incoming image location: the data string, else the data URI, else EXTRA_STREAM. For
     * non-share opens get_out_file may replace it with a plain path.
     */
    String out_file_path = "";
    String out_file_subject = "";
    byte[] out_file_data = null;
    Uri imageUri = null;
    common common = new common();
    common_hist common_hist = new common_hist();
    common_item common_item = new common_item();
    Animation view_in_animation;
    Animation view_out_animation;
    Animation tab_in_animation;
    Animation tab_out_animation;
    TableLayout table00;
    /**
     * Root layout, whose soft-key listener is set to listner in onCreate.
     */
    DetectableSoftKeyLayout main_ll;
    TableRow top_manu_tr;
    FragmentTransaction fragmentTransaction;
    ImageButton img01;
    ImageButton close_btn;
    ImageButton open_btn;
    ImageButton rem_icon;
    ImageButton wd_cnt_icon;
    ImageButton tag_icon;
    ImageButton search_icon;
    ImageButton gyo_icon;
    ImageButton new_file_icon;
    ImageButton menu_text_size_icon;
    ImageButton menu_file_icon;
    ImageButton menu03_text;
    ImageButton full_screen;
    ImageButton rec_close;
    ImageButton rec_chr_bsp;
    ImageButton rec_chr_rt;
    TextView rec_chr_ten;
    TextView rec_chr_maru;
    ImageButton rec_chr_sp;
    EditText editText;
    LinearLayout footer_ll;
    LinearLayout footer_canvas_ll;
    View layout_note_tool_manu;
    String[][] set_ctg_ary;
    SoftkeyboardMonitor SoftkeyboardMonitor;
    /**
     * Only one popup is tracked. show_set_opt_popup and show_tool_popup both overwrite it, and
     * set_opt_menu_item and the tool close button dismiss whichever is current.
     */
    PopupWindow changeStatusPopUp;
    /**
     * Last canvas bitmap taken by the save button or by sv_canvas_file_save.
     */
    Bitmap canvas_bitmap_tmp;
    /**
     * Reassigned before most dialog shows. call_DialogFragment_msg uses it as it stands, so it
     * must already hold a manager when that runs.
     */
    public FragmentManager manager;

    // フラグメント
    Fragment_note_file_list Fragment_note_file_list = new Fragment_note_file_list();
    /**
     * Recreated by every list call. list_reload_receiver reads mode_flg from the current instance
     * so it can rebuild the same kind of list.
     */
    Fragment_canvas_file_list Fragment_canvas_file_list = new Fragment_canvas_file_list();
    DialogFragment_canvas_file_nm_rename DialogFragment_canvas_file_nm_rename = new DialogFragment_canvas_file_nm_rename();
    /**
     * Kept across calls so call_menu01_07 can use its dl_open_flg to avoid showing it twice.
     */
    DialogFragment_menu01_07 DialogFragment_menu01_07 = new DialogFragment_menu01_07();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before the intent check, which sets it to 1 only for an incoming image.
        call_app_flg = 0;
        // Obtains the Crashlytics instance at start; the return value is not kept.
        FirebaseCrashlytics.getInstance();

        // Application context kept for toasts and option reads in handlers that run later.
        mContext = getApplicationContext();
        Fragment_canvas = new Fragment_canvas();

        // Options are read before setTheme and super.onCreate because the theme index comes from
        // them.
        this.option_ary = set_option.get_option(getApplicationContext());
        disp_mode_flg = 3;
        // setTheme has to come before super.onCreate and setContentView so the chosen theme
        // applies to every view inflated afterwards. parseInt throws if option 3 is not numeric.
        setTheme(common.get_theme_id(Integer.parseInt(this.option_ary[3])));// テーマ色
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            savedInstanceState.getInt("disp_mode_flg");
        }

        // タッチ動作の判定
        mGestureDetector = new GestureDetector(this, mOnGestureListener);
        // ピンチイン・ピンチアウト動作の判定
        gesDetect = new ScaleGestureDetector(this, onScaleGestureListener);

        // hasStartedFromLauncher is read before and after onActivityCreate records this launch.
        // The pair false then true happens only on the first start from the launcher, and the
        // branch below uses that for first-run setup.
        boolean isLauncherLaunch = AppLaunchChecker.hasStartedFromLauncher(getApplicationContext());
        AppLaunchChecker.onActivityCreate(this);
        boolean isLauncherAutoLaunch = AppLaunchChecker.hasStartedFromLauncher(getApplicationContext());

        // Asks the folder service, on every start, to create the save folders for the storage
        // choice held in option 0.
        if (this.option_ary[0] != null) {
            sv_make_dir(Integer.parseInt(this.option_ary[0]));
        }
        common.add_access_cnt(getApplicationContext());
        st_flg = 0;
        // First launcher start: stores the language id from common.get_lang_id, turns the tool
        // menu option on, saves both, and marks the start with st_flg.
        if ((isLauncherLaunch == false) && (isLauncherAutoLaunch == true)) {
            this.option_ary[9] = String.valueOf(common.get_lang_id(""));// 言語
            this.option_ary[17] = "1";// ツールメニューの表示有無
            set_option.set_option(getApplicationContext(), this.option_ary, 0);
            st_flg = 1;
        }

        // A missing, empty or "0" option 16 is set to "1" and saved, with st_flg 1. Any other
        // value leaves both alone.
        if ((this.option_ary[16] == null) || (this.option_ary[16].equals(""))) {
            st_flg = 1;
            this.option_ary[16] = "1";
            set_option.set_option(getApplicationContext(), this.option_ary, 0);
        } else {
            if (this.option_ary[16].equals("0")) {
                st_flg = 1;
                this.option_ary[16] = "1";
                set_option.set_option(getApplicationContext(), this.option_ary, 0);
            }
        }

        // Reopens with the canvas name that set_note_canvas_file_nm saved in option 21.
        note_canvas_file_nm = this.option_ary[21];

        // Without write permission the storage choice is reset to "0" in a newly read copy.
        // this.option_ary keeps the old value for the rest of onCreate.
        if(this.chk_permission_st() < 0) {
            String[] option_tmp = set_option.get_option(getApplicationContext());
            option_tmp[0] = "0";
            set_option.set_option(getApplicationContext(), option_tmp, 0);
        }

        // The locale is set before setContentView so strings in the inflated layout use the chosen
        // language.
        setLocale(Integer.parseInt(this.option_ary[9]));

        task_list_mode_flg = Integer.parseInt(this.option_ary[13]);

        // Every findViewById below depends on this layout having been set first.
        setContentView(R.layout.activity_tabhost);

        new_file_icon = findViewById(R.id.new_file_icon);
        menu_text_size_icon = findViewById(R.id.menu_text_size_icon);
        menu_file_icon = findViewById(R.id.menu_file_icon);

        menu03_text = findViewById(R.id.menu03);
        note_canvas_text = findViewById(R.id.note_canvas_text);
        note_canvas_list_text = findViewById(R.id.note_canvas_list_text);

        top_manu_tr = findViewById(R.id.top_manu_tr);
        menu03_ll = findViewById(R.id.menu03_ll);

        note_canvas_ll = findViewById(R.id.note_canvas_ll);
        note_canvas_list_ll = findViewById(R.id.note_canvas_list_ll);
        note_canvas_icon = findViewById(R.id.note_canvas_icon);
        note_canvas_list_icon = findViewById(R.id.note_canvas_list_icon);

        canvas_font_size_img_ll = findViewById(R.id.canvas_font_size_img_ll);
        canvas_font_size_img = findViewById(R.id.canvas_font_size_img);
        canvas_color = findViewById(R.id.canvas_color);
        canvas_pen_type = findViewById(R.id.canvas_pen_type);
        canvas_new_file = findViewById(R.id.canvas_new_file);
        canvas_save = findViewById(R.id.canvas_save);
        canvas_return = findViewById(R.id.canvas_return);
        canvas_forward = findViewById(R.id.canvas_forward);

        table00 = findViewById(R.id.table00);
        main_ll = findViewById(R.id.main);
        footer_ll = findViewById(R.id.footer_ll);
        footer_canvas_ll = findViewById(R.id.footer_canvas_ll);

        rec_close = findViewById(R.id.rec_close);
        rec_chr_sp = findViewById(R.id.rec_chr_sp);
        rec_chr_ten = findViewById(R.id.rec_chr_ten);
        rec_chr_maru = findViewById(R.id.rec_chr_maru);
        rec_chr_bsp = findViewById(R.id.rec_chr_bsp);
        rec_chr_rt = findViewById(R.id.rec_chr_rt);

        img01 = findViewById(R.id.img01);
        open_btn = findViewById(R.id.open_btn);
        close_btn = findViewById(R.id.close_btn);

        full_screen = findViewById(R.id.full_screen);
        ll_rec_btn_02 = (LinearLayout) findViewById(R.id.ll_rec_btn_02);

        view_in_animation = AnimationUtils.loadAnimation(this, R.anim.view_in_animation);
        view_out_animation = AnimationUtils.loadAnimation(this, R.anim.view_out_animation);
        tab_in_animation = AnimationUtils.loadAnimation(this, R.anim.tab_in_animation);
        tab_out_animation = AnimationUtils.loadAnimation(this, R.anim.tab_out_animation);

        // Only a result of exactly 1 from chk_remind_task schedules the reminder receiver.
        int task_cnt = new DatabaseHelper(getApplicationContext()).chk_remind_task();
        if (task_cnt == 1) {
            // リマインダーチェック
            common.set_AlertReceiver(getApplicationContext());
        }

        // Measures the display now so onFling already has sizes for its thresholds.
        get_app_disp_size();

        SoftkeyboardMonitor = new SoftkeyboardMonitor(getApplicationContext());

        Intent intent = getIntent();

        // Missing int extras default to 0 and missing string extras are null, which the tid check
        // further down allows for.
        restart_flg = intent.getIntExtra("restart_flg", 0);
        cl_date = intent.getStringExtra("cl_date");
        this.tid = intent.getStringExtra("tid");
        wg_disp_mode_flg = intent.getIntExtra("wg_disp_mode_flg", 0);

        int tid_remind = intent.getIntExtra("tid_remind", 0);
        String type = intent.getType();

        // Only these four image MIME types start the image-open path. Any other type, or none,
        // falls through to the normal start.
        if ((type != null) && (!type.equals(""))) {
            if (
                    (type.equals("image/jpg")) ||
                    (type.equals("image/jpeg")) ||
                    (type.equals("image/png")) ||
                    (type.equals("image/gif"))
            ) {
                call_app_flg = 1;
                call_app_share_flg = 0;
                // The path is taken from the data string, and from the data URI if that string is
                // empty.
                this.out_file_path = intent.getDataString();

                Uri uri_tmp = intent.getData();
                if (((this.out_file_path == null) || (this.out_file_path.equals(""))) && (uri_tmp != null)) {
                    this.out_file_path = String.valueOf(uri_tmp);
                }
                // With neither, the image is handled as a share: the path comes from EXTRA_STREAM,
                // a new canvas name from common.get_new_canvas_file_nm, and call_app_share_flg is
                // 1. getExtras is read without a null check, so such an intent must carry extras.
                if ((this.out_file_path == null) || (this.out_file_path.equals(""))) {
                    this.imageUri = Uri.parse(getIntent().getExtras().get(Intent.EXTRA_STREAM).toString());
                    this.out_file_path = String.valueOf(this.imageUri);
                    this.out_file_subject = common.get_new_canvas_file_nm(getApplicationContext());
                    call_app_share_flg = 1;
                }
                if ((this.out_file_path != null) && (!this.out_file_path.equals(""))) {
                    // With write permission granted the canvas opens now. A non-share path first
                    // goes through get_out_file, whose name and path replace the current ones only
                    // when a name was found.
                    if (this.chk_permission_st() == 0) {
                        if (call_app_share_flg == 0) {
                            String ary[] = get_out_file(this.out_file_path);
                            if ((ary[0] != null) && (!ary[0].equals(""))) {
                                this.out_file_subject = ary[0];
                                this.out_file_path = ary[2];
                            }
                        }
                        call_Fragment_note_canvas(0, this.out_file_subject);
                    } else {
                        // Without permission the open is deferred. call_app_flg 0 lets the list
                        // show meanwhile, and out_file_flg 1 tells onRequestPermissionsResult to
                        // finish the open.
                        call_app_flg = 0;
                        out_file_flg = 1;
                        this.chk_permission();
                    }
                }
            }
        }

        // A non-zero tid_remind is the id of the reminder notification to remove.
        if (tid_remind != 0) {
            NotificationManager notificationManager =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(tid_remind);
            DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
            String[] task_ary = databaseHelper.sel_task_data(tid_remind);
        }

        common_item.clear_common_item(getApplicationContext(), opt_flg);

        sdPath = common.get_seve_dir(getApplicationContext());

        // 再起動時の処理
        if(
                (
                    (restart_flg == 1) &&
                    (this.option_ary[22].equals("1"))
                ) == false
        ) {
            // Unless this is a restart with option 22 at "1", a pending "1" in option 22 is
            // announced once with msg_045 plus a storage title picked by option 0 ("1" gives
            // opt_title_01_03). Option 22 is then reset to "0" and saved.
            if ((this.option_ary[22] != null) && (this.option_ary[22].equals("") == false)) {
                if (this.option_ary[22].equals("1")) {
                    if (this.option_ary[0].equals("1")) {
                        Toast.makeText(mContext, getString(R.string.msg_045) + getString(R.string.opt_title_01_03), android.widget.Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, getString(R.string.msg_045) + getString(R.string.opt_title_01_02), android.widget.Toast.LENGTH_LONG).show();
                    }
                    this.option_ary[22] = "0";
                    set_option.set_option(mContext, this.option_ary, 0);
                }
            }
        } else {
            if (this.option_ary[22].equals("0")) {
                sv_make_dir(0);
            }
        }

        cl_list_mode_flg = Integer.parseInt(this.option_ary[15]);

        // Theme "5" gets logo_blk and the tab_sel_off header colour, and any other theme gets the
        // tab_sel_on colour. common.set_color runs first so those colour fields match the theme.
        if(this.option_ary[3] != null) {
            common.set_color(this.option_ary[3]);
            if(this.option_ary[3].equals("5")) {
                img01.setImageResource(R.drawable.logo_blk);
                top_manu_tr.setBackgroundColor(ContextCompat.getColor(mContext, common.tab_sel_off));// 選択されているoff時の背景色
            } else {
                img01.setImageResource(R.drawable.logo);
                top_manu_tr.setBackgroundColor(ContextCompat.getColor(mContext, common.tab_sel_on));// 選択されているon時の背景色
            }
        }

        // ImageView.setAlpha(int) takes 0 to 255, so 210 leaves the logo slightly transparent.
        img01.setAlpha(210);
        img01.setImageResource(R.drawable.logo);
        // Header tabs, options menu, full-screen toggle and canvas tool buttons get their click
        // handlers here, after all views were looked up.
        set_note_canvas_ll_ClickListener(note_canvas_ll);
        set_note_canvas_list_ll_ClickListener(note_canvas_list_ll);
        set_opt_menu_ClickListener(menu03_ll);
        search_icon = findViewById(R.id.search_icon);
        rem_icon = findViewById(R.id.rem_icon);
        wd_cnt_icon = findViewById(R.id.wd_cnt_icon);
        gyo_icon = findViewById(R.id.gyo_icon);
        tag_icon = findViewById(R.id.tag_icon);
        set_full_screen_ClickListener(full_screen);
        call_DialogFragment_note_canvas_font_size_ClickListener(canvas_font_size_img_ll);
        call_DialogFragment_note_canvas_color_ClickListener(canvas_color);
        call_DialogFragment_note_canvas_pen_type_ClickListener(canvas_pen_type);
        call_DialogFragment_note_canvas_new_file_ClickListener(canvas_new_file);
        call_DialogFragment_note_canvas_save_ClickListener(canvas_save);
        call_DialogFragment_note_canvas_return_ClickListener(canvas_return);
        call_DialogFragment_note_canvas_forward_ClickListener(canvas_forward);

        main_ll.setListener(listner);

        // The move and delete services report when their file work is done.
        IntentFilter list_reload_filter = new IntentFilter("sv_canvas_file_mv");
        list_reload_filter.addAction("sv_file_del");
        // Registered for the activity's whole life. onDestroy unregisters it, so these two calls
        // must stay paired.
        registerReceiver(list_reload_receiver, list_reload_filter);

        DatabaseHelper databaseHelper;
        String[] task_ary;
        // A task id extra looks up the task and takes its file name from column 9. Without a task
        // id the header is styled for the canvas.
        if ((this.tid != null) && (this.tid.equals("") == false)) {
            databaseHelper = new DatabaseHelper(getApplicationContext());
            task_ary = databaseHelper.sel_task_data(Integer.parseInt(this.tid));
            this.task_file_nm = task_ary[9];
        } else {
            chg_disp_note_canvas();
        }

        if (this.option_ary[1].equals("0")) {

        }

        // Normal starts end on the canvas file list, which restyles the header again. An image
        // open skips this so its canvas stays on screen.
        if(call_app_flg == 0) {
            call_Fragment_canvas_file_list("");
        }

        // Runs set_lang on a background thread. registerTask holds the task until onPostExecute
        // clears it.
        registerTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                MyFirebaseMessagingService myFirebaseMessagingService = new MyFirebaseMessagingService();
                myFirebaseMessagingService.set_lang("0");

                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                registerTask = null;
            }
        }.execute(null, null, null);
        // FCM

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the options screen is handled. The extras read next must be
        // present, since pre_color_flg and pre_lang_flg are compared without null checks.
        if(resultCode == RESULT_OK){
            if(requestCode == RC_Activity_set_option) {
                String pre_color_flg = data.getStringExtra("pre_color_flg");
                String pre_lang_flg = data.getStringExtra("pre_lang_flg");
                String pre_font_color_flg = data.getStringExtra("pre_font_color_flg");
                int chg_save_dist_flg = data.getIntExtra("chg_save_dist_flg", 0);
                int app_restart_flg = data.getIntExtra("app_restart_flg", 0);

                // Re-reads the options because the options screen saved its own changes.
                this.option_ary = set_option.get_option(getApplicationContext());
                if (this.option_ary[22].equals("1")) {
                    if (this.option_ary[0].equals("1")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.msg_045) + getString(R.string.opt_title_01_03), android.widget.Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.msg_045) + getString(R.string.opt_title_01_02), android.widget.Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Without a pending option 22, a chg_save_dist_flg of 1 or 2 picks which
                    // storage title follows msg_046. Other values show nothing.
                    if(chg_save_dist_flg == 1) {
                        Toast.makeText(getApplicationContext(), getString(R.string.msg_046) + getString(R.string.opt_title_01_03), android.widget.Toast.LENGTH_LONG).show();
                    } else {
                        if(chg_save_dist_flg == 2) {
                            Toast.makeText(getApplicationContext(), getString(R.string.msg_046) + getString(R.string.opt_title_01_02), android.widget.Toast.LENGTH_LONG).show();
                        }
                    }
                }

                // Option 22 is cleared whichever branch ran above.
                this.option_ary[22] = "0";
                set_option.set_option(getApplicationContext(), this.option_ary, 0);

                Toast.makeText(MainActivity.this,getString(R.string.opt_save_msg_01),Toast.LENGTH_SHORT).show();// 設定を保存しました。
                // Theme and language are applied only in onCreate, so a change to either, or an
                // app_restart_flg of 1, restarts the activity.
                if(
                    (pre_color_flg.equals(this.option_ary[3]) == false) ||
                    (pre_lang_flg.equals(this.option_ary[9]) == false) ||
                    (app_restart_flg == 1)
                 ) {
                    Toast.makeText(MainActivity.this,getString(R.string.opt_save_msg_02),Toast.LENGTH_SHORT).show();// アプリを再起動します。
                    restart();
                }
                if(restart_flg == 0) {
                    if((pre_font_color_flg.equals(this.option_ary[19]) == false) ) {

                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first so views still receive the touch. Both detectors then see every event,
        // and only the fling detector's result is returned, whether or not a view consumed the
        // event.
        super.dispatchTouchEvent(event);
        boolean gesture_result = mGestureDetector.onTouchEvent(event);
        gesDetect.onTouchEvent(event);
        return gesture_result;
    }

    //ジェスチャー処理
    private GestureDetector mGestureDetector;
    // MinimumDistanceは最低移動距離、MaxOffPathは暴らつきのVTH、MinimumVelocityは最低移動スピード
    double SWIPE_MIN_DISTANCE = 150.0;
    /**
     * These are starting values only; onFling overwrites all three thresholds from the display
     * size before each check.
     */
    double SWIPE_MAX_OFF_PATH = 250.0;
    double SWIPE_THRESHOLD_VELOCITY = 3250.0;


    //ピンチ動作イベント
    ScaleGestureDetector gesDetect = null;
    /**
     * Pinch handling: text size in mode 0 and canvas zoom steps in mode 4. Mode 3 only records the
     * display size.
     */
    private final ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                //スケール開始前
                private float mLastScaleFactor;
                // Text size read at pinch start and written back at pinch end.
                int text_size = 0;
                Display display = null;
                Point point = new Point();
                double point_x = 0.0;
                double point_y = 0.0;

                // スケール開始時
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector){

                    // Baseline factor that onScale subtracts from on each step of this pinch.
                    mLastScaleFactor = detector.getScaleFactor();

                    if(disp_mode_flg == 0) {
                        option_ary = set_option.get_option(getApplicationContext());

                        if ((option_ary[19] != null) && (option_ary[19].equals("") == false)) {
                            text_size = Integer.parseInt(option_ary[19]);
                        } else {
                            // A missing or empty option 19 falls back to 25.
                            text_size = Math.round(25.0f);
                        }
                    } else if(disp_mode_flg == 3) {
                        // In mode 3 the display size is stored in point_x and point_y.
                        display = getWindowManager().getDefaultDisplay();
                        display.getSize(point);
                        point_x = point.x;
                        point_y = point.y;
                    } else {

                    }

                    return super.onScaleBegin(detector);
                }

                // ピンチ時
                @Override
                public boolean onScale(ScaleGestureDetector detector){
                    // Adding 1.00 and subtracting the start factor gives a step test. With a start
                    // factor of 1.0, a factor of 1.05 gives 2.05 - 1.0 = 1.05, which is above
                    // 1.01, so the canvas zooms in one step. A factor of 0.95 gives 0.95, below
                    // 0.99, so it zooms out one step. Values in between change nothing.
                    float incremental_scale_factor = detector.getScaleFactor() + 1.00f;
                    float scale_delt = incremental_scale_factor - mLastScaleFactor;

                    // ノートキャンバスの拡大/縮小
                    if(disp_mode_flg == 4) {
                        // Zoom steps run only while the canvas view reports Surface_umu_flg 1. In
                        // this mode note_CanvasView is read without a null check.
                        if (note_CanvasView.Surface_umu_flg == 1) {
                            if(scale_delt > 1.01) {
                                note_CanvasView.chg_canvas_scale(1);
                            }
                            if(scale_delt < 0.99) {
                                note_CanvasView.chg_canvas_scale(-1);
                            }
                        }
                    }

                    return super.onScale(detector);
                }

                // スケール終了時
                @Override
                public void onScaleEnd(ScaleGestureDetector detector){
                    // Mode 0 saves text_size as read in onScaleBegin and toasts it in dp, so a
                    // missing option 19 is stored as 25.
                    if(disp_mode_flg == 0) {
                        super.onScaleEnd(detector);

                        // 詳細画面の文字サイズ変更
                        option_ary[19] = String.valueOf(text_size);
                        set_option.set_option(getApplicationContext(), option_ary, 0);
                        Toast.makeText(MainActivity.this, getString(R.string.opt_title_08) + " : " + text_size + "dp", android.widget.Toast.LENGTH_SHORT).show();
                    } else if(disp_mode_flg == 3) {
                        ;
                    } else {
                        ;
                    }
                }
            };

    // タッチ(フリック)動作
    private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Recognises horizontal flings. Only disp_mode_flg 2 changes the display count: -1 for a
        // leftward fling and +1 for a rightward one.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Measures the display lazily when either size is still 0.
            if((get_app_disp_size_h == 0.0) || (get_app_disp_size_w == 0.0)) {
                get_app_disp_size();
            }
            // スクリーンの幅に対する比率
            if(get_app_disp_size_w > 0.0) {
                // Example: on a 1080 by 1920 display the minimum distance is 378 px and the
                // allowed vertical drift is 230.4 px.
                SWIPE_MIN_DISTANCE = get_app_disp_size_w * 0.35;
            }

            // スクリーンの高さに対する比率
            if(get_app_disp_size_h > 0.0) {
                SWIPE_MAX_OFF_PATH = get_app_disp_size_h * 0.12;
            }

            // Fixed at 5000 px per second for every fling.
            SWIPE_THRESHOLD_VELOCITY = 5000.0;

            try {
                // A vertical drift beyond SWIPE_MAX_OFF_PATH rejects the fling before any
                // horizontal test.
                int boo1 = Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH ? -1 : 0;
                if(boo1 == 0) {
                    // 斜めの判定をスルーし、水平か垂直か、どちらが近いか
                    if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        if ((disp_mode_flg == 0) || (disp_mode_flg == 1)){
                            ;
                        } else if(disp_mode_flg == 2) {
                            chg_disp(-1);
                        }
                        // Returns true for any leftward fling that passes the tests, even in modes
                        // 0 and 1 where nothing happens.
                        return true;
                    } else {
                        // Rightward fling: e2 lies more than the minimum distance to the right of
                        // e1.
                        if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                            if ((disp_mode_flg == 0) || (disp_mode_flg == 1)){
                                ;
                            } else if(disp_mode_flg == 2) {
                                chg_disp(1);
                            }
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
            }

            // A fling that is too short, too slow or drifts too far, or an exception inside the
            // try, ends here with false.
            return false;
        }
    };

    // The list shown was read before the service changed the files, so it is read again.
    BroadcastReceiver list_reload_receiver = new BroadcastReceiver() {
        // Rebuilds the list only while disp_mode_flg is 3 and the fragment state is not yet saved,
        // since a commit after the state is saved throws IllegalStateException.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((disp_mode_flg == 3) && (Fragment_canvas_file_list != null) && !getSupportFragmentManager().isStateSaved()) {
                call_note_canvas_close(Fragment_canvas_file_list.mode_flg, 1);
            }
        }
    };

    /**
     * Soft-key visibility listener with an empty body.
     */
    DetectableSoftKeyLayout.OnSoftKeyShownListener listner =  new DetectableSoftKeyLayout.OnSoftKeyShownListener() {
        @Override
        public void onSoftKeyShown(boolean arg0) {
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int orientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stores the default display's size in pixels as doubles for onFling.
     */
    public void get_app_disp_size() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();

        Point point = new Point();
        disp.getSize(point);
        get_app_disp_size_h = (double) point.y;
        get_app_disp_size_w = (double) point.x;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside full screen the back key starts the close path through call_menu01_99. In full
        // screen it leaves the about screen or exits full screen. Every path returns false, and
        // super.onKeyDown is never called.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(full_screen_flg == 0) {
                    call_menu01_99();
                    return false;
                } else {
                    if(full_screen_flg == 1) {
                        if(disp_mode_flg == 1) {
                            // about画面表示中
                            chg_disp(0);
                        } else {
                            chg_full_screen();
                        }
                        return false;
                    }
                }
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears both save flags each time the activity returns to the foreground.
        seve_onPause_flg = 0;
        seve_onStop_flg = 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // disp_mode_flg is saved with the instance state.
        outState.putInt("disp_mode_flg", disp_mode_flg);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so the receiver registered in onCreate gets no broadcasts after the
        // activity is destroyed.
        unregisterReceiver(list_reload_receiver);
        destroy_flg = 1;
        // 再起動の処理
        if(restart_flg == 1) {
            // Restart path: chk_restart with count 0 and limit 20 starts the new instance and sets
            // restart_han_flg. The fallback start below therefore runs only if chk_restart started
            // nothing.
            chk_restart(0,20, 1000);
            if(restart_han_flg == 0) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("restart_flg", 1);
                startActivity(intent);
            }
        }
    }

    // シャットダウン待機関数
    public int chk_restart(int wait_cnt, int wait_cnt_limit, int wait_time) {
        // When wait_cnt is below wait_cnt_limit, it starts a new MainActivity with restart_flg 1
        // and sets restart_han_flg; otherwise it does nothing. Example: (0, 20) starts it and (20,
        // 20) does not. The return value is always 0.
        if (wait_cnt >= wait_cnt_limit) {
        } else {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> list =
                    am.getRunningServices( Integer.MAX_VALUE );

            // Set before startActivity so onDestroy sees that the relaunch already happened.
            restart_han_flg = 1;
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("restart_flg", 1);
            startActivity(intent);
        }

        return 0;
    }

    /**
     * Held only while the background task runs; onPostExecute sets it back to null.
     */
    private AsyncTask<Void, Void, Void> registerTask;

    private static final int MY_PERMISSIONS_RECORD_AUDIO = 1;

    /**
     * Returns the raw checkSelfPermission result, PERMISSION_GRANTED (0) or PERMISSION_DENIED
     * (-1). When write access is missing it also asks for both storage permissions, and the answer
     * arrives later in onRequestPermissionsResult.
     */
    public int chk_permission() {
        int hasPermission = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }

        return hasPermission;
    }

    /**
     * Checks write access without asking and maps the result to 0 when granted and -1 otherwise.
     */
    public int chk_permission_st() {
        int hasPermission;

        hasPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(hasPermission == PackageManager.PERMISSION_GRANTED) {
            hasPermission = 0;
        } else {
            hasPermission = -1;
        }

        return hasPermission;
    }

    /**
     * Only request code 1 is handled. A grant opens a deferred image only when out_file_flg is 1,
     * and a denial shows one of two toasts depending on that flag.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],int[] grantResults) {
        switch (requestCode) {
            // 録音権限(MY_PERMISSIONS_RECORD_AUDIO)の結果も同じcodeで返る
            case REQUEST_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 権限設定された時の動作内容を記述する
                    if(out_file_flg == 1) {
                        // Same path handling as in onCreate: get_out_file's name and path replace
                        // the stored ones only if a name was found. call_app_flg is then set back
                        // to 1 before the canvas opens.
                        if((this.out_file_path != null) && (this.out_file_path.equals("") == false)) {
                            String ary[] = get_out_file(this.out_file_path);
                            if((ary[0] != null) && (ary[0].equals("") == false)) {
                                this.out_file_subject = ary[0];
                                this.out_file_path = ary[2];
                            }
                            this.call_app_flg = 1;
                            call_Fragment_note_canvas(0, this.out_file_subject);
                        }
                    }
                } else {
                    if(out_file_flg == 1) {
                        Toast.makeText(this, getString(R.string.opt_chk_permission_msg), android.widget.Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.msg_040), android.widget.Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }

        }

    }

    /**
     * Setting restart_flg before finish makes the overridden finish call super.finish directly and
     * makes onDestroy relaunch the activity.
     */
    public void restart() {
        restart_flg = 1;
        finish();
    }

    /**
     * Puts a new note file list fragment into contents01 with the task animations and marks
     * fragment_on_off_flg01.
     */
    public void call_note_file_list(int mode_flg, int ctg_id, String dir_tmp) {

        //FragmentManagerオブジェクトを取得
        manager = getSupportFragmentManager();
        //FragmentTransactionオブジェクトを取得
        Fragment_note_file_list = new Fragment_note_file_list();
        Fragment_note_file_list.mode_flg = mode_flg;
        Fragment_note_file_list.list_ctgid = 0;
        Fragment_note_file_list.dir_tmp = dir_tmp;

        FragmentTransaction transaction = manager.beginTransaction();
        // 引数は移動先のリソースIDと移動先となるFragment
        transaction.setCustomAnimations(R.anim.task_in_animation, R.anim.task_out_animation);

        transaction.replace(R.id.contents01, Fragment_note_file_list);
        transaction.commit();
        fragment_on_off_flg01 = 1;
    }

    /**
     * Overlay version of the canvas list, placed in contents01 rather than realtabcontent, with
     * the given mode and a file name to leave out.
     */
    public void call_canvas_file_list(int mode_flg, String un_disp_file_nm) {
        //FragmentManagerオブジェクトを取得
        manager = getSupportFragmentManager();
        //FragmentTransactionオブジェクトを取得
        Fragment_canvas_file_list = new Fragment_canvas_file_list();
        Fragment_canvas_file_list.mode_flg = mode_flg;
        Fragment_canvas_file_list.un_disp_file_nm = un_disp_file_nm;

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.task_in_animation, R.anim.task_out_animation);

        transaction.replace(R.id.contents01, Fragment_canvas_file_list);
        transaction.commit();
        fragment_on_off_flg01 = 1;
    }

    /**
     * Removes the note file list if one exists; the transaction is committed only in that case.
     */
    public void call_menu01_02_close() {
        //FragmentManagerオブジェクトを取得
        manager = getSupportFragmentManager();
        //FragmentTransactionオブジェクトを取得
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.setCustomAnimations(R.anim.task_in_animation, R.anim.task_out_animation);

        if(Fragment_note_file_list != null) {
            transaction.remove(Fragment_note_file_list).commit();
        }
    }

    /**
     * Removes the canvas list overlay and, when reload_flg is 1, rebuilds it. Mode 0 reloads the
     * main list in realtabcontent, and any other mode reloads the overlay in contents01 with that
     * mode.
     */
    public void call_note_canvas_close(int mode_flg, int reload_flg) {
        //FragmentManagerオブジェクトを取得
        manager = getSupportFragmentManager();
        //FragmentTransactionオブジェクトを取得
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.setCustomAnimations(R.anim.task_in_animation, R.anim.task_out_animation);

        if(Fragment_canvas_file_list != null) {
            transaction.remove(Fragment_canvas_file_list).commit();
        }
        if(reload_flg == 1) {
            if(mode_flg == 0) {
                call_Fragment_canvas_file_list("");
            } else {
                call_canvas_file_list(mode_flg, "");
            }
        }

    }

    /**
     * Shows the dialog only while its dl_open_flg is 0, setting it to 1 first, so repeat calls do
     * nothing until it returns to 0.
     */
    public void call_menu01_07(String moto_file_nm) {
        //FragmentManagerオブジェクトを取得
        manager = getSupportFragmentManager();
        Bundle args = new Bundle();

        if(DialogFragment_menu01_07 == null) {
            DialogFragment_menu01_07 = new DialogFragment_menu01_07();
        }
        if(DialogFragment_menu01_07.dl_open_flg == 0) {
            DialogFragment_menu01_07.dl_open_flg = 1;
            DialogFragment_menu01_07.moto_file_nm = moto_file_nm;
            DialogFragment_menu01_07.setArguments(args);//bundleをセット
            DialogFragment_menu01_07.show(manager, "dialog");
        }
    }

    /**
     * Reuses one dialog instance and passes the current name in moto_file_nm before each show.
     */
    public void call_canvas_file_nm_rename(String moto_file_nm) {
        //FragmentManagerオブジェクトを取得
        manager = getSupportFragmentManager();
        Bundle args = new Bundle();

        if(DialogFragment_canvas_file_nm_rename == null) {
            DialogFragment_canvas_file_nm_rename = new DialogFragment_canvas_file_nm_rename();
        }
        DialogFragment_canvas_file_nm_rename.moto_file_nm = moto_file_nm;
        DialogFragment_canvas_file_nm_rename.setArguments(args);//bundleをセット
        DialogFragment_canvas_file_nm_rename.show(manager, "dialog");
    }

    /**
     * Goes through the overridden finish, which asks before closing.
     */
    public void call_menu01_99() {
        finish_flg = 0;
        finish();
    }
    /**
     * With restart_flg 0, mode 4 returns to the list and other modes show message dialog 2, whose
     * answer reaches rt_DialogFragment_msg. Only restart_flg 1 closes at once, and other values do
     * nothing.
     */
    @Override
    public void finish() {
        if(restart_flg == 0) {
            if(disp_mode_flg == 4) {
                call_Fragment_canvas_file_list("");
            } else {
                DialogFragment dialog = new DialogFragment_msg();
                ((DialogFragment_msg) dialog).msg_mode_flg = 2;
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        } else if(restart_flg == 1) {
            super.finish();
        } else {

        }
    }

    public void call_menu03_03() {
        DialogFragment dialog = new DialogFragment_menu03_03();
        // FragmentManagerオブジェクトを取得
        manager = getSupportFragmentManager();
        //表示するメッセージの文字列をBundleオブジェへセット
        Bundle args = new Bundle();

        //引数を渡す
        ((DialogFragment_menu03_03) dialog).setArguments(args);//bundleをセット
        dialog.show(manager, "dialog");
    }

    /**
     * Passes the category mode, file name, task id, colour and the current set_ctg_ary to the
     * dialog through its fields.
     */
    public void call_ctg_list(int ctg_mode_flg, String file_nm, int tid, int color_flg) {
        DialogFragment dialog = new DialogFragment_ctg_list();
        // FragmentManagerオブジェクトを取得
        manager = getSupportFragmentManager();
        //表示するメッセージの文字列をBundleオブジェへセット
        Bundle args = new Bundle();

        ((DialogFragment_ctg_list) dialog).ctg_mode_flg = ctg_mode_flg;
        ((DialogFragment_ctg_list) dialog).file_nm = file_nm;
        ((DialogFragment_ctg_list) dialog).tid = tid;
        ((DialogFragment_ctg_list) dialog).color_flg = color_flg;
        ((DialogFragment_ctg_list) dialog).set_ctg_ary = set_ctg_ary;
        //引数を渡す
        ((DialogFragment_ctg_list) dialog).setArguments(args);//bundleをセット
        dialog.show(manager, "dialog");
    }

    public void call_ctg_nm_edit(String ctg_nm) {
        DialogFragment dialog = new DialogFragment_ctg_nm_edit();
        // FragmentManagerオブジェクトを取得
        manager = getSupportFragmentManager();
        //表示するメッセージの文字列をBundleオブジェへセット
        Bundle args = new Bundle();

        ((DialogFragment_ctg_nm_edit) dialog).ctg_nm = ctg_nm;
        //引数を渡す
        ((DialogFragment_ctg_nm_edit) dialog).setArguments(args);//bundleをセット
        dialog.show(manager, "dialog");
    }

    /**
     * Restyles the header for the list first, then puts a new list into realtabcontent with
     * un_disp_file_nm as the name to leave out.
     */
    public void call_Fragment_canvas_file_list(String un_disp_file_nm) {
        chg_disp_note_canvas_list();// 画面の制御

        //タブ中身変更
        manager = getSupportFragmentManager();
        //FragmentTransactionオブジェクトを取得
        Fragment_canvas_file_list = new Fragment_canvas_file_list();
        Fragment_canvas_file_list.un_disp_file_nm = un_disp_file_nm;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.disp_in_animation, R.anim.disp_out_animation);
        fragmentTransaction.replace(R.id.realtabcontent, Fragment_canvas_file_list);
        fragmentTransaction.commit();
    }

    /**
     * new_file_flg 1 saves the current name in note_canvas_file_nm_pre, clears the name and option
     * 21, and marks the fragment as a new file. Any other value stores file_nm as the current
     * name.
     */
    public void call_Fragment_note_canvas(int new_file_flg, String file_nm) {
        Fragment_canvas = new Fragment_canvas();

        if(new_file_flg == 1) {
            note_canvas_file_nm_pre = note_canvas_file_nm;
            set_note_canvas_file_nm("");
            Fragment_canvas.canvas_new_file_flg = 1;
        } else {
            set_note_canvas_file_nm(file_nm);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.disp_in_animation, R.anim.disp_out_animation);
        fragmentTransaction.replace(R.id.realtabcontent, Fragment_canvas);
        // commitAllowingStateLoss does not throw when the state is already saved, which a plain
        // commit would.
        fragmentTransaction.commitAllowingStateLoss();

        // Header restyling runs after the transaction is queued.
        chg_disp_note_canvas();
    }

    /**
     * Shows the about fragment and switches the header and mode values to about.
     */
    public void call_Fragment_about() {
        list_ctgid = 0;
        Fragment_about fragment_about = new Fragment_about();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.realtabcontent, fragment_about);
        fragmentTransaction.commit();
        chg_disp_about();
    }

    public void call_Fragment_ctg_nmt() {
        DialogFragment dialog = new DialogFragment_ctg_mnt();
        // FragmentManagerオブジェクトを取得
        manager = getSupportFragmentManager();
        //表示するメッセージの文字列をBundleオブジェへセット
        Bundle args = new Bundle();

        //引数を渡す
        ((DialogFragment_ctg_mnt) dialog).setArguments(args);//bundleをセット
        dialog.show(manager, "dialog");
    }

    /**
     * The result comes back in onActivityResult under RC_Activity_set_option.
     */
    public void call_menu04() {
        Intent intent = new Intent(getApplicationContext(), Activity_set_option.class);
        startActivityForResult(intent, RC_Activity_set_option);
    }
    public void call_menu_st() {
        new DialogFragment_st().show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Stores the theme and restarts, since the theme is applied only in onCreate.
     */
    public void set_app_color(int color_flg) {
        this.option_ary = set_option.get_option(getApplicationContext());
        this.option_ary[3] = String.valueOf(color_flg);// テーマ色
        set_option.set_option(getApplicationContext(), this.option_ary, 0);
        restart();
    }

    public void call_menu_help() {
        //FragmentManagerオブジェクトを取得
        new DialogFragment_help().show(getSupportFragmentManager(), "dialog");
    }

    public void call_menu_widget_help() {
        DialogFragment dialog = new DialogFragment_widget_help();
        // FragmentManagerオブジェクトを取得
        manager = getSupportFragmentManager();
        //表示するメッセージの文字列をBundleオブジェへセット
        Bundle args = new Bundle();

        //引数を渡す
        ((DialogFragment_widget_help) dialog).setArguments(args);//bundleをセット
        dialog.show(manager, "dialog");
    }

    public void set_opt_menu_ClickListener(final LinearLayout menu03_ll) {
        menu03_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_ctgid = 0;
                // The popup is anchored at the tab's position on screen.
                int posion[] = new int[2];
                v.getLocationOnScreen(posion);
                Point point = new Point();
                point.x = posion[0];
                point.y = posion[1];
                show_set_opt_popup(MainActivity.this, point);
            }
        });
    }
    /**
     * Builds a focusable popup from layout_set_opt_menu at the given point, shifted 20 px left and
     * 50 px down.
     */
    private void show_set_opt_popup(final Activity context, Point point) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popup_view = inflater.inflate(R.layout.layout_set_opt_menu, null);

        changeStatusPopUp = new PopupWindow(context);
        changeStatusPopUp.setContentView(popup_view);
        changeStatusPopUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setFocusable(true);
        changeStatusPopUp.setBackgroundDrawable(new ColorDrawable(Color.RED));
        changeStatusPopUp.setBackgroundDrawable(new BitmapDrawable());
        changeStatusPopUp.showAtLocation(popup_view, Gravity.NO_GRAVITY, point.x - 20, point.y + 50);

        // Only item01_tr and item03_tr get handlers here, and both route through
        // set_opt_menu_item.
        TableRow item01_tr = (TableRow) popup_view.findViewById(R.id.item01_tr);
        item01_tr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_opt_menu_item(R.id.item01_tr);
            }
        });
        TableRow item03_tr = (TableRow) popup_view.findViewById(R.id.item03_tr);
        item03_tr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_opt_menu_item(R.id.item03_tr);
            }
        });
    }
    /**
     * item01 opens the options screen and item02 a menu dialog. item03 opens the canvas list
     * overlay in mode 1, but only while disp_mode_flg is 3. The popup is dismissed afterwards in
     * every case.
     */
    public void set_opt_menu_item(int id) {
        if(id == R.id.item01_tr) {
            call_menu04();// 環境設定メニュー
        } else if(id == R.id.item02_tr) {
            call_menu03_03();
        } else if(id == R.id.item03_tr) {// ノートキャンバス
            if(disp_mode_flg == 3) {
                call_canvas_file_list(1, "");
            }
        }

        if ((changeStatusPopUp != null) && (changeStatusPopUp.isShowing() == true)) {
            changeStatusPopUp.dismiss();
        }
    }

    private void show_tool_popup(final Activity context, Point point) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Kept in a field so tool_manu_disp can later change the label inside this popup.
        layout_note_tool_manu = inflater.inflate(R.layout.layout_note_tool_menu, null);

        changeStatusPopUp = new PopupWindow(context);
        changeStatusPopUp.setContentView(layout_note_tool_manu);
        changeStatusPopUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setFocusable(true);
        changeStatusPopUp.setBackgroundDrawable(new ColorDrawable(Color.RED));
        changeStatusPopUp.setBackgroundDrawable(new BitmapDrawable());
        changeStatusPopUp.showAtLocation(layout_note_tool_manu, Gravity.NO_GRAVITY, point.x - 20, point.y + 50);

        ImageButton tool_close_btn = (ImageButton) layout_note_tool_manu.findViewById(R.id.tool_close_btn);
        tool_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((changeStatusPopUp != null) && (changeStatusPopUp.isShowing() == true)) {
                    changeStatusPopUp.dismiss();
                }
            }
        });

        set_option.get_option(getApplicationContext());

    }

    public void tool_manu_disp_ClickListener(TextView tool_manu_disp) {
        tool_manu_disp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tool_manu_disp();
            }
        });
    }
    /**
     * Toggles option 17: "0" becomes "1" and any other value becomes "0", while a null value is
     * saved unchanged. The popup label changes only if the tool popup was inflated.
     */
    public void tool_manu_disp() {
        String[] option_tmp = set_option.get_option(getApplicationContext());
        if(option_tmp[17] != null){
            if(option_tmp[17].equals("0")) {
                option_tmp[17] = "1";
                if(layout_note_tool_manu != null) {
                    TextView tool_manu_disp = (TextView) layout_note_tool_manu.findViewById(R.id.tool_manu_disp);
                    tool_manu_disp.setText(getString(R.string.tool_manu_disp));
                }
            } else {
                option_tmp[17] = "0";
                if(layout_note_tool_manu != null) {
                    TextView tool_manu_disp = (TextView) layout_note_tool_manu.findViewById(R.id.tool_manu_disp);
                    tool_manu_disp.setText(getString(R.string.tool_manu_close));
                }
            }
        }
        set_option.set_option(getApplicationContext(), option_tmp, 0);
    }

    public void set_note_canvas_ll_ClickListener(LinearLayout ll) {
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the canvas for the current note_canvas_file_nm.
                call_Fragment_note_canvas(0, note_canvas_file_nm);
            }
        });
    }

    public void set_note_canvas_list_ll_ClickListener(LinearLayout ll) {
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_Fragment_canvas_file_list("");
            }
        });
    }

    public void set_full_screen_ClickListener(ImageButton full_screen) {
        full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chg_full_screen();
            }
        });
    }
    /**
     * Toggles between 0 and 1. Leaving full screen shows table00 again, while footer_ll stays
     * hidden in both directions.
     */
    public void chg_full_screen() {
        if(full_screen_flg == 0) {
            table00.setVisibility(View.GONE);
            footer_ll.setVisibility(View.GONE);
            ImageView imageView = findViewById(R.id.full_screen);
            imageView.setImageResource(R.drawable.ic_baseline_fullscreen_exit_50);
            full_screen_flg = 1;
        } else {
            if(full_screen_flg == 1) {
                table00.setVisibility(View.VISIBLE);
                footer_ll.setVisibility(View.GONE);
                ImageView imageView = findViewById(R.id.full_screen);
                imageView.setImageResource(R.drawable.ic_baseline_fullscreen_50);
                set_option.get_option(getApplicationContext());
                full_screen_flg = 0;
            }
        }
    }

    /**
     * Example: "sky" gives "sky", then a full-width hyphen (U+FF0D), then the app title. A null or
     * empty title gives the app title alone.
     */
    public String set_app_title(String a_title) {
        String return_str = "";
        if((a_title != null) && (a_title.equals("") == false)) {
            return_str = a_title + "\uff0d" + getString(R.string.app_title);
        } else {
            return_str = getString(R.string.app_title);
        }

        return return_str;

    }

    /**
     * Puts Fragment_tab_open into realtabcontent without touching the header or the mode values.
     */
    public void tab_open() {
        Fragment_tab_open fragment_tab_open = new Fragment_tab_open();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.realtabcontent, fragment_tab_open);// Fragment_tab_open
        fragmentTransaction.commit();
    }

    /**
     * Returns 0 if RECORD_AUDIO is granted, otherwise -1 after requesting it. call_han_flg is
     * stored before the check.
     */
    public int chk_rec_permission(int call_han_flg) {
        this.call_han_flg = call_han_flg;
        int hasPermission = -1;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSIONS_RECORD_AUDIO);
        } else {
            hasPermission = 0;
        }
        return hasPermission;
    }

    public void chk_keyboard(int keyboard_flg) {

    }

    /**
     * Empty, so super.onBackPressed is never called from here; the back key is handled in
     * onKeyDown.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onUserLeaveHint() {

    }

    /**
     * Sends only when both subject and text are non-empty. An empty text shows msg_034, while an
     * empty subject with a text shows nothing.
     */
    public void text_send(String subject, String text) {
        if((subject != null) && (subject.equals("") ==false) && (text != null) && (text.equals("") ==false)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String[] address = new String[1];
            address[0] = "";//to address

            intent.putExtra(Intent.EXTRA_EMAIL, address);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject); //subject
            intent.putExtra(Intent.EXTRA_TEXT, text);//message body

            // NEW_TASK together with MULTIPLE_TASK opens the chooser in a separate task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(Intent.createChooser(intent, null));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "There are no email clients installed.", android.widget.Toast.LENGTH_SHORT).show();
            }
        } else {
            if((text == null) || (text.equals(""))) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_034), android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Shares the app title and the store link as plain text. The stored tab number is parsed
     * first, so a non-numeric value throws before the chooser opens.
     */
    public void set_app_share_ClickListener() {
        String activity_no_tmp = common_item.get_tab_no(getApplicationContext());//プリファレンスから取得
        int activity_no = Integer.parseInt(activity_no_tmp);

        String subject = getString(R.string.app_title);
        String text = "";
        text = subject
                + "\n" +
                "https://play.google.com/store/apps/details?id=net.dalberen.note_drawing_01.note_drawing_01";

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String[] address = new String[1];
        address[0] = "";//to address

        intent.putExtra(Intent.EXTRA_EMAIL, address);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject); //subject
        intent.putExtra(Intent.EXTRA_TEXT, text);//message body

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "There are no app clients installed.", android.widget.Toast.LENGTH_SHORT).show();
        }
    }


    public void call_DialogFragment_note_canvas_color_ClickListener(ImageButton canvas_color) {
        canvas_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager = getSupportFragmentManager();
                new DialogFragment_note_canvas_color().show(manager, "dialog");
            }
        });
    }
    public void call_DialogFragment_note_canvas_pen_type_ClickListener(ImageButton canvas_pen_type) {
        canvas_pen_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between pen types 0 and 1 on the fragment's own canvas view. Type 1
                // shows the brush icon and hides undo and redo, and type 0 restores them;
                // canvas_pen_type_flg mirrors the type.
                if((Fragment_canvas != null)&&(Fragment_canvas.note_CanvasView != null)) {
                    if(Fragment_canvas.note_CanvasView.canvas_pen_type_flg == 0) {
                        Fragment_canvas.note_CanvasView.set_pen_type(1);
                        MainActivity.this.canvas_pen_type.setImageResource(R.drawable.ic_brush_black_50dp);
                        canvas_pen_type_flg = 1;
                        canvas_return.setVisibility(View.GONE);
                        canvas_forward.setVisibility(View.GONE);
                    } else {
                        Fragment_canvas.note_CanvasView.set_pen_type(0);
                        MainActivity.this.canvas_pen_type.setImageResource(R.drawable.note_icon);
                        canvas_pen_type_flg = 0;
                        canvas_return.setVisibility(View.VISIBLE);
                        canvas_forward.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void call_DialogFragment_note_canvas_new_file_ClickListener(ImageButton canvas_new_file) {
        canvas_new_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while canvas_reset_btn_flg is 1.
                if(canvas_reset_btn_flg == 0) {
                    call_note_canvas_new_file();
                }
            }
        });
    }
    /**
     * Creates the fragment if none exists. In mode 4 the current canvas is cleared in place, and
     * in any other mode a new canvas fragment opens.
     */
    public void call_note_canvas_new_file() {
        if( Fragment_canvas == null) {
            Fragment_canvas = new Fragment_canvas();
        }
        // On the canvas, Fragment_canvas keeps the current picture first, so undo can bring it back.
        if(disp_mode_flg == 4) {
            Fragment_canvas.canvas_new_file();
        } else {
            call_Fragment_note_canvas(1, "");
        }
        // Set after either branch, which blocks the new-file button from then on.
        canvas_reset_btn_flg = 1;
    }

    public void call_DialogFragment_note_canvas_save_ClickListener(ImageButton canvas_save) {
        canvas_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the canvas view and its bitmap. A named file is saved at once through the
                // fragment, and an unnamed one opens the new-file dialog.
                if((note_CanvasView != null)&& (note_CanvasView.bitmap != null)) {
                    canvas_bitmap_tmp = note_CanvasView.bitmap;
                    if((note_canvas_file_nm != null)&& (note_canvas_file_nm.equals("") == false)) {
                        Fragment_canvas.canvas_save(note_canvas_file_nm);
                    } else {
                        DialogFragment dialog = new DialogFragment_canvas_new_file();

                        //FragmentManagerを取得
                        manager = getSupportFragmentManager();
                        //表示するメッセージの文字列をBundleオブジェへセット
                        Bundle args = new Bundle();

                        //引数を渡す
                        ((DialogFragment_canvas_new_file) dialog).setArguments(args);//bundleをセット
                        dialog.show(manager, "dialog");
                    }
                }
            }
        });
    }

    public void call_DialogFragment_note_canvas_return_ClickListener(ImageButton canvas_return) {
        canvas_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo, which does nothing before the canvas view exists.
                if(note_CanvasView != null) {
                    note_CanvasView.canvas_back();
                }
            }
        });
    }

    public void call_DialogFragment_note_canvas_forward_ClickListener(ImageButton canvas_forward) {
        canvas_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redo, with the same null guard as undo.
                if(note_CanvasView != null) {
                    note_CanvasView.canvas_forward();
                }
            }
        });
    }

    public void call_DialogFragment_note_canvas_font_size_ClickListener(LinearLayout canvas_font_size_img_ll) {
        canvas_font_size_img_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager = getSupportFragmentManager();
                new DialogFragment_note_canvas_font_size().show(manager, "dialog");
            }
        });
    }

    /**
     * Writes st_str to a file in the save folder, creating the folder first. If the folder cannot
     * be made it returns without writing.
     */
    public void st_file_save(String target_file_nm, String st_str) {
        FileWriter fw;
        String sv_seve_dir = "";

        sv_seve_dir = common.get_seve_dir(getApplicationContext());
        File folder = new File(sv_seve_dir);
        if (folder.exists() == false) {
            if (!(folder.mkdirs())) {
                return;
            }
        }

        String full_path = sv_seve_dir + "/" + target_file_nm;
        try {
            fw = new FileWriter(full_path);
            fw.write(st_str);
            fw.flush();
            fw.close();
        } catch (IOException e) {
            // A write error is only printed, and the media scan still runs.
            e.printStackTrace();
        }
        File file = new File(full_path);
        // The media scan adds the file to the media store; the completion callback does nothing.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                // 完了後の処理
            }
        });
    }

    // -------------------- サービス:IntentService_make_dir
    public void sv_make_dir(int save_madia_flg) {
        // Android 8.0 (API 26) and later restrict starting services from the background, so those
        // versions start IntentService_make_dir as a foreground service, while older ones start
        // Service_make_dir normally. Every sv_ method below makes the same choice.
        Intent intent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(getApplicationContext(), IntentService_make_dir.class);
        } else {
            intent = new Intent(getApplicationContext(), Service_make_dir.class);
        }

        intent.putExtra("save_madia_flg", save_madia_flg);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    // -------------------- サービス:IntentService_canvas_file_copy
    public int sv_canvas_file_copy(int mode_flg, String moto_file_nm, String saki_file_nm, String moto_dir, String saki_dir, int end_flg) {
        // Returns 0 as soon as the request is sent; the copy runs later in the service.
        Intent intent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(getApplicationContext(), IntentService_canvas_file_copy.class);
        } else {
            intent = new Intent(getApplicationContext(), Service_canvas_file_copy.class);
        }

        intent.putExtra("mode_flg", mode_flg);
        intent.putExtra("moto_file_nm", moto_file_nm);
        intent.putExtra("saki_file_nm", saki_file_nm);
        intent.putExtra("moto_dir", moto_dir);
        intent.putExtra("saki_dir", saki_dir);
        intent.putExtra("end_flg", end_flg);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        return 0;
    }

    // -------------------- サービス:IntentService_canvas_file_save
    public int sv_canvas_file_save(String note_canvas_file_nm, String cnv_img_path) {
        // Returns 1 when a save request was sent, and 0 when there was no bitmap or
        // common.ex_bitmap_str gave null. note_CanvasView must be set, as it is read without a
        // check.
        int store_canvas_date = 0;

        canvas_bitmap_tmp = note_CanvasView.bitmap;
        if(canvas_bitmap_tmp != null) {
            store_canvas_date = 1;
        }

        if (store_canvas_date == 1) {
            String bitmap_son_tmp = common.ex_bitmap_str(canvas_bitmap_tmp);

            Intent intent;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(getApplicationContext(), IntentService_canvas_file_save.class);
            } else {
                intent = new Intent(getApplicationContext(), Service_canvas_file_save.class);
            }

            // Stops any save service of the same class before the new request is started.
            stopService(intent);

            if(bitmap_son_tmp != null) {
                int bitmap_son_length = 50000;// 分割サイズ
                // The piece count is based on a 50000-character split: 120000 characters gives
                // ceil(2.4) = 3 pieces of 40000, and 80000 gives 2 pieces of 40000. Counts above 3
                // still use three pieces while split_cnt carries the computed count, so 200000
                // characters sends split_cnt 4 with pieces of 66666, 66666 and 66668.
                double num = Math.ceil((double) bitmap_son_tmp.length() / (double) bitmap_son_length);
                int store_file_cnt = (int) num;
                intent.putExtra("note_canvas_file_nm", note_canvas_file_nm);
                intent.putExtra("cnv_img_path", cnv_img_path);
                intent.putExtra("split_cnt", store_file_cnt);

                set_bitmap_file_obj bitmap_str_01, bitmap_str_02, bitmap_str_03;
                int son_length = 0;

                // One piece: the whole string.
                if (store_file_cnt == 1) {
                    son_length = (bitmap_son_tmp.length()) / 1;
                    bitmap_str_01 = new set_bitmap_file_obj(bitmap_son_tmp.substring(0, son_length));

                    intent.putExtra("bitmap_str_01", bitmap_str_01);
                } else if (store_file_cnt == 2) {
                    // Two pieces: the first is half rounded down and the second takes the rest, so
                    // 100001 characters splits into 50000 and 50001.
                    son_length = (int) Math.floor((bitmap_son_tmp.length()) / 2);
                    bitmap_str_01 = new set_bitmap_file_obj(bitmap_son_tmp.substring(0, son_length));
                    bitmap_str_02 = new set_bitmap_file_obj(bitmap_son_tmp.substring(son_length, bitmap_son_tmp.length()));

                    intent.putExtra("bitmap_str_01", bitmap_str_01);
                    intent.putExtra("bitmap_str_02", bitmap_str_02);
                } else {
                    // Three pieces, the last taking the remainder. An empty string gives count 0
                    // and also lands here, with three empty pieces.
                    son_length = (int) Math.floor((bitmap_son_tmp.length()) / 3);
                    bitmap_str_01 = new set_bitmap_file_obj(bitmap_son_tmp.substring(0, son_length));
                    bitmap_str_02 = new set_bitmap_file_obj(bitmap_son_tmp.substring(son_length, son_length * 2));
                    bitmap_str_03 = new set_bitmap_file_obj(bitmap_son_tmp.substring(son_length * 2, bitmap_son_tmp.length()));

                    intent.putExtra("bitmap_str_01", bitmap_str_01);
                    intent.putExtra("bitmap_str_02", bitmap_str_02);
                    intent.putExtra("bitmap_str_03", bitmap_str_03);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            } else {
                // No string to send, so the result is 0 and no service is started.
                store_canvas_date = 0;
            }
        }
        return store_canvas_date;
    }

    // -------------------- サービス:IntentService_file_del
    public int sv_file_del(int mode_flg, String file_nm, String folder_nm) {
        // Returns 0 once the request is sent; list_reload_receiver refreshes the list when the
        // service reports sv_file_del.
        Intent intent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(getApplicationContext(), IntentService_file_del.class);
        } else {
            intent = new Intent(getApplicationContext(), Service_file_del.class);
        }

        intent.putExtra("mode_flg", mode_flg);
        intent.putExtra("file_nm", file_nm);
        intent.putExtra("folder_nm", folder_nm);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        return 0;
    }

    // -------------------- サービス:IntentService_canvas_file_mv
    public int sv_canvas_file_mv(int mode_flg, String moto_file_nm, String saki_file_nm, String moto_dir, String saki_dir) {
        // Returns 0 once the request is sent; a sv_canvas_file_mv broadcast later triggers the
        // list reload.
        Intent intent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(getApplicationContext(), IntentService_canvas_file_mv.class);
        } else {
            intent = new Intent(getApplicationContext(), Service_canvas_file_mv.class);
        }

        intent.putExtra("mode_flg", mode_flg);
        intent.putExtra("moto_file_nm", moto_file_nm);
        intent.putExtra("saki_file_nm", saki_file_nm);
        intent.putExtra("moto_dir", moto_dir);
        intent.putExtra("saki_dir", saki_dir);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        return 0;
    }

    /**
     * Finds the task whose column 10 equals the name returned by common.del_extension and returns
     * its column 0 as an int. It returns 0 when no task matches or the stripped name is empty.
     */
    public int get_tid(String target_file_nm) {
        String note_file_nm02 = "";

        int return_int = 0;
        note_file_nm02 = common.del_extension(target_file_nm);

        DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
        String[][] task_ary = databaseHelper.readData_task(0,0);

        for(int i=0;i<task_ary.length;i++) {
            String tt = task_ary[i][10];
            if((target_file_nm != null) && (note_file_nm02.equals("") == false) ) {
                if((tt != null) && (tt.equals("") == false)) {
                    if(note_file_nm02.equals(tt)) {
                        return_int = Integer.parseInt(task_ary[i][0]);
                        // Setting i to the length ends the loop at the first match.
                        i = task_ary.length;
                    }
                }
            }
        }

        return return_int;
    }

    /**
     * Moves the file, keeping its name, from the base folder (empty moto_dir) into grbg_dir
     * through the move service in mode 0. It always returns 0.
     */
    public int mv_canvas_file_brbg(String target_file_nm) {
        String moto_file_nm = "";
        String saki_file_nm = "";
        if((target_file_nm != null) && (target_file_nm != null)) {
            moto_file_nm = target_file_nm;
            saki_file_nm = target_file_nm;

            sv_canvas_file_mv(0, moto_file_nm, saki_file_nm, "", grbg_dir);
        }
        return 0;
    }

    /**
     * Steps disp_mode_cnt by the sign of mv_flg and wraps it into 0 to 2.
     */
    public void chg_disp(int mv_flg) {
        if(mv_flg != 0) {
            if(mv_flg > 0) {
                disp_mode_cnt++;
            } else if(mv_flg < 0) {
                disp_mode_cnt--;
            }
        }

        // Example: 2 with +1 becomes 3 and wraps to 0, and 0 with -1 becomes -1 and wraps to 2. A
        // 3 set by a screen switch wraps to 0 even with mv_flg 0.
        if(disp_mode_cnt > 2) {
            disp_mode_cnt = 0;
        }
        if(disp_mode_cnt < 0) {
            disp_mode_cnt = 2;
        }

    }

    /**
     * List screen: the list tab gets app_icon_color, while the canvas tab and menu get
     * app_icon_color02. Both footers are hidden and full screen is left.
     */
    public void chg_disp_note_canvas_list() {

        int app_title_foreground_color = common.get_color(this, R.attr.app_icon_color);
        int app_title_background_color02 = common.get_color(this, R.attr.app_icon_color02);
        note_canvas_list_text.setTextColor(app_title_foreground_color);
        note_canvas_list_icon.setColorFilter(app_title_foreground_color, PorterDuff.Mode.SRC_IN);
        note_canvas_text.setTextColor(app_title_background_color02);
        note_canvas_icon.setColorFilter(app_title_background_color02,PorterDuff.Mode.SRC_IN);
        menu03_text.setColorFilter(app_title_background_color02,PorterDuff.Mode.SRC_IN);

        // Setting 1 before chg_full_screen forces its exit branch, so the header is shown whatever
        // state it was in.
        full_screen_flg = 1;
        chg_full_screen();
        footer_ll.setVisibility(View.GONE);
        footer_canvas_ll.setVisibility(View.GONE);

        disp_mode_cnt = 3;// リスト表示
        disp_mode_flg = 3;
        rec_mode_flg = 1;
    }

    /**
     * Canvas screen: mirrors chg_disp_note_canvas_list with the canvas footer shown and the tab
     * colours swapped. The mode values end up the same, with disp_mode_flg 3.
     */
    public void chg_disp_note_canvas() {

        footer_ll.setVisibility(View.GONE);
        footer_canvas_ll.setVisibility(View.VISIBLE);

        int app_title_foreground_color = common.get_color(this, R.attr.app_icon_color);
        int app_title_background_color02 = common.get_color(this, R.attr.app_icon_color02);
        note_canvas_list_text.setTextColor(app_title_background_color02);
        note_canvas_list_icon.setColorFilter(app_title_background_color02, PorterDuff.Mode.SRC_IN);
        note_canvas_text.setTextColor(app_title_foreground_color);
        note_canvas_icon.setColorFilter(app_title_foreground_color, PorterDuff.Mode.SRC_IN);
        menu03_text.setColorFilter(app_title_background_color02,PorterDuff.Mode.SRC_IN);

        full_screen_flg = 1;
        chg_full_screen();

        disp_mode_cnt = 3;
        disp_mode_flg = 3;
        rec_mode_flg = 1;

    }

    /**
     * About screen: dims the canvas tab and menu, hides both footers and sets the mode values to
     * 1.
     */
    public void chg_disp_about() {

        int app_title_foreground_color = common.get_color(this, R.attr.app_title_background);
        int app_title_background_color02 = common.get_color(this, R.attr.app_title_background02);
        note_canvas_text.setTextColor(app_title_background_color02);
        note_canvas_icon.setColorFilter(app_title_background_color02,PorterDuff.Mode.SRC_IN);
        menu03_text.setColorFilter(app_title_background_color02,PorterDuff.Mode.SRC_IN);

        footer_ll.setVisibility(View.GONE);
        footer_canvas_ll.setVisibility(View.GONE);

        disp_mode_cnt = 1;// about画面
        disp_mode_flg = 1;
        rec_mode_flg = 1;
    }

    /**
     * Maps the language id through common.get_lang_val, then updates the default locale and the
     * resource configuration.
     */
    void setLocale(int lang) {
        String lang_str = "";
        lang_str = common.get_lang_val(lang);
        Locale locale;
        // "zh-rTW" is in Android resource-qualifier form, which new Locale would take as a
        // language name, so it is mapped to Locale.TAIWAN instead.
        if(lang_str.equals("zh-rTW")) {
            locale = Locale.TAIWAN;
        } else {
            locale = new Locale(lang_str);
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,null);
    }

    public String[] get_out_file(String a_str) {
        String ary[] = new String[3];
        String[] temp_ary;
        int ii = 0;
        String uri_str = "";
        String file_nm = "";
        if((a_str != null)&&(a_str.equals("") == false)) {
            a_str = common.string_decode(a_str);
            if(a_str.indexOf("file://") >= 0) {
                temp_ary = a_str.split("file://",-1);
                if(temp_ary.length > 1) {
                    a_str = temp_ary[1];
                    ii = 1;
                } else {
                    if(temp_ary.length == 0) {
                        a_str = temp_ary[0];
                        ii = 1;
                    }
                }
                if(ii >= 1) {
                    // Everything before the last slash is the folder and the rest is the file
                    // name. With no slash, lastIndexOf returns -1 and substring throws.
                    ii = a_str.lastIndexOf("/");
                    uri_str = a_str.substring(0, ii);
                    file_nm = a_str.substring(ii+1, a_str.length());
                    file_nm = common.string_decode(file_nm);
                    ary[0] = file_nm;
                    ary[2] = a_str;
                }
            }
        }
        return ary;
    }

    /**
     * Negative modes show nothing, and manager must already be set by an earlier call.
     */
    public void call_DialogFragment_msg(int msg_mode_flg) {
        if (msg_mode_flg >= 0) {
            DialogFragment dialog = new DialogFragment_msg();
            ((DialogFragment_msg) dialog).msg_mode_flg = msg_mode_flg;
            dialog.show(manager, "dialog");
        }
    }

    /**
     * Handles the message dialog's answer. Codes 2 and 5 act, and the rest do nothing.
     */
    public void rt_DialogFragment_msg(int msg_value) {
        switch(msg_value) {
            // The leading zeros make these octal literals, which for 0 to 6 equal their decimal
            // values.
            case 0000:
                break;
            case 0001:
                break;
            case 0002:
                // Code 2 confirms closing. super.finish bypasses the overridden finish and its
                // dialog.
                super.finish();
                break;
            case 0003:
                break;
            case 0004:
                break;
            case 0005:
                // Code 5 discards the current canvas: the file moves to grbg_dir and the list
                // reloads without that name. Only the field is cleared afterwards, so option 21
                // still holds the name.
                int mv_flg = mv_canvas_file_brbg(note_canvas_file_nm);
                call_Fragment_canvas_file_list(note_canvas_file_nm);
                note_canvas_file_nm = "";
                break;
            case 0006:
                break;
        }
    }

    // 設定関係
    public void set_note_canvas_file_nm(@Nullable String target_str) {
        // A null name is ignored; otherwise the field and option 21 are updated together.
        if(target_str != null) {
            this.note_canvas_file_nm = target_str;
            String[] option_tmp = set_option.get_option(getApplicationContext());
            option_tmp[21] = this.note_canvas_file_nm;
            set_option.set_option(getApplicationContext(), option_tmp, 0);
        }
    }

    /**
     * Stores the scale and both sizes together without checking them.
     */
    public void set_canvas_size_scale(double target_double, int target_int_w, int target_int_h) {
        this.canvas_size_scale = target_double;
        this.canvas_size_scale_w = target_int_w;
        this.canvas_size_scale_h = target_int_h;
    }

    /**
     * An unset scale of 0 is turned into 1.00 and kept, so callers never get 0.
     */
    public double get_canvas_size_scale() {
        if(this.canvas_size_scale == 0) {
            this.canvas_size_scale = 1.00;
        }
        return this.canvas_size_scale;
    }

    /**
     * Returns set_option.opt_reflash_flg and toasts msg_048 when it is non-zero.
     */
    public int chk_opt_reflash() {
        int return_int = 0;

        if(set_option != null) {
            return_int = set_option.opt_reflash_flg;
            if(return_int != 0) {
                Toast.makeText(MainActivity.this, getString(R.string.msg_048), android.widget.Toast.LENGTH_SHORT).show();
            }
        }

        return return_int;
    }

}
