/*
 * Shared helper for the note and drawing screens. It finds the storage root from option slot 0:
 * internal files folder, or external storage when slot 0 is 1 and media is mounted. It lists text,
 * backup, garbage and image files under that root, reads files as text after charset detection,
 * and picks unused names for new files. It also handles date and time parsing and arithmetic,
 * loads a holiday table from a system folder, fills theme colour IDs, looks up languages,
 * schedules the next task alarm through AlarmManager, and stores bitmaps or strings in
 * SharedPreferences. Several methods call set_option_2.get_option before reading the static fields
 * set_option.lang or set_option.pre_aldate, so that call must come first.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.mozilla.universalchardet.UniversalDetector;

// 共通処理
public class common {
    // カラーテーマ使用
    int colorPrimary;
    /**
     * Each of these int fields holds an R.color resource ID, not an ARGB colour value. All of them
     * stay 0 until set_color gets a code from "0" to "9", and each such code assigns every field.
     */
    int colorPrimaryDark;
    int colorAccent;
    int app_title_background;
    int app_title_background02;
    int app_title_textcolor;
    int app_icon_color;
    int app_icon_color02;
    int app_menu_textcolor;
    int app_menu_main;
    int app_menu_background;
    int app_fragment_bg;
    int tab_sel_off;
    int tab_sel_on;
    int tag_bg;
    int list_sel_off;
    int list_sel_on;
    int button_01_color;
    int button_02_color;
    int color_text;
    int color_text_02;
    int color_edittext_line;
    int color_edittext_bg;

    /**
     * These are subfolder names under the storage root. get_file_list and
     * get_tab_note_bk_file_list add them to the path as "/backup" or "/garbage".
     */
    String backup_dir = "backup";
    String grbg_dir = "garbage";

    /**
     * Holds the result of the last directory listing. get_file_list and get_canvas_file_list
     * replace it on each call; get_tab_note_bk_file_list uses a local of the same name and leaves
     * this field unchanged.
     */
    File[] files;
    /**
     * Reads and writes the option array. Slot 0 is parsed as the storage selector (0 internal, 1
     * external); set_AlertReceiver writes slot 10 and add_access_cnt writes slot 20.
     */
    set_option set_option_2 = new set_option();
    /**
     * This app folder name is appended to both the internal and the external root. The parameter
     * of the same name in chk_file_exists hides this field inside that method.
     */
    String folder_nm = "note_drawing_01";

    //重複を除いたタブ情報を保存
    public void set_tab_info(Context context, String[][] IN_DATA_AD){
        // Holds the distinct tags found so far, in first-seen order, with room for 1000. now_files
        // builds the same tags as newline-terminated text.
        String[] now_list_ary = new String[1000];
        String now_files = "";

        String tag = "";
        int now_pla = 0;
        boolean go_next = false;
        // Column 1 of each row is taken as the tag, and null or empty tags are skipped. Example:
        // rows tagged A, B, A and "" produce the text "A\nB\n".
        for(int bf_pla=0;bf_pla<IN_DATA_AD.length;bf_pla++){
            tag = IN_DATA_AD[bf_pla][1];
            if (tag != null && !tag.equals("")) {
                go_next = false;
                // A linear search over the stored tags. Setting sc_pla to 1000 ends the loop
                // early, either when a match is found or once the index passes the number of input
                // rows.
                for(int sc_pla=0;sc_pla<1000;sc_pla++){
                    if (tag.equals(now_list_ary[sc_pla])){
                        sc_pla = 1000;
                        go_next = true;
                    }
                    if (sc_pla > IN_DATA_AD.length){
                        sc_pla = 1000;
                    }
                }
                // Only a tag not seen before is stored and appended, so the file keeps one line
                // per tag in the order each tag first appears.
                if (go_next == false){
                    now_list_ary[now_pla] = tag;
                    now_pla++;

                    now_files = now_files + tag + "\n";
                }
            }
        }
        // openFileOutput with MODE_PRIVATE replaces the old content, so the file holds only the
        // tags from the latest call. A write error is printed and otherwise ignored.
        try{
            FileOutputStream out_1 = null;
            //書き込みモード(上書き)でファイルを開く
            out_1 = context.openFileOutput("set_tab_info.csv", Context.MODE_PRIVATE);
            out_1.write(now_files.getBytes());
            out_1.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存済みタブ情報を逆順で取得
    public String[] get_tab_info(Context context){
        // Both arrays start as ten empty strings, so no slot of the result is null. At most the
        // first ten lines of the file are kept.
        String[] return_data = new String[10];
        String[] return_data_sv = new String[10];
        int pla = 0;
        for(int ht=0;ht<10;ht++){
            return_data[ht] = "";
            return_data_sv[ht] = "";
        }

        String str;
        FileInputStream in = null;
        BufferedReader reader = null;
        try{
            in = context.openFileInput("set_tab_info.csv");
            // A missing file raises an IOException here. The catch prints it and leaves pla at 0.
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            pla = 0;
            // Lines after the tenth are still read but dropped.
            while ((str = reader.readLine()) != null) {
                if (str != null && pla < 10) {
                    return_data_sv[pla] = str;
                    pla++;
                }
            }
            reader.close();

        } catch ( IOException e ) {
            e.printStackTrace();
        }
        // pla becomes the index of the last kept line, and the loop copies the lines in reverse.
        // Example: lines A, B, C give C, B, A followed by seven empty strings. With no lines pla
        // is -1 and nothing is copied.
        pla--;
        for(int ht=pla;ht>=0;ht--){
            return_data[pla-ht] = return_data_sv[ht];
        }
        return return_data;
    }

    //バックアップフォルダ内のファイル一覧を取得
    public String[] get_tab_note_bk_file_list(Context context){
        // Holds bare file names, packed from index 0 with nulls after the last one. The name
        // searches below treat the first null as the end of the list. There is room for 1000
        // names.
        String[] now_list_ary = new String[1000];

        String file_seve_h = "";
        // The root comes from the saved option through get_seve_dir. Every regular file counts
        // here whatever its extension, and directories are skipped.
        file_seve_h = get_seve_dir(context);
        file_seve_h = file_seve_h + "/" + backup_dir;
        File bk_dir = new File(file_seve_h);
        File[] files = bk_dir.listFiles();
        // listFiles returns null when the folder is missing or can't be read; the result is then
        // all nulls.
        if (files != null) {
            int al = 0;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    //相対パスのみ取得
                    now_list_ary[al] = files[i].getName();
                    al++;
                }
            }
        }
        return now_list_ary;
    }

    //タブ数に応じてタブ名を短縮
    public String exc_tab_name(int in_tab_var, String in_tab_name){
        // The number of kept characters shrinks as the tab count grows: 1 or fewer tabs keep 15, 2
        // keep 8, 3 keep 7, and 4 or more keep 6. Example: with 3 tabs, "shopping_list.txt" loses
        // its extension and then becomes "shoppin…".
        int size = 0;
        if(in_tab_var >= 5){
            size = 6;
        }else if(in_tab_var == 4){
            size = 6;
        }else if(in_tab_var == 3){
            size = 7;
        }else if(in_tab_var == 2){
            size = 8;
        }else if(in_tab_var <= 1){
            size = 15;
        }

        String return_data = "";
        // A null or empty name gives an empty string, not null.
        if (in_tab_name == null || in_tab_name.equals("")) {
        } else {
            //拡張子を削除
            in_tab_name = del_extension(in_tab_name);

            // The ellipsis is added only when the name is longer than the limit, so the result can
            // be one character longer than size.
            if (in_tab_name.length() > size) {
                in_tab_name = in_tab_name.substring(0, size) + "…";
            }
            return_data = in_tab_name;
        }
        return return_data;
    }

    //ファイルにtxt以外の拡張子が利用されていないか確認 txtを付ける
    public String chk_extension(String file_nm) {
        // Null or empty input comes back unchanged. Any other name ends in ".txt": a trailing dot
        // or a .txt suffix in any case is replaced, and any other extension stays part of the
        // name. Examples: "memo" becomes "memo.txt", "memo." becomes "memo.txt", "memo.TXT"
        // becomes "memo.txt" and "memo.md" becomes "memo.md.txt".
        String return_data = file_nm;
        String file_extension = "txt";
        String file_body = "";

        if (file_nm == null || file_nm.equals("")) {
        } else {
            String str_lower = "";
            // lastIndexOf means only the final dot counts, so "a.b.txt" keeps "a.b" as the body.
            int indexOf = file_nm.lastIndexOf(".");

            if (indexOf >= 0) {
                file_body = file_nm.substring(0, indexOf);
                str_lower = file_nm.substring(indexOf + 1, file_nm.length()).toLowerCase();
                if (str_lower == null || str_lower.equals("")){
                    //拡張子無し
                    file_nm = file_body;
                }else if (str_lower.equals("txt") ) {
                    file_extension = str_lower;
                    file_nm = file_body;
                }
            }

            return_data = file_nm + "." + file_extension;
        }
        return return_data;
    }

    //ファイルにpng以外の拡張子が利用されていないか確認 pngを付ける
    public String chk_canvas_extension(String file_nm) {
        // Uses the same rule as chk_extension with png. file_nm must not be null, and an empty
        // name becomes ".png". Examples: "pic" becomes "pic.png", "pic.PNG" becomes "pic.png" and
        // "pic.jpg" becomes "pic.jpg.png".
        String file_extension = "png";
        String file_body = "";
        String str_lower = "";
        int indexOf = file_nm.lastIndexOf(".");

        if (indexOf >= 0) {
            file_body = file_nm.substring(0, indexOf);
            str_lower = file_nm.substring(indexOf + 1, file_nm.length()).toLowerCase();
            // This branch handles a name that ends in a dot: the dot is dropped and png is
            // appended.
            if (str_lower == null || str_lower.equals("")){
                if (!str_lower.equals("")){
                    file_extension = str_lower;
                }
                file_nm = file_body;
            }else if (str_lower.equals("png")){
                file_extension = str_lower;
                file_nm = file_body;
            }
        }

        return file_nm + "." + file_extension;
    }

    //拡張子削除
    public String del_extension(String file_nm) {
        // Cuts everything from the last dot onward. A name with no dot comes back unchanged and
        // null gives "". Examples: "a.b.txt" becomes "a.b" and ".hidden" becomes "".
        String return_data = "";
        if(file_nm != null){
            int indexOf = file_nm.lastIndexOf(".");
            if (indexOf >= 0) {
                file_nm = file_nm.substring(0, indexOf);
            }
            return_data = file_nm;
        }
        return return_data;
    }
//===============================================================================
//保存フォルダ参照パスの取得
    public String get_seve_dir(Context context){
        // Option slot 0 chooses the root. "0" gives <filesDir>/note_drawing_01. "1" gives the same
        // folder name on external storage when media is mounted, and otherwise falls back to
        // internal storage with a toast. Any other number returns "".
        String return_ay = "";
        String seltab_op = set_option_2.get_option(context)[0];
        // Text in slot 0 that isn't a number makes parseInt throw NumberFormatException.
        int seltab_dt = Integer.parseInt(seltab_op);
        if (seltab_dt == 0) {
            return_ay = context.getFilesDir().getPath() + "/" + folder_nm;
        }else if (seltab_dt == 1) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return_ay = Environment.getExternalStorageDirectory().getPath() + "/" + folder_nm;
            }else{
                return_ay = context.getFilesDir().getPath() + "/" + folder_nm;
                // The toast appears on each call made while external media is unavailable.
                Toast.makeText(context, context.getString(R.string.msg_017), Toast.LENGTH_SHORT).show();
            }
        }
        return return_ay;
    }

    /**
     * Returns the internal root whatever the saved option says. It only builds the path and
     * doesn't create the folder.
     */
    public String get_seve_dir_tm(Context context){
        String return_ay = "";
        return_ay = context.getFilesDir().getPath() + "/" + folder_nm;
        return return_ay;
    }

    /**
     * Returns the external root when media is mounted, otherwise the internal root with the same
     * toast as get_seve_dir. It ignores the saved option.
     */
    public String get_seve_dir_sd(Context context){
        String return_ay = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return_ay = Environment.getExternalStorageDirectory().getPath() + "/" + folder_nm;
        }else{
            return_ay = context.getFilesDir().getPath() + "/" + folder_nm;
            Toast.makeText(context, context.getString(R.string.msg_017), Toast.LENGTH_SHORT).show();
        }
        return return_ay;
    }

//システムフォルダのパスを取得（無ければ作成、作成失敗時は空文字）
    public String get_system_dir(Context context){
        // Creates <filesDir>/system with mkdirs on first use and returns its path. If creation
        // fails the result is "", and callers then build their paths from an empty base.
        String return_ay = "";
        String file_seve_h = "";
        file_seve_h = context.getFilesDir().getPath();
        file_seve_h = file_seve_h + "/system";
        File main_note_dir = new File(file_seve_h);
        if (!main_note_dir.exists()){
            if(!main_note_dir.mkdirs()) {
            }else{
                return_ay = file_seve_h;
            }
        }else{
            return_ay = file_seve_h;
        }
        return return_ay;
    }
    //カレントフォルダ直下のファイル取得
    public String[] get_tm_sv_file_list(Context context){
        // The "" argument means no subfolder and 0 selects internal storage. The three tm methods
        // differ only in the subfolder they pass: "", backup_dir or grbg_dir.
        return get_file_list(context, "", 0);
    }
    //バックアップフォルダ内のファイル一覧を取得
    public String[] get_tm_bk_file_list(Context context){
        return get_file_list(context, backup_dir, 0);
    }
    //ごみ箱フォルダ内のファイル一覧を取得
    public String[] get_tm_grbg_file_list(Context context){
        return get_file_list(context, grbg_dir, 0);
    }


    //カレントフォルダ直下のファイル取得
    public String[] get_sd_sv_file_list(Context context){
        // These three mirror the tm versions with selector 1, the root from get_seve_dir_sd, which
        // falls back to internal storage when media isn't mounted.
        return get_file_list(context, "", 1);
    }
    //バックアップフォルダ内のファイル一覧を取得
    public String[] get_sd_bk_file_list(Context context){
        return get_file_list(context, backup_dir, 1);
    }
    //ごみ箱フォルダ内のファイル一覧を取得
    public String[] get_sd_grbg_file_list(Context context){
        return get_file_list(context, grbg_dir, 1);
    }





    //指定フォルダ内のファイル一覧を取得
    public String[] get_file_list(Context context, String parent_dir, int in_seltab_dt){
        // Uses the same result layout as get_tab_note_bk_file_list: names packed from index 0,
        // null after the last one, room for 1000.
        String[] now_list_ary = new String[1000];

        String file_seve_h = "";

        // A selector other than 0 or 1 leaves the base path empty.
        if(in_seltab_dt == 0){
            // 0 内部フォルダ
            file_seve_h = get_seve_dir_tm(context);
        }else if(in_seltab_dt == 1){
            // 1 SDカードフォルダ
            file_seve_h = get_seve_dir_sd(context);
        }

        // An empty or null parent_dir lists the root itself.
        if(parent_dir != null && !parent_dir.equals("")){
            file_seve_h = file_seve_h + "/" + parent_dir;
        }

        File main_note_dir = new File(file_seve_h);
        files = main_note_dir.listFiles();
        if (files != null) {
            int al = 0;
            for (int i = 0; i < files.length; i++) {
                // Only names ending in ".txt" or ".csv" are kept. The match is case-sensitive, so
                // "A.TXT" is skipped.
                if (files[i].isFile()) {
                    //相対パスのみ取得
                    if (files[i].getName().endsWith(".txt") || files[i].getName().endsWith(".csv")) {
                        now_list_ary[al] = files[i].getName();
                        al++;
                    }
                }
            }
        }
        return now_list_ary;
    }
//画像フォルダ内のファイル一覧を取得
    public String[] get_canvas_file_list(Context context, int in_seltab_dt){
        // Lists the img subfolder of the chosen root. Only .jpg, .png and .gif names are kept
        // (case-sensitive), packed from index 0 with null after the last one.
        String[] now_list_ary = new String[1000];

        String file_seve_h = "";

        if(in_seltab_dt == 0){
            // 0 内部フォルダ
            file_seve_h = get_seve_dir_tm(context);
        }else if(in_seltab_dt == 1){
            // 1 SDカードフォルダ
            file_seve_h = get_seve_dir_sd(context);
        }
        file_seve_h = file_seve_h + "/img";

        File main_note_dir = new File(file_seve_h);
        files = main_note_dir.listFiles();
        if (files != null) {
            int al = 0;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    //相対パスのみ取得
                    if(files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".png") || files[i].getName().endsWith(".gif")) {
                        now_list_ary[al] = files[i].getName();
                        al++;
                    }
                }
            }
        }
        return now_list_ary;
    }

//カレンダー系====================================================================
//休日データの取得
    public String[][] get_holiday_ary(Context context, String in_lang){
        // Returns null when in_lang is empty, when it is any code other than "ja", and when
        // holiday.csv is missing or empty.
        String[][] return_ay = null;
        if (in_lang == null || in_lang.equals("")){
        }else if (in_lang.equals("ja")) {
            //holiday.csv
            String hd_val = get_file_data_string("holiday.csv", get_system_dir(context));
            if (hd_val == null || hd_val.equals("")) {
            } else {
                // The limit -1 keeps trailing empty pieces, and the empty-line check below then
                // skips them.
                String[] sf_ary = hd_val.split("\n", -1);
                // One row is allocated per line, but only valid lines fill rows from index 0. The
                // remaining rows stay all-null, and get_week_color_id skips them by testing column
                // 0.
                return_ay = new String[sf_ary.length][3];
                int al = 0;
                String year = "";
                String mon = "";
                String day = "";
                for (int i = 0; i <= sf_ary.length - 1; i++) {
                    if (sf_ary[i] == null || sf_ary[i].equals("")) {
                    } else {
                        String[] s2_ary = sf_ary[i].split(",", -1);
                        // A valid line starts with an 8-character yyyymmdd field and has at least
                        // one more comma-separated field. Other lines are ignored.
                        if (s2_ary[0] == null || s2_ary.length < 2 || s2_ary[0].length() != 8) {
                        } else {
                            year = s2_ary[0].substring(0, 4);
                            mon = s2_ary[0].substring(4, 6);
                            day = s2_ary[0].substring(6, 8);
                            // A line "yyyymmdd,name" becomes the row {"yyyy/mm/dd", "yyyymmdd",
                            // "name"}. Column 0 uses the same format that get_week_color_id
                            // compares against.
                            return_ay[al][0] = year + "/" + mon + "/" + day;
                            return_ay[al][1] = s2_ary[0];
                            return_ay[al][2] = s2_ary[1];
                            al++;
                        }
                    }
                }
            }
        }
        return return_ay;
    }

//ファイルが存在するか確認===========================================================
    public int chk_file_exists(Context context, String file_nm, String folder_nm){
        //0:存在する
        //-1:存在しない
        int return_data = 0;
        // Returns 0 both when the file exists and when file_nm is null or empty, so 0 alone
        // doesn't prove the file exists. -1 means a named file is absent. The path is root,
        // optional subfolder, then file name.
        if(file_nm == null || file_nm.equals("")){
        }else{
            String file_seve_h = "";
            file_seve_h = get_seve_dir(context);
            if(folder_nm != null && !folder_nm.equals("")){
                file_seve_h = file_seve_h + "/" + folder_nm;
            }
            file_seve_h = file_seve_h + "/" + file_nm;
            File file = new File(file_seve_h);

            // 存在確認
            boolean exists = file.exists();
            // File.exists is also true for a directory of that name.
            if (exists) {
            }else{
                return_data = -1;
            }
        }
        return return_data;
    }


//文字列取得系==================================================================================
//ファイルからデータを文字列取得
    public String get_file_data_string(String in_file_nm, String file_seve_h){
        // Reads file_seve_h/in_file_nm as text in the detected charset. Returns null when the file
        // doesn't exist.
        return get_file_data_string_main(0, in_file_nm, file_seve_h);
    }

    /**
     * Calls the same reader with flag 1. The result follows the same charset rules and
     * null-on-missing behaviour as get_file_data_string.
     */
    public String get_out_file_data_string(String in_file_nm, String file_seve_h){
        return get_file_data_string_main(1, in_file_nm, file_seve_h);
    }

    //文字コードを判定してファイル内容を文字列で取得
    public String get_file_data_string_main(int m_flag, String in_file_nm, String file_seve_h){
        // file_val stays null for a missing file or a failed decode, so callers must handle null
        // as well as "".
        String file_val = null;
        String file_path = file_seve_h + "/" + in_file_nm;
        File file = new File(file_path);

        // 存在確認
        boolean exists = file.exists();
        if (exists) {
            // The buffer is sized to the whole file up front and is used only on the UTF-8 path.
            // The int cast limits it to files under 2 GB.
            byte[] buffer = new byte[(int)file.length()];
            String encode_name = "";
            // detectFileEncoding returns a charset name, null when undecided, or "999999" when
            // neither detection step succeeded.
            encode_name = detectFileEncoding(file);
            // Null, "999999" and any name outside the eight Japanese and Unicode encodings listed
            // below all fall back to UTF-8. So the "UTF8" spelling from checkCharset_02 also ends
            // up as UTF-8.
            if (encode_name == null || encode_name.equals("")){
                //未確定
                encode_name = "UTF-8";
            }else if(encode_name.equals("999999")){
                //エラー
                encode_name = "UTF-8";
            }else{
                if (encode_name.equals("EUC-JP") || encode_name.equals("ISO-2022-JP")
                        || encode_name.equals("SHIFT_JIS") || encode_name.equals("UTF-8")
                        || encode_name.equals("UTF-16LE") || encode_name.equals("UTF-16BE")
                        || encode_name.equals("UTF-32LE") || encode_name.equals("UTF-32BE")){
                }else {
                    encode_name = "UTF-8";
                }
            }

            // UTF-8 is decoded from one read into the file-sized buffer. Any other charset is
            // copied byte by byte into a ByteArrayOutputStream and then decoded with that charset
            // name.
            if (encode_name.equals("UTF-8")){
                try {
                    BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
                    is.read(buffer);
                    is.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    file_val = new String(buffer, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else{
                int readLine;
                try {

                    BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    while( ( readLine = is.read() ) != -1 ){
                        baos.write(readLine);
                    }

                    // If the charset name isn't supported, toString throws
                    // UnsupportedEncodingException, which is an IOException. The catch below then
                    // leaves file_val null.
                    file_val = baos.toString(encode_name);

                    is.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
        return file_val;
    }

    //サロゲートペアが含まれているか判定
    public static boolean isSurrogate(String str){
        // Returns true at the first high or low surrogate char, meaning the text contains a
        // character outside the Basic Multilingual Plane, such as many emoji. str must not be
        // null.
        for(int i = 0; i < str.length(); i++){
            char c = str.charAt(i);
            if(Character.isHighSurrogate(c)) return true;
            else if(Character.isLowSurrogate(c)) return true;
        }
        return false;
    }

    //ファイルの文字コードを判定
    public static String detectFileEncoding(File sefile) {
        // encoding stays null and flg stays 0 if opening or reading the file throws. In that case
        // the method returns null without trying the fallback.
        UniversalDetector detector = null;
        String encoding = null;
        int flg = 0;
        try {
            byte[] buf = new byte[4096];
            FileInputStream fis = new FileInputStream(sefile);

            detector = new UniversalDetector(null);

            int nread;
            // Feeds 4 KB chunks to UniversalDetector until the file ends or the detector reports
            // it has decided.
            while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }
            fis.close();
            // dataEnd must come before getDetectedCharset so the detector gives its final guess
            // from the data seen so far.
            detector.dataEnd();

            encoding = detector.getDetectedCharset();
            detector.reset();
            // flg marks that the file was read without an IOException. Only then is the byte
            // round-trip fallback tried.
            flg = 1;

        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

        // When the detector has no answer, checkCharset_02 decides. If that also finds nothing,
        // the marker "999999" is returned, which get_file_data_string_main treats as UTF-8.
        if (encoding == null){
            if (flg == 1){
                encoding = checkCharset_02(sefile);
                if (encoding == null || encoding.equals("")){
                    encoding = "999999";
                }
            }
        }else if (encoding.equals("WINDOWS-1252")){
            //WINDOWS-1252 と判定された場合は SHIFT_JIS として扱う
            encoding = "SHIFT_JIS";
        }
        return encoding;
    }

    //変換前後でバイト列が一致するかで UTF8 / SHIFT_JIS を判定
    public static String checkCharset_02( File file ) {
        // A charset fits when decoding the bytes and encoding them again gives identical bytes.
        // Invalid sequences are replaced during decoding, which changes the bytes and fails the
        // match.
        String enterd_area = "UTF8";
        byte[] file_bt = convertFile(file);
        String character = null;
        try {
            if (Arrays.equals(new String(file_bt, "UTF8").getBytes("UTF8"), file_bt)) {
                character = enterd_area;
            }
        } catch (UnsupportedEncodingException e) {
        }
        try {
            // Shift_JIS is tested second and overwrites a UTF8 match, so bytes valid in both (pure
            // ASCII, for instance) are reported as SHIFT_JIS. Null means neither round trip
            // matched.
            if (Arrays.equals(new String(file_bt, "Shift_JIS").getBytes("Shift_JIS"), file_bt)) {
                character = "SHIFT_JIS";
            }
        } catch (UnsupportedEncodingException e) {
        }
        return character;
    }

    //ファイルをバイト配列で取得
    public static byte[] convertFile(File file) {
        // Reads the whole file into memory in 1 KB chunks. On any exception it returns the bytes
        // read so far, which may be an empty array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int nread;
            while ((nread = fis.read(buf)) >= 0) {
                baos.write(buf, 0, nread);
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * Finds the first unused image name of the form <new_canvas_file_nm string><n>.png in the
     * option-selected img folder. The first try has no number, then 1, 2 and so on. Example: if
     * "X.png" and "X1.png" exist, "X2.png" is returned.
     */
    public String get_new_canvas_file_nm(Context context){

        String set_file_nm = "";

        int ai_pla_all = 99999;
        String list_nm = "";

        String fl_file_extension = ".png";

        String list_ary_pl_nm = "";

        // The folder is listed once before the search. Each candidate is compared exactly against
        // that list, and the comparison stops at the first null slot.
        String[] list_ary = get_canvas_file_list(context, Integer.parseInt(set_option_2.get_option(context)[0]));
        String list_ary_pl = "";
//指定ファイルフォルダ内存在するかしないか確認しながら連番決定
        int exist_nm = 0;
        // Setting ai_pla to ai_pla_all ends the search at the first free name. If all 99999
        // candidates are taken, the last name tried is returned even though it exists.
        for(int ai_pla=0;ai_pla<ai_pla_all;ai_pla++){
            //連番を作る
            list_nm = "";
            // Number 0 adds no digits, so the first candidate is the bare resource string plus the
            // extension.
            if (ai_pla > 0){
                list_nm = String.valueOf(ai_pla);
            }else{
            }
            list_nm = context.getString(R.string.new_canvas_file_nm) + list_nm;

            //拡張子を付ける
            list_ary_pl_nm = list_nm + fl_file_extension;

            //list_ary_pl_nm の存在を確認する
            //存在する場合は連番を＋して再確認 => 新規名として使用する
            exist_nm = 0;
            for(int se_pla=0;se_pla<list_ary.length;se_pla++){
                list_ary_pl = list_ary[se_pla];
                // The first null or empty slot marks the end of the packed list, so the scan stops
                // there.
                if(list_ary_pl == null || list_ary_pl.equals("")){
                    se_pla = list_ary.length;
                }else{
                    if (list_ary_pl.equals(list_ary_pl_nm)){
                        //有り
                        exist_nm = 1;
                        se_pla = list_ary.length;
                    }
                }
            }
            if(exist_nm == 0){
                //新規名に決定
                ai_pla = ai_pla_all;
            }
        }

        //list_ary_pl_nm を新規ファイル名として使用する
        set_file_nm = list_ary_pl_nm;

        return set_file_nm;
    }

    /**
     * Runs the same search as get_new_canvas_file_nm, but with the new_file_nm string, ".txt", and
     * the .txt/.csv list of the root folder from get_file_list.
     */
    public String get_new_file_nm(Context context){

        String set_file_nm = "";

        int ai_pla_all = 99999;
        String list_nm = "";


        String fl_file_extension = ".txt";

        String list_ary_pl_nm = "";

        // The candidate is checked only against .txt and .csv names in the root, not against the
        // backup or garbage folders.
        String[] list_ary = get_file_list(context, "", Integer.parseInt(set_option_2.get_option(context)[0]));
        String list_ary_pl = "";
//指定ファイルフォルダ内存在するかしないか確認しながら連番決定
        int exist_nm = 0;
        for(int ai_pla=0;ai_pla<ai_pla_all;ai_pla++){
            //連番を作る
            list_nm = "";
            if (ai_pla > 0){
                list_nm = String.valueOf(ai_pla);
            }else{
            }
            list_nm = context.getString(R.string.new_file_nm) + list_nm;

            //拡張子を付ける
            list_ary_pl_nm = list_nm + fl_file_extension;

            //list_ary_pl_nm の存在を確認する
            //存在する場合は連番を＋して再確認 => 新規名として使用する
            exist_nm = 0;
            for(int se_pla=0;se_pla<list_ary.length;se_pla++){
                list_ary_pl = list_ary[se_pla];
                if(list_ary_pl == null || list_ary_pl.equals("")){
                    se_pla = list_ary.length;
                }else{
                    if (list_ary_pl.equals(list_ary_pl_nm)){
                        //有り
                        exist_nm = 1;
                        se_pla = list_ary.length;
                    }
                }
            }
            if(exist_nm == 0){
                //新規名に決定
                ai_pla = ai_pla_all;
            }
        }

        //list_ary_pl_nm を新規ファイル名として使用する
        set_file_nm = list_ary_pl_nm;

        return set_file_nm;
    }

//文字列の検索処理=====================================================================
//文字列の検索の位置を取得
    public int[] get_srh_pos(String srh_str, String srced_str){
        // The result holds the start offsets of every non-overlapping match of srh_str in
        // srced_str, in order, followed by -1. Unused slots stay 0, so callers must stop at the
        // -1. If either string is null or empty the array is all zeros with no -1.
        int[] return_ay = new int[1100];

        String str_srch;
        int srh_sted = 0;
        int srh_pla = 0;

        int s_char_pla = 0;
        int bf_pla = 0;
        int hit_cnt = 0;
        if(srh_str == null || srh_str.equals("")){
        }else{
            if(srced_str == null || srced_str.equals("")){
            }else{
                s_char_pla = srh_str.length(); //文字長取得
                hit_cnt = 0;
                srh_sted = 0;
                // Each round searches the remaining tail. bf_pla counts how many characters of the
                // original come before the tail, so the stored offsets are positions in srced_str.
                str_srch = srced_str;
                while(srh_sted >= 0){
                    srh_sted = str_srch.indexOf(srh_str); // 開始位置指定
                    if(srh_sted >= 0){
                        return_ay[hit_cnt] = srh_sted + bf_pla;
                        hit_cnt++;

                        // Example: "ab" in "xabab". The first hit is at 1 and bf_pla becomes 3.
                        // The tail "ab" gives a hit at 0, stored as 3. The next start, 2, equals
                        // the tail length, so -1 is written after it.
                        bf_pla = return_ay[hit_cnt - 1] + s_char_pla;

                        // Skipping the whole match length keeps hits from overlapping: "aa" in
                        // "aaa" finds only offset 0.
                        srh_sted = srh_sted + s_char_pla;
                        srh_pla = str_srch.length();
                        if(srh_sted < srh_pla){
                            str_srch = str_srch.substring(srh_sted, srh_pla);
                        }else{
                            return_ay[hit_cnt] = -1;
                            srh_sted = -1;
                        }
                    }else{
                        // No match in the tail: srh_sted is already negative, so this -1 is the
                        // last write and the loop ends.
                        return_ay[hit_cnt] = -1;
                    }
                    // The loop stops once 1100 hits are stored. In that case no -1 is written
                    // after them.
                    if(hit_cnt >= 1100){
                        srh_sted = -1;
                        break;
                    }
                }
            }
        }
        return return_ay;
    }

//テーマカラー選択処理===========================================================================
    public int set_color(String in_colorcd){
        // Takes the theme code as a string. "0" to "9" each assign the full palette to the
        // instance fields and return 1. in_colorcd must not be null.
        int return_data = 1;
        if (in_colorcd.equals("0")){
            colorPrimary        = R.color.colorPrimary_bs;
            colorPrimaryDark    = R.color.colorPrimaryDark_bs;
            colorAccent         = R.color.colorAccent_bs;
            app_title_textcolor = R.color.app_title_bs;
            app_icon_color      = R.color.app_icon_bs;
            app_icon_color02    = R.color.app_icon_bs_02;
            app_title_background= R.color.app_title_bg_bs;
            app_title_background02=R.color.app_title_bg_bs_02;
            app_menu_textcolor  = R.color.menu_text_bs;
            app_menu_main       = R.color.menu_main_bs;
            app_menu_background = R.color.menu_text_bg_bs;
            app_fragment_bg     = R.color.app_fragment_bg_bs;
            tab_sel_on          = R.color.tab_sel_on_bs;
            tab_sel_off         = R.color.tab_sel_off_bs;
            tag_bg              = R.color.tag_bg_bs;
            list_sel_on         = R.color.list_sel_on_bs;
            list_sel_off        = R.color.list_sel_off_bs;
            button_01_color     = R.color.btn_sel_on_bs;
            button_02_color     = R.color.btn_sel_off_bs;
            color_text          = R.color.text_bs;
            color_text_02       = R.color.text_02_bs;
            color_edittext_line = R.color.edittext_line_bs;
            color_edittext_bg   = R.color.edittext_bg_bs;
        }else if (in_colorcd.equals("1")){
            colorPrimary        = R.color.colorPrimary_ye;
            colorPrimaryDark    = R.color.colorPrimaryDark_ye;
            colorAccent         = R.color.colorAccent_ye;
            app_title_textcolor = R.color.app_title_ye;
            app_icon_color      = R.color.app_icon_ye;
            app_icon_color02    = R.color.app_icon_ye_02;
            app_title_background= R.color.app_title_bg_ye;
            app_title_background02=R.color.app_title_bg_ye_02;
            app_menu_textcolor  = R.color.menu_text_ye;
            app_menu_main       = R.color.menu_main_ye;
            app_menu_background = R.color.menu_text_bg_ye;
            app_fragment_bg     = R.color.app_fragment_bg_ye;
            tab_sel_on          = R.color.tab_sel_on_ye;
            tab_sel_off         = R.color.tab_sel_off_ye;
            tag_bg              = R.color.tag_bg_ye;
            list_sel_on         = R.color.list_sel_on_ye;
            list_sel_off        = R.color.list_sel_off_ye;
            button_01_color     = R.color.btn_sel_on_ye;
            button_02_color     = R.color.btn_sel_off_ye;
            color_text          = R.color.text_ye;
            color_text_02       = R.color.text_02_ye;
            color_edittext_line = R.color.edittext_line_ye;
            color_edittext_bg   = R.color.edittext_bg_ye;
        }else if (in_colorcd.equals("2")){
            colorPrimary        = R.color.colorPrimary_pi;
            colorPrimaryDark    = R.color.colorPrimaryDark_pi;
            colorAccent         = R.color.colorAccent_pi;
            app_title_textcolor = R.color.app_title_pi;
            app_icon_color      = R.color.app_icon_pi;
            app_icon_color02    = R.color.app_icon_pi_02;
            app_title_background= R.color.app_title_bg_pi;
            app_title_background02=R.color.app_title_bg_pi_02;
            app_menu_textcolor  = R.color.menu_text_pi;
            app_menu_main       = R.color.menu_main_pi;
            app_menu_background = R.color.menu_text_bg_pi;
            app_fragment_bg     = R.color.app_fragment_bg_pi;
            tab_sel_on          = R.color.tab_sel_on_pi;
            tab_sel_off         = R.color.tab_sel_off_pi;
            tag_bg              = R.color.tag_bg_pi;
            list_sel_on         = R.color.list_sel_on_pi;
            list_sel_off        = R.color.list_sel_off_pi;
            button_01_color     = R.color.btn_sel_on_pi;
            button_02_color     = R.color.btn_sel_off_pi;
            color_text          = R.color.text_pi;
            color_text_02       = R.color.text_02_pi;
            color_edittext_line = R.color.edittext_line_pi;
            color_edittext_bg   = R.color.edittext_bg_pi;
        }else if (in_colorcd.equals("3")) {
            colorPrimary        = R.color.colorPrimary_gr;
            colorPrimaryDark    = R.color.colorPrimaryDark_gr;
            colorAccent         = R.color.colorAccent_gr;
            app_title_textcolor = R.color.app_title_gr;
            app_icon_color      = R.color.app_icon_gr;
            app_icon_color02    = R.color.app_icon_gr_02;
            app_title_background= R.color.app_title_bg_gr;
            app_title_background02=R.color.app_title_bg_gr_02;
            app_menu_textcolor  = R.color.menu_text_gr;
            app_menu_main       = R.color.menu_main_gr;
            app_menu_background = R.color.menu_text_bg_gr;
            app_fragment_bg     = R.color.app_fragment_bg_gr;
            tab_sel_on          = R.color.tab_sel_on_gr;
            tab_sel_off         = R.color.tab_sel_off_gr;
            tag_bg              = R.color.tag_bg_gr;
            list_sel_on         = R.color.list_sel_on_gr;
            list_sel_off        = R.color.list_sel_off_gr;
            button_01_color     = R.color.btn_sel_on_gr;
            button_02_color     = R.color.btn_sel_off_gr;
            color_text          = R.color.text_gr;
            color_text_02       = R.color.text_02_gr;
            color_edittext_line = R.color.edittext_line_gr;
            color_edittext_bg   = R.color.edittext_bg_gr;
        }else if (in_colorcd.equals("4")) {
            colorPrimary        = R.color.colorPrimary_bl;
            colorPrimaryDark    = R.color.colorPrimaryDark_bl;
            colorAccent         = R.color.colorAccent_bl;
            app_title_textcolor = R.color.app_title_bl;
            app_icon_color      = R.color.app_icon_bl;
            app_icon_color02    = R.color.app_icon_bl_02;
            app_title_background= R.color.app_title_bg_bl;
            app_title_background02=R.color.app_title_bg_bl_02;
            app_menu_textcolor  = R.color.menu_text_bl;
            app_menu_main       = R.color.menu_main_bl;
            app_menu_background = R.color.menu_text_bg_bl;
            app_fragment_bg     = R.color.app_fragment_bg_bl;
            tab_sel_on          = R.color.tab_sel_on_bl;
            tab_sel_off         = R.color.tab_sel_off_bl;
            tag_bg              = R.color.tag_bg_bl;
            list_sel_on         = R.color.list_sel_on_bl;
            list_sel_off        = R.color.list_sel_off_bl;
            button_01_color     = R.color.btn_sel_on_bl;
            button_02_color     = R.color.btn_sel_off_bl;
            color_text          = R.color.text_bl;
            color_text_02       = R.color.text_02_bl;
            color_edittext_line = R.color.edittext_line_bl;
            color_edittext_bg   = R.color.edittext_bg_bl;
        }else if (in_colorcd.equals("5")) {
            colorPrimary        = R.color.colorPrimary_blk;
            colorPrimaryDark    = R.color.colorPrimaryDark_blk;
            colorAccent         = R.color.colorAccent_blk;
            app_title_textcolor = R.color.app_title_blk;
            app_icon_color      = R.color.app_icon_blk;
            app_icon_color02    = R.color.app_icon_blk_02;
            app_title_background= R.color.app_title_bg_blk;
            app_title_background02=R.color.app_title_bg_blk_02;
            app_menu_textcolor  = R.color.menu_text_blk;
            app_menu_main       = R.color.menu_main_blk;
            app_menu_background = R.color.menu_text_bg_blk;
            app_fragment_bg     = R.color.app_fragment_bg_blk;
            tab_sel_on          = R.color.tab_sel_on_blk;
            tab_sel_off         = R.color.tab_sel_off_blk;
            tag_bg              = R.color.tag_bg_blk;
            list_sel_on         = R.color.list_sel_on_blk;
            list_sel_off        = R.color.list_sel_off_blk;
            button_01_color     = R.color.btn_sel_on_blk;
            button_02_color     = R.color.btn_sel_off_blk;
            color_text          = R.color.text_blk;
            color_text_02       = R.color.text_02_blk;
            color_edittext_line = R.color.edittext_line_blk;
            color_edittext_bg   = R.color.edittext_bg_blk;
        }else if (in_colorcd.equals("6")) {
            colorPrimary        = R.color.colorPrimary_rd02;
            colorPrimaryDark    = R.color.colorPrimaryDark_rd02;
            colorAccent         = R.color.colorAccent_rd02;
            app_title_textcolor = R.color.app_title_rd02;
            app_icon_color      = R.color.app_icon_rd02;
            app_icon_color02    = R.color.app_icon_rd02_02;
            app_title_background= R.color.app_title_bg_rd02;
            app_title_background02=R.color.app_title_bg_rd02_02;
            app_menu_textcolor  = R.color.menu_text_rd02;
            app_menu_main       = R.color.menu_main_rd02;
            app_menu_background = R.color.menu_text_bg_rd02;
            app_fragment_bg     = R.color.app_fragment_bg_rd02;
            tab_sel_on          = R.color.tab_sel_on_rd02;
            tab_sel_off         = R.color.tab_sel_off_rd02;
            tag_bg              = R.color.tag_bg_rd02;
            list_sel_on         = R.color.list_sel_on_rd02;
            list_sel_off        = R.color.list_sel_off_rd02;
            button_01_color     = R.color.btn_sel_on_rd02;
            button_02_color     = R.color.btn_sel_off_rd02;
            color_text          = R.color.text_rd02;
            color_text_02       = R.color.text_02_rd02;
            color_edittext_line = R.color.edittext_line_rd02;
            color_edittext_bg   = R.color.edittext_bg_rd02;
        }else if (in_colorcd.equals("7")) {
            colorPrimary        = R.color.colorPrimary_pi02;
            colorPrimaryDark    = R.color.colorPrimaryDark_pi02;
            colorAccent         = R.color.colorAccent_pi02;
            app_title_textcolor = R.color.app_title_pi02;
            app_icon_color      = R.color.app_icon_pi02;
            app_icon_color02    = R.color.app_icon_pi02_02;
            app_title_background= R.color.app_title_bg_pi02;
            app_title_background02=R.color.app_title_bg_pi02_02;
            app_menu_textcolor  = R.color.menu_text_pi02;
            app_menu_main       = R.color.menu_main_pi02;
            app_menu_background = R.color.menu_text_bg_pi02;
            app_fragment_bg     = R.color.app_fragment_bg_pi02;
            tab_sel_on          = R.color.tab_sel_on_pi02;
            tab_sel_off         = R.color.tab_sel_off_pi02;
            tag_bg              = R.color.tag_bg_pi02;
            list_sel_on         = R.color.list_sel_on_pi02;
            list_sel_off        = R.color.list_sel_off_pi02;
            button_01_color     = R.color.btn_sel_on_pi02;
            button_02_color     = R.color.btn_sel_off_pi02;
            color_text          = R.color.text_pi02;
            color_text_02       = R.color.text_02_pi02;
            color_edittext_line = R.color.edittext_line_pi02;
            color_edittext_bg   = R.color.edittext_bg_pi02;
        }else if (in_colorcd.equals("8")) {
            colorPrimary        = R.color.colorPrimary_gr02;
            colorPrimaryDark    = R.color.colorPrimaryDark_gr02;
            colorAccent         = R.color.colorAccent_gr02;
            app_title_textcolor = R.color.app_title_gr02;
            app_icon_color      = R.color.app_icon_gr02;
            app_icon_color02    = R.color.app_icon_gr02_02;
            app_title_background= R.color.app_title_bg_gr02;
            app_title_background02=R.color.app_title_bg_gr02_02;
            app_menu_textcolor  = R.color.menu_text_gr02;
            app_menu_main       = R.color.menu_main_gr02;
            app_menu_background = R.color.menu_text_bg_gr02;
            app_fragment_bg     = R.color.app_fragment_bg_gr02;
            tab_sel_on          = R.color.tab_sel_on_gr02;
            tab_sel_off         = R.color.tab_sel_off_gr02;
            tag_bg              = R.color.tag_bg_gr02;
            list_sel_on         = R.color.list_sel_on_gr02;
            list_sel_off        = R.color.list_sel_off_gr02;
            button_01_color     = R.color.btn_sel_on_gr02;
            button_02_color     = R.color.btn_sel_off_gr02;
            color_text          = R.color.text_gr02;
            color_text_02       = R.color.text_02_gr02;
            color_edittext_line = R.color.edittext_line_gr02;
            color_edittext_bg   = R.color.edittext_bg_gr02;
        }else if (in_colorcd.equals("9")) {
            colorPrimary        = R.color.colorPrimary_bl02;
            colorPrimaryDark    = R.color.colorPrimaryDark_bl02;
            colorAccent         = R.color.colorAccent_bl02;
            app_title_textcolor = R.color.app_title_bl02;
            app_icon_color      = R.color.app_icon_bl02;
            app_icon_color02    = R.color.app_icon_bl02_02;
            app_title_background= R.color.app_title_bg_bl02;
            app_title_background02=R.color.app_title_bg_bl02_02;
            app_menu_textcolor  = R.color.menu_text_bl02;
            app_menu_main       = R.color.menu_main_bl02;
            app_menu_background = R.color.menu_text_bg_bl02;
            app_fragment_bg     = R.color.app_fragment_bg_bl02;
            tab_sel_on          = R.color.tab_sel_on_bl02;
            tab_sel_off         = R.color.tab_sel_off_bl02;
            tag_bg              = R.color.tag_bg_bl02;
            list_sel_on         = R.color.list_sel_on_bl02;
            list_sel_off        = R.color.list_sel_off_bl02;
            button_01_color     = R.color.btn_sel_on_bl02;
            button_02_color     = R.color.btn_sel_off_bl02;
            color_text          = R.color.text_bl02;
            color_text_02       = R.color.text_02_bl02;
            color_edittext_line = R.color.edittext_line_bl02;
            color_edittext_bg   = R.color.edittext_bg_bl02;
        }else{
            // Any other code, such as "10" or " 1", returns 0 and leaves every colour field as it
            // was.
            return_data = 0;
        }
        return return_data;
    }

//カラー情報の取得
    public int get_color(Context inContext, int attrId) {
        // Resolves a theme attribute to the colour resource it references and returns that
        // colour's ARGB value. An attrId of 0 or below returns 0.
        int return_data = 0;
        if(attrId > 0){
            TypedValue typedValue = new TypedValue();
            inContext.getTheme().resolveAttribute(attrId, typedValue, true);
            // resourceId is set only when the attribute points to a resource, so an attribute
            // holding an inline colour gives no resource ID to look up here.
            int colorRes = typedValue.resourceId;
            return_data = inContext.getResources().getColor(colorRes);
        }
        return return_data;
     }

//URLエンコードデコード処理======================================================================
//URLエンコード
    public static String string_encoding(String str_value) {
        // Null and empty strings pass through unchanged. Others are form-encoded as UTF-8, so a
        // space becomes "+" and reserved or non-ASCII bytes become %XX. Example: "a b/c" becomes
        // "a+b%2Fc".
        if (str_value == null || str_value.equals("")){
        }else{
            try {
                str_value = URLEncoder.encode(str_value, "UTF-8");
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str_value;
    }
//URLデコード
    public static String string_decode(String str_value) {
        // Reverses string_encoding: "+" becomes a space and %XX runs are decoded as UTF-8. A
        // malformed % sequence makes URLDecoder throw IllegalArgumentException, which this catch
        // doesn't handle.
        if (str_value == null || str_value.equals("")) {
        }else{
            try {
                str_value = URLDecoder.decode(str_value, "UTF-8");
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str_value;
    }
//====================================================================================
//言語設定
    public String[][] get_lang_ary() {
        // Each row is {id, locale code, display name}. Rows aren't in id order (row 2 has id "9").
        // get_lang_id returns a row index and get_lang_val reads by row index, so callers work
        // with positions, not ids.
        String[][] return_data = new String[12][3];

        return_data[0][0] = "0";
        return_data[0][1] = "ja";
        return_data[0][2] = "日本";

        return_data[1][0] = "1";
        return_data[1][1] = "en";
        return_data[1][2] = "English";

        return_data[2][0] = "9";
        return_data[2][1] = "ru";
        return_data[2][2] = "русский";

        return_data[3][0] = "4";
        return_data[3][1] = "hi";
        return_data[3][2] = "हिन्दी";

        return_data[4][0] = "3";
        return_data[4][1] = "vi";
        return_data[4][2] = "Tiếng việt";

        return_data[5][0] = "10";
        return_data[5][1] = "zh";
        return_data[5][2] = "中国";

        return_data[6][0] = "2";
        return_data[6][1] = "zh-rTW";
        return_data[6][2] = "台灣";

        return_data[7][0] = "11";
        return_data[7][1] = "ko";
        return_data[7][2] = "한국";

        return_data[8][0] = "7";
        return_data[8][1] = "pt";
        return_data[8][2] = "Português";

        return_data[9][0] = "8";
        return_data[9][1] = "in";
        return_data[9][2] = "Indonesia";

        return_data[10][0] = "6";
        return_data[10][1] = "af";
        return_data[10][2] = "Afrikaans";

        return_data[11][0] = "5";
        return_data[11][1] = "fil";
        return_data[11][2] = "Filipino";

        return return_data;
    }
//言語読み込み
    //lang_cd= 言語名 引数文字列が無い場合は端末設定から自動判別
    public int get_lang_id(String lang_cd){
        // Returns a row index into get_lang_ary, or 0 (the ja row) when nothing matches. A
        // non-empty lang_cd is matched against the display-name column. A null or empty lang_cd
        // uses the device locale, matched against the locale-code column.
        int return_data = 0;

        String lang_srce = "";
        if(lang_cd == null){
            lang_cd = "";
        }
        if(lang_cd != null && !lang_cd.equals("")){
        }else{  //言語が無い場合は自動判別
            lang_srce = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            // Chinese with country TW maps to the zh-rTW row, and other Chinese locales use zh.
            if ( lang_srce.equals("zh") && !country.equals("CN") && country.equals("TW") ) {
                lang_srce = "zh-rTW";
            }
            // A device language of hi is matched as en, so the hi row can be reached only through
            // its display name.
            if ( lang_srce.equals("hi") ) {
                lang_srce = "en";
            }
        }

        if (lang_srce == null){
            lang_srce = "";
        }

        if (lang_cd == null){
            lang_cd = "";
        }

        String[][] lang_ary = get_lang_ary();
        for(int le_pla=0;le_pla<lang_ary.length;le_pla++){
            String le_lo; //code
            String le_en; //lang
            String le_ja; //langNm

            le_lo = lang_ary[le_pla][0];
            le_en = lang_ary[le_pla][1];
            le_ja = lang_ary[le_pla][2];
            // The first matching row wins. Setting le_pla past the end stops the loop.
            if ( lang_srce.equals(le_en) || lang_cd.equals(le_ja)){
                return_data = le_pla;
                le_pla = lang_ary.length;
            }
        }
        return return_data;
    }

//日時調整
    public String[] ex_time(String input_data){
        // Normalises "h:m" to "hh:mm" and puts hour and minute in slots 0 and 1. Slots 2 to 4 stay
        // null, and null or empty input returns all nulls. The input must contain a colon, or
        // reading slot 1 throws.
        String[] return_ay = new String[5];
        if(input_data == null || input_data.equals("")){
        }else{
            input_data = time_fchg(input_data);
            String[] date_ay = input_data.split(":", -1);
            return_ay[0] = date_ay[0];
            return_ay[1] = date_ay[1];
        }
        return return_ay;
    }
    public String date_fchg(String input_data){
        // Input without exactly two slashes comes back unchanged. Otherwise each part is
        // zero-padded and cut to its rightmost digits. Example: parts "5", "3" and "123" become
        // "0005", "03" and "23".
        String[] sf_ary = input_data.split("/", -1);
        if (sf_ary.length == 3){ //yyyy mm dd
            sf_ary[0] = "0000" + sf_ary[0];
            sf_ary[1] = "00" + sf_ary[1];
            sf_ary[2] = "00" + sf_ary[2];
            sf_ary[0] = sf_ary[0].substring(sf_ary[0].length() - 4, sf_ary[0].length());
            sf_ary[1] = sf_ary[1].substring(sf_ary[1].length() - 2, sf_ary[1].length());
            sf_ary[2] = sf_ary[2].substring(sf_ary[2].length() - 2, sf_ary[2].length());
            input_data = sf_ary[0] + "/" + sf_ary[1] + "/" + sf_ary[2];
        }
        return input_data;
    }
    public String time_fchg(String input_data){
        // Zero-pads "h:m" the same way, so "9:5" becomes "09:05" and a part with more than two
        // digits keeps its last two. A string with seconds has three parts and comes back
        // unchanged.
        String[] sf_ary = input_data.split(":", -1);
        if (sf_ary.length == 2){ //hh mm
            sf_ary[0] = "00" + sf_ary[0];
            sf_ary[1] = "00" + sf_ary[1];

            sf_ary[0] = sf_ary[0].substring(sf_ary[0].length() - 2, sf_ary[0].length());
            sf_ary[1] = sf_ary[1].substring(sf_ary[1].length() - 2, sf_ary[1].length());

            input_data = sf_ary[0] + ":" + sf_ary[1];
        }
        return input_data;
    }
    public String get_lang_val(int in_pla){
        // Returns the locale code in column 1 of the given row. in_pla must be 0 to 11.
        String return_data = "";
        String[][] lang_ary = get_lang_ary();
        return_data = lang_ary[in_pla][1];

        return return_data;
    }

    //yyyy/mm/dd hh:mm:ss
    public String[] ex_date(String input_data){
        // Splits "yyyy/mm/dd hh:mm[:ss]" into six strings: year, month, day, hour, minute, second.
        // For null or empty input all six slots are returned as null.
        String[] return_ay = new String[6];
        if(input_data == null || input_data.equals("")){

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            sdf.format(date);

        }else{

            String[] date_ay = input_data.split(" ", -1);
            if(date_ay.length >= 1){
                // The date part is zero-padded by date_fchg. It needs two slashes, or reading
                // hd_ay[1] or hd_ay[2] throws.
                date_ay[0] = date_fchg(date_ay[0]);
                String[] hd_ay = date_ay[0].split("/", -1);
                return_ay[0] = hd_ay[0];
                return_ay[1] = hd_ay[1];
                return_ay[2] = hd_ay[2];
            }else{
                return_ay[0] = "";
                return_ay[1] = "";
                return_ay[2] = "";
            }

            // A date with no time leaves slots 3 to 5 as empty strings. A time without seconds is
            // padded and gets "0" for seconds. A time with seconds is split as it is, without
            // padding.
            if(date_ay.length >= 2){
                date_ay[1] = time_fchg(date_ay[1]);
                String[] hd_ay = date_ay[1].split(":", -1);
                return_ay[3] = hd_ay[0];
                return_ay[4] = hd_ay[1];
                if(hd_ay.length >= 3) {
                    return_ay[5] = hd_ay[2];
                }else{
                    return_ay[5] = "0";
                }
            }else{
                return_ay[3] = "";
                return_ay[4] = "";
                return_ay[5] = "";
            }
        }
        return return_ay;
    }

    /**
     * Returns the current local time as "yyyy/MM/dd HH:mm:ss", the form that ex_date and
     * set_AlertReceiver parse.
     */
    public static String getNowDate(){
        final SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return df.format(date);
    }

//現在日時をDateで取得
    public static Date getNowDate_dt(){
        return new Date(System.currentTimeMillis());
    }


    /**
     * Returns today moved by in_val days (negative goes back) as "yyyy/MM/dd". Calendar.add
     * carries over month and year ends. The value is also printed to standard output.
     */
    public String get_cl_date(int in_val){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, in_val);
        Date destDate = cal.getTime();
        System.out.println(sdf.format(destDate));
        return sdf.format(destDate);
    }

    /**
     * Applies the same day offset as get_cl_date, then returns the R.color ID that
     * get_week_color_id picks for that day.
     */
    public int get_week_color(Context in_c, int in_val){
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, in_val);
        Date destDate = cal.getTime();

        return get_week_color_id(in_c, destDate);
    }

    public int get_week_color_id(Context in_c, Date date){

        // now_dete uses the "yyyy/MM/dd" format of column 0 from get_holiday_ary, so holidays are
        // found by plain string equality.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String now_dete = sdf.format(date);

        int week = getDayOfWeek(date);

        // The result is an R.color resource ID, not a colour value. Weekdays other than Sunday and
        // Saturday get the third colour.
        int return_data = 0;
        if (week == 1) {
            return_data = R.color.wg_cl_day_rd; //Sunday 赤
        }else if (week == 7){
            return_data = R.color.wg_cl_day_bl; //Saturday 青
        } else {
            return_data = R.color.wg_cl_day_whi; //その他 白
        }

        //休日
        String[][] hd_ary = null;
        // get_option must run first because it fills the static set_option.lang. That value is
        // parsed as a row index into get_lang_ary, and only the ja row loads any holidays.
        set_option_2.get_option(in_c);
        hd_ary = get_holiday_ary(in_c, get_lang_ary()[Integer.parseInt(set_option.lang)][1]);
        if (hd_ary != null){
            for(int hl_pla=0;hl_pla<hd_ary.length;hl_pla++){
                if (hd_ary[hl_pla][0] != null) {
                    // A holiday match overrides the weekday colour with the Sunday colour and
                    // stops the scan.
                    if (hd_ary[hl_pla][0].equals(now_dete)) { //一致判定
                        return_data = R.color.wg_cl_day_rd;
                        hl_pla = hd_ary.length;
                    }
                }
            }
        }

        //色のリソースIDを返す
        return return_data;
    }

    public String get_week_st(Context context, String datetime_st){ //datetime_st : yyyy/mm/dd

        // week stays 0 for null, empty or unparsable input, and that case returns "-". Otherwise 1
        // to 7 (Sunday to Saturday) select a localized weekday string.
        int week = 0;
        if (datetime_st == null || datetime_st.equals("")){
            week = 0;
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date date = null;
            try {
                date = sdf.parse(datetime_st);
            }catch (ParseException e){
                e.printStackTrace();
            }
            if (date != null) week = getDayOfWeek(date);

        }
        String return_data_day = "";
        if (week == 1){
            return_data_day = context.getString(R.string.week_sun);
        }else if (week == 2){
            return_data_day = context.getString(R.string.week_mon);
        }else if (week == 3){
            return_data_day = context.getString(R.string.week_tue);
        }else if (week == 4){
            return_data_day = context.getString(R.string.week_wen);
        }else if (week == 5){
            return_data_day = context.getString(R.string.week_thu);
        }else if (week == 6){
            return_data_day = context.getString(R.string.week_fri);
        }else if (week == 7){
            return_data_day = context.getString(R.string.week_sat);
        }else{
            return_data_day = "-";
        }
        return return_data_day;
    }

//指定日付の曜日を取得（指定が無い場合は現在日時）
    public int getDayOfWeek(Date date){
        // A null date means now. The result is Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for
        // Saturday.
        Date inputDate = null;
        if (date == null || date.equals("")){
            inputDate = getNowDate_dt();
        }else{
            inputDate = date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(inputDate);

        return calendar.get(Calendar.DAY_OF_WEEK); //1が日曜日
    }

    /**
     * Returns in_sec minus in_pri in whole days, rounded, so that a daylight saving hour does not
     * cost a day. An empty in_pri means today.
     */
    public static int diff_date(String in_pri, String in_sec){

        // Both dates are "yyyy/MM/dd" and are parsed in the default time zone. Example: a span
        // with a 23-hour day is 23/24 = 0.958 days, which rounds to 1.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String now_date;
        if (in_pri == null || in_pri.equals("")){
            now_date = sdf.format(Calendar.getInstance().getTime());
        }else{
            now_date = in_pri;
        }

        Date d1 = null;
        Date d2 = null;
        try { d1 = sdf.parse(now_date); }
        catch (ParseException e) { e.printStackTrace(); }
        try { d2 = sdf.parse(in_sec); }
        catch (ParseException e) { e.printStackTrace(); }
        // If either string fails to parse, d1 or d2 stays null and this subtraction throws
        // NullPointerException.
        long diff = d2.getTime() - d1.getTime();

        int return_data = 0;
        return_data = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));

        return return_data;
    }

//指定日時 yyyy/MM/dd hh:mm:ss 同士を比較
    //0->年月日時分秒完全一致 それ以外->大小有り
    public int diff_date_yyyymmdd_hhmmss(String in_pri, String in_sec){
        // Also returns 0 when either input is null or empty, so 0 doesn't prove the inputs are
        // equal. Otherwise it returns Calendar.compareTo: negative when in_pri is earlier,
        // positive when it is later.
        int return_data = 0;

        if (in_pri == null || in_pri.equals("")){
        }else if (in_sec == null || in_sec.equals("")){
        }else{
            //比較
            String[] pri_ay = ex_date(in_pri);
            String[] sec_ay = ex_date(in_sec);
            Calendar cal_in_pri = Calendar.getInstance();
            Calendar cal_in_sec = Calendar.getInstance();
            // Both inputs need a time part. Without one, ex_date leaves hour, minute and second
            // empty and parseInt throws. The month is made zero-based for Calendar.
            cal_in_pri.set(Integer.parseInt(pri_ay[0]) //year
                    , Integer.parseInt(pri_ay[1]) - 1 //mon
                    , Integer.parseInt(pri_ay[2]) //day
                    , Integer.parseInt(pri_ay[3]) //hh
                    , Integer.parseInt(pri_ay[4]) //mm
                    , Integer.parseInt(pri_ay[5]) //ss
            );
            cal_in_sec.set(Integer.parseInt(sec_ay[0]) //year
                    , Integer.parseInt(sec_ay[1]) - 1 //mon
                    , Integer.parseInt(sec_ay[2]) //day
                    , Integer.parseInt(sec_ay[3]) //hh
                    , Integer.parseInt(sec_ay[4]) //mm
                    , Integer.parseInt(sec_ay[5]) //ss
            );
            // getInstance carries the current milliseconds, so they are cleared here to make equal
            // timestamps compare as 0.
            cal_in_pri.set(Calendar.MILLISECOND, 0);
            cal_in_sec.set(Calendar.MILLISECOND, 0);
            return_data = cal_in_pri.compareTo(cal_in_sec);
        }
        return return_data;
    }

//指定日付から対象月の1日までの日数差を取得
    // ec= +1以上: 次の月 0以下: 1日なら前の月、それ以外は今の月
    public static int get_next_month(String input_date, int ec){
        // Returns the day difference from input_date to the 1st of a target month. With ec > 0 the
        // target is the next month. With ec <= 0 it is the current month, or the previous month
        // when input_date is itself the 1st. Example: on the 15th of a 30-day month, ec 1 gives 16
        // and ec 0 gives -14.
        String month_no = "";
        String year = "";
        String input_data = "";
        // An empty date means today. A time after a space is dropped before the date is split.
        if (input_date == null || input_date.equals("")){
            input_date = getNowDate().split(" ", -1)[0];
        }
        if (input_date == null || input_date.equals("")){
        }else{
            input_date = input_date.split(" ", -1)[0];
            String[] in_date_ay = input_date.split("/", -1);
            year = in_date_ay[0];
            month_no = in_date_ay[1];
            String input_day = in_date_ay[2];

            int year_int = Integer.parseInt(year);
            int month_no_int = cnv_int_dd(month_no);

            if(ec <= 0){
                if(cnv_int_dd(input_day) == 1) {
                    month_no_int--;
                }
            }else {
                month_no_int++;
            }
            // The year wraps in both directions: month 13 becomes January of the next year, and
            // month 0 becomes December of the previous year.
            if(month_no_int > 12){
                month_no_int = 1;
                year_int++;
            }
            if(month_no_int < 1){
                month_no_int = 12;
                year_int--;
            }
            year = String.valueOf(year_int);
            month_no = cnv_string_dd(month_no_int);

            // The target is built with a two-digit month from cnv_string_dd, which keeps it in the
            // "yyyy/MM/dd" form that diff_date parses.
            input_data = year + "/" + month_no + "/01";

            //対象月の1日までの差分を算出
            ec = diff_date(input_date, input_data);
        }

        return ec;
    }

//2桁の文字列の数字の先頭のゼロ消去
    public static int cnv_int_dd(String month_no){
        // Null or empty gives 1. "01" to "09" become 1 to 9. Any other text goes straight to
        // parseInt, which handles "10" to "12" and throws on text that isn't a number.
        int return_data = 0;
        if(month_no == null || month_no.equals("")){
            month_no = "1";
        }
        if(month_no.equals("01")){ month_no = "1"; }
        else if(month_no.equals("02")){ month_no = "2"; }
        else if(month_no.equals("03")){ month_no = "3"; }
        else if(month_no.equals("04")){ month_no = "4"; }
        else if(month_no.equals("05")){ month_no = "5"; }
        else if(month_no.equals("06")){ month_no = "6"; }
        else if(month_no.equals("07")){ month_no = "7"; }
        else if(month_no.equals("08")){ month_no = "8"; }
        else if(month_no.equals("09")){ month_no = "9"; }

        //intに変換
        return_data = Integer.parseInt(month_no);

        return return_data;
    }

//int 9 までに限り2桁に戻す
    public static String cnv_string_dd(int month_no_int){
        // 1 to 9 get a leading zero. Anything else, including 0 and negative numbers, is returned
        // as plain digits: 0 gives "0" and 12 gives "12".
        String return_data = "";
             if(month_no_int == 1){ return_data = "01"; }
        else if(month_no_int == 2){ return_data = "02"; }
        else if(month_no_int == 3){ return_data = "03"; }
        else if(month_no_int == 4){ return_data = "04"; }
        else if(month_no_int == 5){ return_data = "05"; }
        else if(month_no_int == 6){ return_data = "06"; }
        else if(month_no_int == 7){ return_data = "07"; }
        else if(month_no_int == 8){ return_data = "08"; }
        else if(month_no_int == 9){ return_data = "09"; }
        else{ return_data = String.valueOf(month_no_int); }

        return return_data;
    }

//アラームをセットするモジュール
    //次回のアラームを1件だけセットする
    public void set_AlertReceiver(Context in_context){
        long unix_time = System.currentTimeMillis()%10000;

        DatabaseHelper this_timer = null;
        // DatabaseHelper provides the task rows and the next alarm time used below.
        this_timer = new DatabaseHelper(in_context);

        String[] option_set = null;
        option_set = set_option_2.get_option(in_context);
        String now_optime = "";
        // get_option on the line above fills the static set_option.pre_aldate, the stored alarm
        // time. The search starts from that time, or from now when it is empty.
        now_optime = set_option.pre_aldate;
        String[] now_optime_ay = null;
        if (now_optime == null || now_optime.equals("")){
            now_optime = getNowDate();
            now_optime_ay = ex_date(now_optime);
        }else{
            now_optime_ay = ex_date(now_optime);
        }
        // Rebuilt as "yyyy/mm/dd hh:mm" with the zero padding from ex_date. The SQL comparison
        // with al_set_date is a text comparison, so it follows time order only with this
        // fixed-width form.
        now_optime = now_optime_ay[0] + "/" + now_optime_ay[1] + "/" + now_optime_ay[2] + " "
                        + now_optime_ay[3] + ":" + now_optime_ay[4];

        // Selects rows with status 1 at or after that minute, earliest first.
        String data_where = "status = 1 and al_set_date >= '" + now_optime + "' ORDER BY  al_set_date ASC ";
        String[][] task_al_dt = this_timer.get_task_timar_data(data_where);

        String alm_id = "";
        boolean alm_find = false;
        for(int i = 0; i < task_al_dt.length; i++){
            // Column 4 holds "yyyy/MM/dd HH:mm". Only the first row with a non-empty value is
            // scheduled.
            alm_id = task_al_dt[i][4]; //アラーム日時

            if (alm_id == null || alm_id.equals("")) {
            } else {
                // The value must contain a space, two slashes and a colon; otherwise the indexing
                // or parseInt below throws.
                String[] symd_ay_ary = alm_id.split(" ", -1);
                String[] l_ymd_ary = symd_ay_ary[0].split("/", -1);
                String[] l_hi_ary = symd_ay_ary[1].split(":", -1);

                int year = Integer.parseInt(l_ymd_ary[0]);
                int month = Integer.parseInt(l_ymd_ary[1]);
                int day = Integer.parseInt(l_ymd_ary[2]);
                int hour = Integer.parseInt(l_hi_ary[0]);
                int min = Integer.parseInt(l_hi_ary[1]);

                Calendar al = Calendar.getInstance();
                al.set(year, month, day, hour, min, 0);

                // Uses request code 1, the Intent from get_al_eventIntent and FLAG_CANCEL_CURRENT,
                // so each call replaces the one pending alarm instead of adding another.
                PendingIntent pending = PendingIntent.getBroadcast(in_context, 1, get_al_eventIntent(in_context), PendingIntent.FLAG_CANCEL_CURRENT);
                Calendar alarmCalendar = Calendar.getInstance();
                alarmCalendar.set(Calendar.YEAR, year);
                // Calendar months are zero-based, hence month - 1.
                alarmCalendar.set(Calendar.MONTH, month - 1);
                alarmCalendar.set(Calendar.DAY_OF_MONTH, day);
                alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
                alarmCalendar.set(Calendar.MINUTE, min);
                alarmCalendar.set(Calendar.SECOND, 0);

                long timeMills = alarmCalendar.getTimeInMillis();

                AlarmManager am = (AlarmManager)in_context.getSystemService(Context.ALARM_SERVICE);

                // API 21 and later use setAlarmClock, which fires at the exact time. API 19 and 20
                // use setExact. Older versions use set with RTC_WAKEUP.
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
                    AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(timeMills, null);
                    am.setAlarmClock(ac, pending);
                }else if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
                    am.setExact(AlarmManager.RTC_WAKEUP, timeMills, pending);
                }else{
                    am.set(AlarmManager.RTC_WAKEUP, timeMills, pending);
                }

                //先頭の1件だけセットする
                i = task_al_dt.length;
                // Setting i past the end stops the loop, and alm_find records that an alarm was
                // set.
                alm_find = true;
            }
        }

        //次回データを取得
        now_optime = this_timer.get_pre_aldate(1);

        // Option slot 10 gets the value from get_pre_aldate(1), or the current time when that is
        // empty. The whole option array is then written back with mode 0.
        if (now_optime == null || now_optime.equals("")){
            option_set[10] = getNowDate();
        }else{
            option_set[10] = now_optime;
        }
        set_option_2.set_option(in_context, option_set, 0);


        //1件もデータが無い場合はキャンセル
        if (alm_find){
        }else{
            // No row could be scheduled, so any alarm set earlier is removed.
            cancel_AlertReceiver(in_context);
        }
    }


    public void cancel_AlertReceiver(Context in_context){
        // The same request code and Intent as set_AlertReceiver make this PendingIntent match the
        // scheduled one. It is cancelled both on itself and in AlarmManager.
        PendingIntent pendingIntent_set = PendingIntent.getBroadcast(in_context, 1, get_al_eventIntent(in_context), PendingIntent.FLAG_CANCEL_CURRENT);
        pendingIntent_set.cancel();

        AlarmManager am = (AlarmManager) in_context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent_set);
    }

    public Intent get_al_eventIntent(Context in_context) {
        // Intent matching includes the MIME type, so scheduling and cancelling must both build the
        // Intent here to target the same alarm.
        Intent eventIntent = new Intent(in_context, AlertReceiver.class);
        eventIntent.setType("alarm");
        return eventIntent;
    }


//アクセス回数を登録
    public void add_access_cnt(Context input_context){
        // Slot 20 counts calls. An empty slot becomes "0", a number goes up by one (41 becomes
        // 42), and other text restarts at 1. The full option array is written back each time.
        String[] option_set = set_option_2.get_option(input_context);
        if (option_set[20] == null || option_set[20].equals("")){
            option_set[20] = "0";
        }else{
            int cnt_no = 0;
            if (isNumber(option_set[20])){
                cnt_no = Integer.parseInt(option_set[20]);
            }
            cnt_no++;
            option_set[20] = String.valueOf(cnt_no);
        }
        set_option_2.set_option(input_context, option_set, 0);
    }

    //数値かどうかを判別
    static boolean isNumber(String num) {
        // Matches an optional minus sign followed by one or more ASCII digits. null, "", "+1" and
        // "1.0" give false.
        return (num == null) ? false : Pattern.compile("^-?[0-9]+$").matcher(num).find();
    }
//====================================================================================
    public String bitmap_pref_save(Context inContext, String pref_name, Bitmap bitmap_val) {

        // Stores the bitmap as Base64 of a PNG under the key "key" in the named preferences file
        // and returns that string. A null or recycled bitmap stores and returns "", which replaces
        // any earlier image.
        String converted = "";

        if (bitmap_val != null){
            if (!bitmap_val.isRecycled()){

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 is ignored and every pixel is kept.
                bitmap_val.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // Base64に変換
                converted = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }else{bitmap_val.isRecycled();}
        }

        SharedPreferences preferences = inContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // SharedPreferencesに書き込み
        editor.putString("key", converted);
        // apply writes to disk in the background. The new value is visible at once to
        // bitmap_pref_open in the same process.
        editor.apply();
        return converted;
    }

    public Bitmap bitmap_pref_open(Context inContext, String pref_name) {

        // SharedPreferencesから取得
        SharedPreferences sp = inContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // Returns null when the key is absent or holds "".
        String str_bition = null;
        String str_file = "";
        if (sp != null) {
            str_bition = "";
            str_file = sp.getString("key", str_bition);

            // Base64をBitmapに変換
            if (str_file.equals("")){
            }else{
                BitmapFactory.Options options = new BitmapFactory.Options();
                byte[] bitmapArray = Base64.decode(str_file, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

                // The copy is a mutable ARGB_8888 bitmap that callers can draw on. The decoded
                // bitmap itself may be immutable.
                final Bitmap copyBitmap = bitmap.copy( Bitmap.Config.ARGB_8888 , true );

                return copyBitmap;
            }
        }
        return null;
    }

//文字列をSharedPreferencesに保存================================================


    //pref_name 保存先名  file_nm 保存する文字列
    static int file_pref_save(Context inContext, String pref_name, String file_nm){
        // Writes file_nm under the key "key" in the named preferences file and returns 0, or
        // returns -1 without writing when the value is null. bitmap_pref_save uses the same key,
        // so the two methods overwrite each other if given the same pref_name.
        int return_data = 0;

        String now_value = file_nm;
        if(now_value != null){
            SharedPreferences preferences = inContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("key", now_value);
            editor.apply();
        }else{
            return_data = -1;
        }
        return return_data;
    }

    static String file_pref_open(Context inContext, String pref_name){
        // Returns "" when nothing is stored under the key "key".
        String return_data = "";

        String str_bition = "";
        SharedPreferences sp = inContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return_data = sp.getString("key", str_bition);

        return return_data;
    }

//====================================================================================
    public String ex_bitmap_str(Bitmap bitmap_val) {
        // Encodes the bitmap the same way as bitmap_pref_save (PNG, then Base64) without storing
        // it. A null bitmap gives "".
        String return_ay = "";

        if (bitmap_val != null){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap_val.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // Base64に変換
            return_ay = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }
        return return_ay;
    }

//====================================================================================
    public String chr_trim(String input_data){
        // Null or empty input is returned as it is. Otherwise the ends are trimmed and every tab
        // and newline is removed: " a\tb\n c " becomes "ab c". A carriage return inside the text
        // is kept.
        String return_data = "";

        if (input_data == null || input_data.equals("")){
            return_data = input_data;
        }else {
            return_data = input_data.trim();
            return_data = return_data.replaceAll("\t", "");
            return_data = return_data.replaceAll("\n", "");
        }
        return return_data;
    }
//====================================================================================
    public  int get_theme_id(int skin_pla){

        // Maps skin index 0 to 9 to a theme style resource. Any other index, including negative
        // ones, falls back to the base theme.
        int return_data = R.style.app_theme_base;

             if(skin_pla == 0) { return_data = R.style.app_theme_base; }
        else if(skin_pla == 1) { return_data = R.style.app_theme_yellow; }
        else if(skin_pla == 2) { return_data = R.style.app_theme_pink; }
        else if(skin_pla == 3) { return_data = R.style.app_theme_green; }
        else if(skin_pla == 4) { return_data = R.style.app_theme_blue; }
        else if(skin_pla == 5) { return_data = R.style.app_theme_black; }
        else if(skin_pla == 6) { return_data = R.style.app_theme_red02; }
        else if(skin_pla == 7) { return_data = R.style.app_theme_pink02; }
        else if(skin_pla == 8) { return_data = R.style.app_theme_green02; }
        else if(skin_pla == 9) { return_data = R.style.app_theme_blue02; }

        return return_data;
    }

}
