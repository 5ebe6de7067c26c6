/*
 * Persists the note app's twenty-six option strings, indices 0 to 25, which live in static fields
 * shared by every instance. set_option copies an array into those fields and writes them one per
 * line to the private file set_option.csv. When chk_option_ary passes, it also saves the same text
 * as a backup through common.file_pref_save, and it caches the array in Application_main.
 * get_option returns that cached array or falls back to upd_option. upd_option reads the file,
 * validates it and falls back to the backup; if both are invalid, it rewrites everything from the
 * current static values and shows a toast through Service_disp_toast_msg.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Instances hold only the file names, the array size and the last array built. The option values
 * themselves are static, so a value set through one instance is seen by all.
 */
public class set_option {

    /**
     * p_option_ary needs entries at indices 0 to 25, or an ArrayIndexOutOfBoundsException is
     * thrown before anything is written. The static fields are overwritten first, so later
     * upd_option calls start from these values even when the file write fails.
     */
    public void set_option(Context p_context, String[] p_option_ary, int p_mode) {
        save_media     = p_option_ary[0];
        auto_save      = p_option_ary[1];
        sort_flg       = p_option_ary[2];
        color_flg      = p_option_ary[3];
        text_size_flg  = p_option_ary[4];    //1:フォントサイズ大、2:フォントサイズ中、3:フォントサイズ小
        open_len_mn_flg = p_option_ary[5];   //下メニュー展開/非展開
        open_srh_mn_flg = p_option_ary[6];   //検索メニュー展開/非展開
        open_rep_mn_flg = p_option_ary[7];   //繰り返し日程メニュー展開/非展開
        open_gyo_mn_flg = p_option_ary[8];   //行頭タグメニュー展開/非展開
        lang            = p_option_ary[9];   //表示言語 0:自動設定、1:日本語、2:英語、3:韓国語、4:簡体中国語、5:繁体中国語
        pre_aldate      = p_option_ary[10];  //直前のアラーム日付時刻
        disp_keyboard_flg = p_option_ary[11];   //キーボード表示フラグ 0:非表示、1:表示　*画面ローテーションでも継承
        tag_gyo_mn_flg  = p_option_ary[12];      //タグメニュー展開/非展開
        task_list_mode_flg = p_option_ary[13];   //タスクリスト一覧時差の表示モード 0:表示のみ、1:編集
        open_file_nm    = p_option_ary[14];      //操作中ファイル名(画面を終了していない状態でメモを終了した場合に継承する)
        cl_list_mode_flg = p_option_ary[15];    //カレンダー月表示時の表示モード 0:表示のみ、1:編集
        st_flg          = p_option_ary[16];  //st_flg 0:定常起動、1:App_Widget、2:通知、 *この値を使って3種類の動きの違いを分ける
        menu_icon_disp_flg = p_option_ary[17]; //上メニューアイコン表示フラグ 0:表示しない、1:表示する
        font_color_flg =  p_option_ary[18];    //フォント表示色フラグ 0:明るめ,文字として読みやすい色 1:暗め,文字として少しくすんだ色 2:暗め,文字として読みやすい色
        text_size =  p_option_ary[19];        //文字サイズ
        access_cnt = p_option_ary[20];
        note_canvas_file_nm = p_option_ary[21]; //canvas作成対象ファイル名
        set_opt_file_mv_flg = p_option_ary[22];   //set_option_pre.csvからset_option.csvへの移行済みフラグ
        set_wg_cl_gr_yyyy_mm = p_option_ary[23]; //set_wg_cl_gr_l_yyyy_mmを参照する時にこの中に入っている日付と一致するかをチェックする
        set_wg_cl_gr_l_yyyy_mm = p_option_ary[24]; //カレンダーのwidegetからアプリを起動したときに設定する年月 *保存したcl日付情報を参照する時の使う
        set_task_icon  = p_option_ary[25];      //タスク項目のシールアイコン表示/非表示

        // Stays empty when save_media is null or empty; then no file is written, and any backup
        // saved below holds an empty string.
        String save_text = "";

        if (save_media != null && save_media.length() != 0) {
            // Puts one value per line in array order, with no newline after the last value. So 26
            // values give exactly 26 lines, and upd_option's newline split of the backup yields 26
            // entries.
            save_text = save_media+"\n";
            save_text+=auto_save + "\n";
            save_text+=sort_flg + "\n";
            save_text+=color_flg + "\n";
            save_text+=text_size_flg + "\n";
            save_text+=open_len_mn_flg + "\n";
            save_text+=open_srh_mn_flg + "\n";
            save_text+=open_rep_mn_flg + "\n";
            save_text+=open_gyo_mn_flg + "\n";
            save_text+=lang + "\n";
            save_text+=pre_aldate + "\n";
            save_text+=disp_keyboard_flg + "\n";
            save_text+=tag_gyo_mn_flg + "\n";
            save_text+=task_list_mode_flg + "\n";
            save_text+=open_file_nm + "\n";
            save_text+=cl_list_mode_flg + "\n";
            save_text+=st_flg + "\n";
            save_text+=menu_icon_disp_flg + "\n";
            save_text+=font_color_flg + "\n";
            save_text+=text_size + "\n";
            save_text+=access_cnt + "\n";
            save_text+=note_canvas_file_nm + "\n";
            save_text+=set_opt_file_mv_flg + "\n";   //set_option_pre.csvからset_option.csvへの移行済みフラグ
            save_text+=set_wg_cl_gr_yyyy_mm + "\n";
            save_text+=set_wg_cl_gr_l_yyyy_mm + "\n";
            save_text+=set_task_icon;


            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces any previous contents, so the file holds only the latest
                // save. An exception is only printed, and the backup and cache steps below still
                // run.
                fos = p_context.openFileOutput( set_option_nm, Context.MODE_PRIVATE );
                fos.write( save_text.getBytes() );
                fos.close();
            } catch ( Exception e2 ) {
                e2.printStackTrace();
            }
        }

        //プリファレンス保存
        int chk_rc = chk_option_ary(p_option_ary);
        // The backup is replaced only when the numeric fields pass chk_option_ary, so a set
        // failing those checks leaves the previous backup in place. This step runs even when the
        // file write above was skipped or failed.
        if (chk_rc == 0) {
            common.file_pref_save(p_context, set_option_pre_nm, save_text);
        }

        //オプション設定配列保存
        Application_main wtcpl = (Application_main) p_context.getApplicationContext();
        // Caching here lets get_option return the array without reading the file again.
        wtcpl.set_option_ary(p_option_ary);
    }

    //オプション設定配列取得
    public String[] get_option(Context p_context) {
        // Only when Application_main holds no array does this load from storage. A load that
        // succeeds without reaching the reset path does not fill the cache, so the next call reads
        // the file again.
        Application_main wtcpl = (Application_main) p_context.getApplicationContext();
        option_ary = wtcpl.get_option_ary();
        if (option_ary == null) {
            option_ary = upd_option(p_context);
        }
        return option_ary;
    }

    //オプション設定配列更新(保存されているフラグからoption_ary項目に展開の後に参照する用)
    public String[] upd_option(Context p_context) {
        // Starts from the current static values, so any index the file does not supply keeps its
        // static value. On the first load in a process these are the field defaults.
        option_ary = new String[option_ary_limit];
        option_ary[0] = save_media;
        option_ary[1] = auto_save;
        option_ary[2] = sort_flg;
        option_ary[3] = color_flg;
        option_ary[4] = text_size_flg;      //1:フォントサイズ大、2:フォントサイズ中、3:フォントサイズ小
        option_ary[5] = open_len_mn_flg;    //下メニュー展開/非展開
        option_ary[6] = open_srh_mn_flg;    //検索メニュー展開/非展開
        option_ary[7] = open_rep_mn_flg;       //繰り返し日程メニュー展開/非展開
        option_ary[8] = open_gyo_mn_flg;       //行頭タグメニュー展開/非展開
        option_ary[9] = lang;                  //表示言語 0:自動設定、1:日本語、2:英語、3:韓国語、4:簡体中国語、5:繁体中国語
        option_ary[10] = pre_aldate;           //直前のアラーム日付時刻
        option_ary[11] = disp_keyboard_flg;    //キーボード表示フラグ 0:非表示 1:表示 *画面ローテーションでも継承
        option_ary[12] = tag_gyo_mn_flg;       //タグメニュー展開/非展開
        option_ary[13] = task_list_mode_flg;   //タスクリスト一覧時差の表示モード 0:表示のみ 1:編集
        option_ary[14] = open_file_nm;         //操作中ファイル名(画面を終了していない状態でメモを終了した場合に継承する)
        option_ary[15] = cl_list_mode_flg;     //カレンダー月表示時の表示モード 0:表示のみ、1:編集
        option_ary[16] = st_flg;   //st_flg 0:定常起動 1:App_Widget 2:通知 *この値を使って3種類の動きの違いを分ける
        option_ary[17] = menu_icon_disp_flg;       //上メニューアイコン表示フラグ 0:表示しない、1:表示する
        option_ary[18] = font_color_flg;              //フォント表示色フラグ 0:明るめ,文字として読みやすい色 1:暗め,文字として少しくすんだ色 2:暗め,文字として読みやすい色
        option_ary[19] = text_size;                   //文字サイズ
        option_ary[20] = access_cnt;       //access check用CNT
        option_ary[21] = note_canvas_file_nm;       //canvas作成対象ファイル名
        option_ary[22] = set_opt_file_mv_flg;      //set_option_pre.csvからset_option.csvへの移行済みフラグ
        option_ary[23] = set_wg_cl_gr_yyyy_mm;       //set_wg_cl_gr_l_yyyy_mmを参照する時にこの中に入っている日付と一致するかをチェックする
        option_ary[24] = set_wg_cl_gr_l_yyyy_mm;       //カレンダーのwidegetからアプリを起動したときに設定する年月 *保存したcl日付情報を参照する時の使う
        option_ary[25] = set_task_icon;       //タスク項目のシールアイコン表示/非表示

        FileInputStream fis = null;
        BufferedReader br = null;
        InputStreamReader is = null;
        String line = "";

        try {
            int ary_cnt = 0;
            // A missing file throws FileNotFoundException, an IOException caught below. In that
            // case the static-value array is returned and the static fields stay unchanged.
            fis = p_context.openFileInput(this.set_option_nm);
            is = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(is);
            while( (line = br.readLine()) != null ) {
                // Only lines without a comma are taken, filling indices in order. A line such as
                // 1,2 splits into two parts and is skipped without advancing the index, and lines
                // past option_ary_limit are dropped. An empty line is kept as an empty string.
                String ary[] = line.split(",",-1);
                if (ary.length == 1) {
                    if (ary_cnt < option_ary_limit) {
                        option_ary[ary_cnt] = ary[0];
                        ary_cnt++;
                    }
                }
            }
            br.close();

            // Only the numeric indices are checked; text fields such as file names and date
            // strings are not validated.
            int chk_rc = chk_option_ary(option_ary);
            if (chk_rc != 0) {
                // The backup is the newline-joined text built by set_option, so it is split on
                // newlines rather than read line by line.
                String pre_option_text = common.file_pref_open(p_context, set_option_pre_nm);
                int chk_rc_pre = -1;
                // An empty or missing backup counts as invalid, so the reset below runs.
                if (pre_option_text != null && pre_option_text.equals("") == false) {
                    String[] pre_ary = pre_option_text.split("\n",-1);
                    // A backup of fewer than 26 lines (an older version's) counts as invalid too.
                    chk_rc_pre = pre_ary.length < option_ary_limit ? -1 : chk_option_ary(pre_ary);
                    if (chk_rc_pre == 0) {
                        int p_ary_cnt = 0;
                        // pre_ary has at least option_ary_limit entries here, so this copies
                        // entries 0 to option_ary_limit-1 in place and ignores any extra ones.
                        for (int dc = 0; dc < pre_ary.length; dc++) {
                            // Copies at most option_ary_limit entries.
                            if (dc < option_ary_limit) {
                                option_ary[p_ary_cnt] = pre_ary[dc];
                                p_ary_cnt++;
                            }
                        }
                    }
                }
                // Reached only when both the file and the backup fail. The static fields still
                // hold their values from before this call, because they are updated only at the
                // end, so this restores the values last set in this process, or the defaults on a
                // fresh start.
                if (chk_rc != 0 && chk_rc_pre != 0) {
                    option_ary[0] = save_media;
                    option_ary[1] = auto_save;
                    option_ary[2] = sort_flg;
                    option_ary[3] = color_flg;
                    option_ary[4] = text_size_flg;
                    option_ary[5] = open_len_mn_flg;
                    option_ary[6] = open_srh_mn_flg;
                    option_ary[7] = open_rep_mn_flg;
                    option_ary[8] = open_gyo_mn_flg;
                    option_ary[9] = lang;
                    option_ary[10] = pre_aldate;
                    option_ary[11] = disp_keyboard_flg;
                    option_ary[12] = tag_gyo_mn_flg;
                    option_ary[13] = task_list_mode_flg;
                    option_ary[14] = open_file_nm;
                    option_ary[15] = cl_list_mode_flg;
                    option_ary[16] = st_flg;
                    option_ary[17] = menu_icon_disp_flg;
                    option_ary[18] = font_color_flg;
                    option_ary[19] = text_size;
                    option_ary[20] = access_cnt;
                    option_ary[21] = note_canvas_file_nm;  //canvas作成対象ファイル名
                    option_ary[22] = set_opt_file_mv_flg;  //set_option_pre.csvからset_option.csvへの移行済みフラグ
                    option_ary[23] = set_wg_cl_gr_yyyy_mm;       //set_wg_cl_gr_l_yyyy_mmを参照する時にこの中に入っている日付と一致するかをチェックする
                    option_ary[24] = set_wg_cl_gr_l_yyyy_mm;     //カレンダーのwidegetからアプリを起動したときに設定する年月 *保存したcl日付情報を参照する時の使う
                    option_ary[25] = set_task_icon;              //タスク項目のシールアイコン表示/非表示

                    // Rewrites the file, refreshes the backup if the restored values pass the
                    // check, and caches the array. set_option never calls upd_option, so this does
                    // not recurse.
                    set_option(p_context, option_ary, 0);

                    //画面へのメッセージ表示
                    Intent intent_tmg_cng = new Intent(p_context, Service_disp_toast_msg.class);
                    intent_tmg_cng.putExtra("length_flg", 1);
                    intent_tmg_cng.putExtra("toast_msg", p_context.getString(R.string.msg_048));
                    // Android 8.0 (API 26) and later restrict starting background services, so
                    // startForegroundService is used there and startService on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        p_context.startForegroundService(intent_tmg_cng); //8.0対応
                    }else{
                        p_context.startService(intent_tmg_cng);
                    }
                }
            }

            // Copies the chosen array back into the static fields so later set_option and
            // upd_option calls start from the loaded values. This is skipped when an IOException
            // jumps to the catch.
            save_media = option_ary[0];
            auto_save = option_ary[1];
            sort_flg = option_ary[2];
            color_flg = option_ary[3];
            text_size_flg = option_ary[4];
            open_len_mn_flg = option_ary[5];
            open_srh_mn_flg = option_ary[6];
            open_rep_mn_flg = option_ary[7];
            open_gyo_mn_flg = option_ary[8];
            lang = option_ary[9];
            pre_aldate = option_ary[10];
            disp_keyboard_flg = option_ary[11];
            tag_gyo_mn_flg = option_ary[12];
            task_list_mode_flg = option_ary[13];
            open_file_nm = option_ary[14];
            cl_list_mode_flg = option_ary[15];
            st_flg = option_ary[16];
            menu_icon_disp_flg = option_ary[17];
            font_color_flg = option_ary[18];
            text_size = option_ary[19];
            access_cnt = option_ary[20];
            note_canvas_file_nm = option_ary[21];       //canvas作成対象ファイル名
            set_opt_file_mv_flg = option_ary[22];       //set_option_pre.csvからset_option.csvへの移行済みフラグ
            set_wg_cl_gr_yyyy_mm = option_ary[23];      //set_wg_cl_gr_l_yyyy_mmを参照する時にこの中に入っている日付と一致するかをチェックする
            set_wg_cl_gr_l_yyyy_mm = option_ary[24];    //カレンダーのwidegetからアプリを起動したときに設定する年月 *保存したcl日付情報を参照する時の使う
            set_task_icon  = option_ary[25];            //タスク項目のシールアイコン表示/非表示
        } catch (IOException e) {
            e.printStackTrace();
        }
        return option_ary;
    }

    /**
     * Returns 0 when indices 0 to 3, 15 to 20 and 25 all pass common.isNumber, and -1 when any of
     * them fails. Every check runs even after a failure. The input needs at least 26 entries,
     * which is why upd_option checks the backup length before calling this.
     */
    public int chk_option_ary(String[] option_ary_in) {
        int rt = 0;
        if (common.isNumber(option_ary_in[0]) == false) {
            rt = -1;
        }
        if (common.isNumber(option_ary_in[1]) == false) {
            rt = -1;
        }
        if (common.isNumber(option_ary_in[2]) == false) {
            rt = -1;
        }
        if (common.isNumber(option_ary_in[3]) == false) {
            rt = -1;
        }
        if (common.isNumber(option_ary_in[15]) == false) {
            rt = -1;
        }
        if (common.isNumber(option_ary_in[16]) == false) {
            rt = -1;
        }
        if (common.isNumber(option_ary_in[17]) == false) {
            rt = -1;
        }
        if (common.isNumber(option_ary_in[18]) == false) {
            rt = -1;
        }
        if (common.isNumber(option_ary_in[19]) == false) {
            rt = -1;
        }
        if (common.isNumber(option_ary_in[20]) == false) {
            rt = -1;
        }
        if (common.isNumber(option_ary_in[25]) == false) {
            rt = -1;
        }
        return rt;
    }

    public void get_opt_ary(String[] p_option_ary) {
    }

    public void set_opt_ary(String[] p_option_ary) {
    }

    /**
     * These static defaults are shared by every instance in the process. upd_option uses them as
     * its starting array and as the reset values, and both set_option and a successful upd_option
     * overwrite them.
     */
    static String save_media   = "0";
    static String auto_save    = "0";
    static String sort_flg     = "0";
    static String color_flg    = "0";
    static String text_size_flg    = "2";   //1:フォントサイズ大、2:フォントサイズ中、3:フォントサイズ小
    static String open_len_mn_flg  = "0";   //下メニュー展開/非展開
    static String open_srh_mn_flg  = "0";   //検索メニュー展開/非展開
    static String open_rep_mn_flg  = "0";   //繰り返し日程メニュー展開/非展開
    static String open_gyo_mn_flg  = "0";   //行頭タグメニュー展開/非展開
    static String lang             = "0";      //表示言語 0:自動設定、1:日本語、2:英語、3:韓国語、4:簡体中国語、5:繁体中国語
    static String pre_aldate       = "";    //直前のアラーム日付時刻(画面終了後も次回表示時に継承する)
    static String disp_keyboard_flg = "0";  //キーボード表示フラグ 0:非表示 1:表示 (画面ローテーションでも継承)
    static String tag_gyo_mn_flg   = "0";   //タグメニュー展開/非展開
    static String task_list_mode_flg  = "0"; //タスクリスト一覧時差の表示モード 0:表示のみ 1:編集
    static String open_file_nm     = "";     //操作中ファイル名(画面を終了していない状態でメモを終了した場合に継承する)
    static String cl_list_mode_flg    = "0";   //カレンダー月表示時の表示モード 0:表示のみ、1:編集
    static String st_flg = "0";           //st_flg 0:定常起動 1:App_Widget 2:通知 *この値を使って3種類の動きの違いを分ける
    static String menu_icon_disp_flg = "1";  //上メニューアイコン表示フラグ 0:表示しない、1:表示する
    static String font_color_flg = "0";      //フォント表示色フラグ 0:明るめ,文字として読みやすい色 1:暗め,文字として少しくすんだ色 2:暗め,文字として読みやすい色
    static String text_size      = "22";     //文字サイズ
    static String access_cnt     = "0";      //access check用CNT
    static String note_canvas_file_nm  = "";   //canvas作成対象ファイル名
    static String set_opt_file_mv_flg  = "0";  //set_option_pre.csvからset_option.csvへの移行済みフラグ
    static String set_wg_cl_gr_yyyy_mm = "";   //set_wg_cl_gr_l_yyyy_mmを参照する時にこの中に入っている日付と一致するかをチェックする
    static String set_wg_cl_gr_l_yyyy_mm = ""; //カレンダーのwidegetからアプリを起動したときに設定する年月 *保存したcl日付情報を参照する時の使う
    static String set_task_icon  = "0";         //タスク項目のシールアイコン表示/非表示

    /**
     * Sets the size of the array upd_option builds. The assignments above and chk_option_ary read
     * indices up to 25, so it must be at least 26.
     */
    int option_ary_limit = define.OPTION_ARY_LIMIT;
    private String option_ary[] = null;
    /**
     * Names of two private files: one holds one option value per line, and the other is the backup
     * name passed to common.file_pref_save and common.file_pref_open.
     */
    String set_option_nm = "set_option.csv";
    String set_option_pre_nm = "set_option_pre.csv";
    int opt_reflash_flg = 0;    //オプション設定画面リフレッシュフラグ
}
