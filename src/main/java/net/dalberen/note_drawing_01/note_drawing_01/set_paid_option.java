/*
 * Persists a single paid-feature option, buy_paid_function, in a one-entry array, using the same
 * scheme as the general options. set_option writes it to set_paid_option.csv, saves a backup
 * through common.file_pref_save when the value is numeric, and caches the array in
 * Application_main. get_option returns the cached array or calls upd_option. upd_option reads the
 * file and falls back to the backup; when both fail, it rewrites from the static value and shows a
 * toast.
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

public class set_paid_option {

    //オプション設定配列設定
    public void set_option(Context p_context, String[] p_paid_option_ary) {

        buy_paid_function = p_paid_option_ary[0];

        String save_text = "";

        if (buy_paid_function != null) {
            save_text = buy_paid_function+"\n";
        }

        FileOutputStream fos = null;
        try {
            fos = p_context.openFileOutput( set_paid_option_nm, Context.MODE_PRIVATE );
            fos.write( save_text.getBytes() );
            fos.close();
        } catch ( Exception e2 ) {
            e2.printStackTrace();
        }

        //プリファレンス保存
        int chk_rc = chk_option_ary(p_paid_option_ary);
        // The backup is replaced only when the value passes common.isNumber; the file above is
        // written either way.
        if (chk_rc == 0) {
            common.file_pref_save(p_context, set_paid_option_pre_nm, save_text);
        }

        //オプション設定配列保存
        Application_main wtcpl = (Application_main) p_context.getApplicationContext();
        wtcpl.set_paid_option_ary(p_paid_option_ary);
    }

    //オプション設定配列取得
    public String[] get_option(Context p_context) {
        // Only when Application_main holds no array is the file read; a successful read that skips
        // the reset path leaves the cache empty.
        Application_main wtcpl = (Application_main) p_context.getApplicationContext();
        paid_option_ary = wtcpl.get_paid_option_ary();
        if (paid_option_ary == null) {
            paid_option_ary = upd_option(p_context);
        }
        return paid_option_ary;
    }

    //オプション設定配列更新(保存されているフラグからoption_ary項目に展開の後に参照する用)
    public String[] upd_option(Context p_context) {
        // option_ary_limit is 1, so only the first comma-free line of the file is kept and later
        // ones are ignored.
        paid_option_ary = new String[option_ary_limit];
        paid_option_ary[0] = buy_paid_function;

        FileInputStream fis = null;
        BufferedReader br = null;
        InputStreamReader is = null;
        String line = "";

        try {
            int ary_cnt = 0;
            fis = p_context.openFileInput(this.set_paid_option_nm);
            is = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(is);
            while( (line = br.readLine()) != null ) {
                String ary[] = line.split(",",-1);
                // readLine strips the newline, so a file written by set_option gives one line
                // holding just the value. A line containing a comma is skipped.
                if (ary.length == 1) {
                    if (ary_cnt < option_ary_limit) {
                        paid_option_ary[ary_cnt] = ary[0];
                        ary_cnt++;
                    }
                }
            }

            int chk_rc = chk_option_ary(paid_option_ary);
            if (chk_rc != 0) {
                String pre_option_text = common.file_pref_open(p_context, set_paid_option_pre_nm);
                // Starts at 0, unlike the general options. So a missing or empty backup does not
                // count as a failure, the reset below is skipped, and whatever was read from the
                // file is kept.
                int chk_rc_pre = 0;
                if (pre_option_text != null && pre_option_text.equals("") == false) {
                    // A backup such as 1 followed by a newline splits into the value and an empty
                    // entry; only index 0 is checked and copied.
                    String[] pre_ary = pre_option_text.split("\n", -1);
                    chk_rc_pre = chk_option_ary(pre_ary);
                    if (chk_rc_pre == 0) {
                        int p_ary_cnt = 0;
                        for (int dc = 0; dc < pre_ary.length; dc++) {
                            if (dc < option_ary_limit) {
                                paid_option_ary[p_ary_cnt] = pre_ary[dc];
                                p_ary_cnt++;
                            }
                        }
                    }
                }
                // Runs only when the file fails and a non-empty backup also fails. The static
                // value still holds what it had before this call.
                if (chk_rc != 0 && chk_rc_pre != 0) {
                    paid_option_ary[0] = buy_paid_function;

                    set_option(p_context, paid_option_ary);

                    //画面へのメッセージ表示
                    Intent intent_tmg_cng = new Intent(p_context, Service_disp_toast_msg.class);
                    intent_tmg_cng.putExtra("length_flg", 1);
                    intent_tmg_cng.putExtra("toast_msg", p_context.getString(R.string.msg_048));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        p_context.startForegroundService(intent_tmg_cng); //8.0対応
                    }else{
                        p_context.startService(intent_tmg_cng);
                    }
                }
            }

            // Stored in the static field so later calls start from it. This is skipped when
            // reading throws an IOException, including a missing file; in that case the array
            // holding the old static value is returned.
            buy_paid_function = paid_option_ary[0];

        } catch (IOException e) {
            e.printStackTrace();
        }
        return paid_option_ary;
    }

    public int chk_option_ary(String[] option_ary_in) {
        int rt = 0;
        if (common.isNumber(option_ary_in[0]) == false) {
            rt = -1;
        }
        return rt;
    }

    int option_ary_limit = 1;
    private String paid_option_ary[] = null;

    static String buy_paid_function = "0";

    String set_paid_option_nm = "set_paid_option.csv";
    String set_paid_option_pre_nm = "set_paid_option_pre.csv";
}
