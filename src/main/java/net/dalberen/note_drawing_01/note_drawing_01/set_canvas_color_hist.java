/*
 * Keeps a most-recent-first history of canvas colors in the private file set_canvas_color.csv, one
 * color per line followed by five flag fields. set_color reads the stored rows through get_color,
 * puts the given color first, copies the older rows without any duplicate of it and rewrites the
 * whole file. get_color returns a fixed array of option_ary_limit rows, leaving unused rows filled
 * with nulls.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class set_canvas_color_hist{
    /**
     * Static, so shared by every instance; set_color overwrites them on every call and writes only
     * the five flags, next to the given color.
     */
    static String color = "0";
    static String tmp_flg_01= "0";
    static String tmp_flg_02= "0";
    static String tmp_flg_03= "0";
    static String tmp_flg_04= "2";
    static String tmp_flg_05= "0";

    int option_ary_limit = define.SET_CANVAS_COLOR;
    String SET_CANVAS_COLOR_FILE = "set_canvas_color.csv";

    public void set_color(Context context, String str, int flg){
        String[][] pf = get_color(context);
        color = String.valueOf(context.getResources().getColor(R.color.colorBlack));
        tmp_flg_01= "0";
        tmp_flg_02= "0";
        tmp_flg_03= "0";
        tmp_flg_04= "0";
        tmp_flg_05= "0";

        String tmp_csv = "";

        // 新規設定
        if(str != null && !str.equals("")) {
            tmp_csv = str + ",";
            tmp_csv = tmp_csv + String.valueOf(tmp_flg_01) + ",";
            tmp_csv = tmp_csv + String.valueOf(tmp_flg_02) + ",";
            tmp_csv = tmp_csv + String.valueOf(tmp_flg_03) + ",";
            tmp_csv = tmp_csv + String.valueOf(tmp_flg_04) + ",";
            tmp_csv = tmp_csv + String.valueOf(tmp_flg_05) + "\n";
        }

        // 選択項目以外を保存
        for(int i = 0; i < pf.length; i++) {
            if(pf[i] == null){
                continue;
            }

            // Up to option_ary_limit stored rows follow the new one, so the file can hold one row
            // more than get_color reads back.
            if(i < option_ary_limit) {
                if (!(pf[i][0] == null || pf[i][0].equals(""))) {

                    // 保存値と上書き値が同じ場合保存しない
                    if(pf[i][0].equals(str)){
                        continue;
                    }

                    tmp_csv = tmp_csv + pf[i][0] + ",";
                    tmp_csv = tmp_csv + pf[i][1] + ",";
                    tmp_csv = tmp_csv + pf[i][2] + ",";
                    tmp_csv = tmp_csv + pf[i][3] + ",";
                    tmp_csv = tmp_csv + pf[i][4] + ",";
                    tmp_csv = tmp_csv + pf[i][5] + "\n";
                }
            }else{
                break;
            }
        }

        // ファイルに保存
        String file_name = SET_CANVAS_COLOR_FILE;	// 保存ファイル名

        try{
            // 保存ファイルオープン
            FileOutputStream fos = context.openFileOutput(file_name, Context.MODE_PRIVATE);

            fos.write(tmp_csv.getBytes());	// ファイル書き込み
            fos.close();	// ファイルクローズ

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public String[][] get_color(Context context){
        // 最大option_ary_limit行、1行6項目のcsvを読み込む
        String[][] ret_ary = new String[option_ary_limit][6];

        try{
            FileInputStream fis = context.openFileInput(SET_CANVAS_COLOR_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

            String line;
            int i = 0;

            while ((line = reader.readLine()) != null) {

                if(i < option_ary_limit) {
                    // A limit of -1 keeps trailing empty fields, so a row ending in empty flags
                    // still splits into six entries.
                    String[] ary = line.split(",",-1);

                    // Blank lines are skipped without using up a row index.
                    if(ary[0] == null || ary[0].equals("")){
                        //次のループへ(改行のみの処理)
                        continue;
                    }

                    ret_ary[i][0] = ary[0];
                    ret_ary[i][1] = ary[1];
                    ret_ary[i][2] = ary[2];
                    ret_ary[i][3] = ary[3];
                    ret_ary[i][4] = ary[4];
                    ret_ary[i][5] = ary[5];

                    i+=1;
                }else{
                    break;
                }
            }
            reader.close();

        }catch(IOException e){
            e.printStackTrace();
        }
        return ret_ary;
    }

}
