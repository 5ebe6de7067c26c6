/*
 * Does month arithmetic relative to today, read as the yyyy/mm part before the first space of
 * common.get_cl_date(0). get_month shifts the current month by an offset, diff_month gives the
 * signed month gap to a date, and get_now_date returns today's date part.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

public class wg_cl_gr_common {

    common common = new common();

    public String get_month(int get_month) {
        String now_date =  common.get_cl_date(0);
        String now_date_ary[] = now_date.split(" ",-1);
        String date_ary[] = now_date_ary[0].split("/",-1);
        String yyyy = date_ary[0];
        String mm = date_ary[1];

        int get_yyyy = Integer.parseInt(yyyy);
        int get_mm   = Integer.parseInt(mm);

        // Example: for month 11 and offset 2, dt is 12*yyyy + 13, giving yyyy+1 and month 01. For
        // month 3 and offset -3, dt is 12*yyyy, remainder 0, giving yyyy-1 and month 12.
        int dt = 12*get_yyyy + get_mm + get_month;    //12*年+月で差分を計算。年跨ぎに対応する

        double dVal = Math.floor(dt / 12);
        int yyyy_r = (int)dVal;
        int mm_r = dt % 12;
        if (mm_r == 0) {                 //余り0は前年の12月とする
            yyyy_r = yyyy_r - 1;
            mm_r   = 12;
        }
        String yyyy_f = yyyy;
        if (yyyy_r > 0) {
            // Zero-pads to four digits by keeping the last four characters, so 5 becomes 0005.
            yyyy_f = "0000" + yyyy_r;
            yyyy_f = yyyy_f.substring(yyyy_f.length()-4,yyyy_f.length());
        }
        String mm_f = mm;
        if (mm_r != 0) {
            mm_f = "00" + mm_r;
            mm_f = mm_f.substring(mm_f.length()-2,mm_f.length());
        }
        return yyyy_f + "/" + mm_f;
    }

    //今日の日付と参照したい日付の差月を計算
    public int diff_month(String p_date) {
        String now_date =  common.get_cl_date(0);
        String now_date_ary[] = now_date.split(" ",-1);
        String date_ary[] = now_date_ary[0].split("/",-1);
        String yyyy = date_ary[0];
        String mm = date_ary[1];

        int now_yyyy = Integer.parseInt(yyyy);
        int now_mm   = Integer.parseInt(mm);

        String date_ary_i[] = p_date.split(" ",-1);
        String date_ary_i2[] = date_ary_i[0].split("/",-1);
        String yyyy_i = date_ary_i2[0];
        String mm_i   = date_ary_i2[1];

        int get_yyyy = Integer.parseInt(yyyy_i);
        int get_mm   = Integer.parseInt(mm_i);

        // The result is negative for earlier months. With today in month 11 and p_date in month 2
        // of the next year, it gives 12 - 9 = 3, and get_month(3) returns that month. p_date must
        // begin with yyyy/mm, or parsing throws.
        return 12*(get_yyyy - now_yyyy) + (get_mm - now_mm);
    }

    //今日の日付を取得
    public String get_now_date() {
        return common.get_cl_date(0).split(" ",-1)[0];
    }


}
