/*
 * Stores a note and task app's data in one SQLite database of four tables: tasks, a category
 * master, links from categories to tasks or file names, and alarm timers tied to tasks. The helper
 * builds any missing tables when the database file is created, and on upgrade brings older schemas
 * up to version 4 in steps, seeding four default categories and copying pending reminders into
 * timers. Reads turn cursor rows into String arrays indexed by column position. Writes take the
 * same positional arrays and map them into ContentValues. Several static fields are shared by
 * every instance: set_task_col_data fills the task fields, saveData_ctg_mst sets ctgid, and two
 * date checks overwrite tid.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each instance keeps the Context it was built with. Column counts, array sizes and the last
 * loaded task's values live in static fields that every instance reads and writes, so a value set
 * through one helper is seen through all of them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set by the constructor. Used for string resources, for the option store in
     * chk_remind_task_timar and chk_remind_task, and for upd_wg_provider. set_fs_ctg and the save
     * methods take their own Context argument instead.
     */
    Context context;
    /**
     * Instance used for the chr_trim and ex_date calls; getNowDate is reached statically through
     * the common class.
     */
    common common_2 = new common();

    /**
     * Base name only; the file actually opened is this name with a .db suffix, note_db.db.
     */
    private static final String db_name = "note_db";

    // データベースのバージョン
    private static final int DATABASE_VERSION = 4;

    // データベース名
    private static final String DATABASE_NAME = db_name + ".db";

    /* 構築するデータベースの構造を記述したSQL文 */
    // ctg_mstテーブルの新規作成時のSQL文
    private static final String SQL_CREATE_CTG_MST =
            "CREATE TABLE " + "ctg_mst" + " (" +
                    "ctgid" + " INTEGER PRIMARY KEY," +    //カテゴリID
                    "status" + " INTEGER," +               //ステータス 未使用
                    "sort" + " INTEGER," +                 //表示順
                    "ctg_nm"                 + " TEXT " +  //カテゴリ名
                    ")";

    // ctg_rtテーブルの新規作成時のSQL文
    private static final String SQL_CREATE_CTG_RT =
            "CREATE TABLE " + "ctg_rt" + " (" +
                    "ctgid" + " INTEGER," +    //カテゴリID
                    "tid" + " INTEGER," +      //タスクID
                    "file_nm"               + " TEXT " +  //ファイル名 付箋用
                    ")";

    //静的変数 カテゴリマスタテーブルのカラム数
    static int ctg_mst_tbl_col_nm = 4;
    //静的変数 タスク情報用テーブルのカラム数
    static int task_tbl_col_nm = 14;
    //静的変数 カテゴリ関連テーブルのカラム数
    static int ctg_rt_tbl_col_nm = 3;

    //静的変数 カテゴリマスタテーブルの１レコード数を定義
    static int ctg_mst_cnt = 10;
    //静的変数 カテゴリマスタテーブルのデータ格納用配列
    static String[] ctg_mst_ary = new String[ctg_mst_tbl_col_nm];

    //静的変数 カテゴリ紐づきテーブルの１レコード数を定義
    static int ctg_rt_ary_cnt = 10;
    //静的変数 カテゴリ紐づきテーブルのデータ格納用配列
    static String[][] ctg_rt_ary = new String[ctg_rt_ary_cnt][ctg_rt_tbl_col_nm];

    //静的変数 タスク情報テーブルのデータ格納用配列
    static String[] task_data_ary = new String[task_tbl_col_nm];


    //静的変数 カテゴリID
    static int ctgid = 0;
    //静的変数 タスクID
    static int tid = 0;
    //静的変数 更新日時
    static String udate = "";
    //静的変数 登録日時
    static String rgdate = "";
    //静的変数 アラーム日時
    static String aldate = "";
    //静的変数 ステータス 未使用
    static int status = 0;
    //静的変数 付箋貼付けフラグ 0:付箋貼付け対象外 , 1:付箋貼付け対象
    static int fusen_flg = 0;
    //静的変数 リマインドフラグ 0:非対象 , 1:対象
    static int remind_flg = 0;
    //静的変数 タスクフラグ
    static int task_flg = 0;
    //静的変数 カラー
    static int color = 0;
    //静的変数 ファイル名
    static String file_nm = "";
    //静的変数 表題
    static String title = "";
    //静的変数 データ
    static String data = "";
    //静的変数 任意選択 タスクアイコン
    static String set_task_icon = "";
    //静的変数 任意選択 結果用絵文字
    static String set_task_emoji = "";

    //静的変数 タイマーアラーム ＤＢテーブルのカラム数
    static int task_timer_tbl_col_nm = 14;

    //静的変数 タイマーアラーム ＤＢテーブルの１レコード数を定義
    static int task_timer_tbl_limit = 0;

    // task_timerテーブルの新規作成時のSQL文
    private static final String SQL_CREATE_TASK_TIMER =
            "CREATE TABLE " + "task_timer" + " (" +
                    "tmid" + " INTEGER PRIMARY KEY," +     //アラームタイマーID
                    "tid" + " INTEGER ,"            +      //タスクID
                    "al_s_date" + " DATE," +               //アラーム開始日時
                    "al_e_date" + " DATE," +               //アラーム終了日時
                    "al_set_date" + " DATE," +             //次回のアラーム時間
                    "status" + " INTEGER," +               //ステータス 0:停止 , 1:稼働中
                    "call_cnt" + " INTEGER," +             //呼出回数
                    "vibe_flg" + " INTEGER," +             //バイブフラグ 0:OFF 1:ON
                    "repeat_time" + " INTEGER," +          //繰り返し時間間隔
                    "repeat_cnt" + " INTEGER," +           //繰り返し回数
                    "task_timer_con" + " TEXT," +          //アラームメッセージ タスク表題と同じ
                    "option_01" + " INTEGER," +             //オプションカラム
                    "option_02" + " INTEGER," +             //オプションカラム
                    "option_03" + " INTEGER " +             //オプションカラム
                    ")";

    // taskテーブルの新規作成時のSQL文
    private static final String SQL_CREATE_TASK =
            "CREATE TABLE " + "task" + " (" +
                    "tid" + " INTEGER PRIMARY KEY," +      //タスクID
                    "udate" + " DATE," +                   //更新日時
                    "rgdate" + " DATE," +                  //登録日時
                    "aldate" + " DATE," +                  //アラーム日時
                    "status" + " INTEGER," +               //ステータス 0:停止 , 1:稼働中 ,2:完了
                    "fusen_flg" + " INTEGER," +            //付箋表示フラグ 0:非対象 , 1:対象
                    "remind_flg" + " INTEGER," +           //リマインドフラグ 0:表示なし , 1:表示
                    "task_flg" + " INTEGER," +             //タスクフラグ
                    "color" + " TEXT," +                   //カラー
                    "file_nm"               + " TEXT," +   //ファイル名
                    "title"                 + " TEXT," +   //表題
                    "data"                  + " TEXT," +   //データ
                    "set_task_icon"         + " TEXT," +   //タスクアイコン
                    "set_task_emoji"        + " TEXT "  +  //結果用絵文字
                    ")";

    /* コンストラクタ */
    DatabaseHelper(Context context) {
        // 親クラスのコンストラクタの呼び出し
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // SQLiteOpenHelper opens nothing here. The file is opened, created or migrated on the
        // first getReadableDatabase or getWritableDatabase call, and that is when onCreate,
        // onUpgrade or onDowngrade run.
        this.context = context;
    }

    /*
        このメソッドは、
        データベースファイルが存在しないときのみ呼び出されます。
    */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Holds each COUNT(*) result in turn. With the name filter on sqlite_master, the count is
        // "0" when the table is missing and "1" when it exists.
        String sel_str = "";

        //タスク情報テーブル
        String select_sql1 = "SELECT " +
                "COUNT(*) " +
                "FROM sqlite_master " +
                "WHERE type='table' " +
                "AND name='task'" +
                ";";

        Cursor csr1 = db.rawQuery(select_sql1, null);
        // COUNT(*) always yields exactly one row, so moving to the first row is enough before
        // reading column 0.
        csr1.moveToFirst();

        // COUNT(*) always gives digits, so Integer.parseInt never sees an empty or non-numeric
        // string here, and the zero test decides whether the table is built.
        sel_str = csr1.getString(0);
        if(!(sel_str == null) && !sel_str.equals("")) {
            if(Integer.parseInt(sel_str) == 0){
                db.execSQL(SQL_CREATE_TASK);
                // Calling onCreate again restarts all four checks from the top with the new table
                // in place. Each level creates at most one missing table before recursing. On a
                // fresh file the order is task, ctg_mst, ctg_rt, task_timer, four nested calls
                // deep, and the innermost call finds every table and only runs the set_fs_ctg
                // steps.
                onCreate(db);
                // The default categories are written after each table is created. set_fs_ctg
                // writes only into an empty ctg_mst, so repeated calls leave the same four rows
                // rather than duplicates.
                set_fs_ctg(context,db);
            }
        }


        //カテゴリマスタテーブル
        String select_sql2 = "SELECT " +
                "COUNT(*) " +
                "FROM sqlite_master " +
                "WHERE type='table' " +
                "AND name='ctg_mst'" +
                ";";

        // Same existence test for the category master. By the time a recursive call reaches here
        // on a fresh file, task already exists.
        Cursor csr2 = db.rawQuery(select_sql2, null);
        csr2.moveToFirst();


        sel_str = csr2.getString(0);
        if(!(sel_str == null) && !sel_str.equals("")) {
            if(Integer.parseInt(sel_str) == 0){
                db.execSQL(SQL_CREATE_CTG_MST);
                // set_fs_ctg starts by counting ctg_mst rows, so it needs this table. That works
                // because this check always runs before the unconditional set_fs_ctg call further
                // down.
                onCreate(db);

                set_fs_ctg(context,db);
            }
        }

        //カテゴリ紐づテーブル
        String select_sql3 = "SELECT " +
                "COUNT(*) " +
                "FROM sqlite_master " +
                "WHERE type='table' " +
                "AND name='ctg_rt'" +
                ";";

        Cursor csr3 = db.rawQuery(select_sql3, null);
        csr3.moveToFirst();


        sel_str = csr3.getString(0);
        if(!(sel_str == null) && !sel_str.equals("")) {
            if(Integer.parseInt(sel_str) == 0){
                // ctg_rt links a category to a task ID or to a file name, and neither column is a
                // key, so the same pair can be stored more than once.
                db.execSQL(SQL_CREATE_CTG_RT);
                onCreate(db);

                set_fs_ctg(context,db);
            }
        }

        // Runs whether or not any table was created; ctg_mst gets the four defaults only while it
        // is empty.
        set_fs_ctg(context,db);

        //タイマーアラームテーブル
        String select_sql4 = "SELECT " +
                "COUNT(*) " +
                "FROM sqlite_master " +
                "WHERE type='table' " +
                "AND name='task_timer'" +
                ";";

        // The timer table is checked only after the default categories are written, so ctg_mst is
        // seeded even while task_timer is still missing.
        Cursor csr4 = db.rawQuery(select_sql4, null);
        csr4.moveToFirst();

        sel_str = csr4.getString(0);
        if(!(sel_str == null) && !sel_str.equals("")) {
            if(Integer.parseInt(sel_str) == 0){
                // task_timer uses tmid as its integer primary key and keeps tid as a plain column,
                // so the schema allows several timers per task; saveData_task_timer keeps to one
                // by updating on tid.
                db.execSQL(SQL_CREATE_TASK_TIMER);
                onCreate(db);

                set_fs_ctg(context,db);
            }
        }

        // task_timer now exists too, so this runs once more, after all four tables are in place.
        set_fs_ctg(context,db);



    }

    /*
        読み込もうとしたデータベースのバージョンが一致しない場合に呼び出されます。
        newVersion に DATABASE_VERSION が渡されます。
    */
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
        // Each block below tests oldVersion and newVersion on its own, so one call can run several
        // blocks in order. For example, an upgrade from 2 to 4 adds the two task columns and then
        // creates the timer table.
        String sel_str = "";

        //v1からv2にアップデートする時だけ実行
        if( oldVersion == 1 && newVersion == 2){
            //カテゴリマスタテーブル
            String select_sql1 = "SELECT " +
                    "COUNT(*) " +
                    "FROM sqlite_master " +
                    "WHERE type='table' " +
                    "AND name='ctg_mst'" +
                    ";";

            Cursor csr1 = db.rawQuery(select_sql1, null);
            csr1.moveToFirst();

            sel_str = csr1.getString(0);
            if(!(sel_str == null) && !sel_str.equals("")) {
                if(Integer.parseInt(sel_str) == 0){
                    db.execSQL(SQL_CREATE_CTG_MST);
                    // onCreate checks all four tables. Besides seeding categories, it builds
                    // ctg_rt and task_timer here if they are absent, before the ctg_rt test below
                    // runs.
                    onCreate(db);

                    set_fs_ctg(context,db);
                }
            }

            //カテゴリ紐づテーブル
            String select_sql2 = "SELECT " +
                    "COUNT(*) " +
                    "FROM sqlite_master " +
                    "WHERE type='table' " +
                    "AND name='ctg_rt'" +
                    ";";

            Cursor csr2 = db.rawQuery(select_sql2, null);
            csr2.moveToFirst();


            sel_str = csr2.getString(0);
            if(!(sel_str == null) && !sel_str.equals("")) {
                if(Integer.parseInt(sel_str) == 0){
                    db.execSQL(SQL_CREATE_CTG_RT);
                    // When ctg_mst already existed, this call to onCreate is the one that builds
                    // any other missing table and seeds the default categories.
                    onCreate(db);
                }
            }
        }

        //v2以前からv3以降にアップデートする時だけ実行
        if( oldVersion <= 2 && newVersion >= 3 ) {
            //task情報 テーブル：タスクアイコンと結果用絵文字表示

            //テーブルにカラムの追加
            //task情報
            String alter_sql1 = "alter table " + "task" +
                    " add column " + "set_task_icon" + " text;";
            // ADD COLUMN appends the column after data. That keeps tid at index 0 for the select *
            // read in saveData_task, and existing rows get NULL icon and emoji values.
            db.execSQL(alter_sql1);
            String alter_sql2 = "alter table " + "task" +
                    " add column " + "set_task_emoji" + " text;";
            db.execSQL(alter_sql2);
        }

        //v3以前からv4にアップデートする時だけ実行
        //タイマーアラームテーブルの追加
        if( oldVersion <= 3 && newVersion == 4 ) {
            //タイマーアラームテーブル
            String select_sql4 = "SELECT " +
                    "COUNT(*) " +
                    "FROM sqlite_master " +
                    "WHERE type='table' " +
                    "AND name='task_timer'" +
                    ";";

            Cursor csr4 = db.rawQuery(select_sql4, null);
            csr4.moveToFirst();


            // Same existence test as in onCreate. The reminder migration below runs only when
            // task_timer is missing at this point.
            sel_str = csr4.getString(0);
            if (!(sel_str == null) && !sel_str.equals("")) {
                if (Integer.parseInt(sel_str) == 0) {
                    db.execSQL(SQL_CREATE_TASK_TIMER);
                    // When task, ctg_mst and ctg_rt already exist, onCreate finds nothing else to
                    // build and only runs the category seeding.
                    onCreate(db);

                    set_fs_ctg(context, db);

                    // Pending reminders are copied only on this path, right after task_timer is
                    // created. If the table already existed, no rows are copied and existing
                    // timers stay as they are.
                    ikou_task_timer_data(db);

                }
            }

        }
    }

    //作成したタスクデータを、DBのタスクタイマーテーブルに移設
    public void ikou_task_timer_data(SQLiteDatabase db) {
        //タスクタイマーテーブルデータ格納用配列
        String[] task_timer_data_get = new String[task_timer_tbl_col_nm];

        //DBタスクRead取得条件 リマインド通知あり、かつ、アラーム日時 >= 本日日時
        String sql_sel = "remind_flg=1 and aldate >= '" + common.getNowDate() +"' ";
        //DBタスクRead取得並び順 アラーム日時で昇順
        String sql_ord = " aldate ";

        //DBタスクデータ取得 取得項目 0:tid , 1:aldate , 2:status , 3:remind_flg
        Cursor task_cursor = db.query("task",
                new String[]{"tid" , "aldate" , "status" , "remind_flg"},
                sql_sel,
                null,
                null,
                null,
                sql_ord);

        //カーソル最初の行へ移動
        task_cursor.moveToFirst();


        //カ－ソルの行数ループ
        for (int row = 0; row < task_cursor.getCount(); row++) {
            // The rows are already limited to remind_flg 1 and an aldate not earlier than
            // getNowDate. That comparison is on text, so it follows time order only when both
            // sides share one fixed-width layout.
            String cursor_tid = task_cursor.getString(0);
            String cursor_aldate = task_cursor.getString(1);
            String cursor_status = task_cursor.getString(2);
            String cursor_remind_flg = task_cursor.getString(3);
            // A row is skipped when any of the four values is null or empty, which also keeps
            // Integer.parseInt below from seeing an empty string.
            if(!(cursor_tid == null) && !cursor_tid.equals("")
                    && !(cursor_aldate == null) && !cursor_aldate.equals("") && !(cursor_status == null) && !cursor_status.equals("") && !(cursor_remind_flg == null) && !cursor_remind_flg.equals("")){
                int tid = Integer.parseInt(cursor_tid);
                int status = Integer.parseInt(cursor_status);
                // Only positive task IDs and non-negative statuses are copied. A tid of 0 or a
                // status of -1 leaves that task without a timer.
                if(!(tid <= 0) && !(status < 0)){
                    //挿入するデータの紐づけ
                    ContentValues values = new ContentValues();
                    values.put("tid" , String.valueOf(tid));
                    // The start, end and next alarm times all take the task's aldate, so the
                    // copied timer's first alarm lands on the task's own alarm time.
                    values.put("al_s_date" , cursor_aldate);
                    values.put("al_e_date" , cursor_aldate);
                    values.put("al_set_date" , cursor_aldate);
                    // status 1 marks the timer as running, which get_pre_aldate requires when it
                    // looks for the next alarm time.
                    values.put("status" , "1");
                    values.put("call_cnt" , "0");
                    values.put("vibe_flg" , "1");
                    values.put("repeat_time" , "1");
                    values.put("repeat_cnt" , "0");
                    values.put("task_timer_con" , "");
                    // The option columns get an empty string rather than 0, so migrated rows
                    // differ from the "0" defaults that sel_task_timer_data returns for a task
                    // with no timer.
                    values.put("option_01" , "");
                    values.put("option_02" , "");
                    values.put("option_03" , "");
                    //データベースへの挿入
                    db.insert(
                            "task_timer",
                            null,
                            values
                    );
                }
            }
            //カーソル位置を次の行に移動
            task_cursor.moveToNext();
        }
        //カーソルクローズ
        task_cursor.close();


    }

    /*
        データベースのバージョンが要求されたバージョンより新しい場合、
        つまりバージョンダウンが起こった場合に呼ばれます。
        アップグレード処理と同じ処理を行います。
    */
    @Override
    public void onDowngrade(SQLiteDatabase db,int oldVersion,int newVersion) {

        // Every block in onUpgrade needs an oldVersion below its newVersion, so no block matches a
        // downgrade and the call makes no schema change. For example, 5 to 4 fails the last
        // block's oldVersion at or below 3.
        onUpgrade(db,oldVersion,newVersion);

    }

    /* タスク情報取得処理 */
    public int set_task_col_data(String[] re_data) {

        // Returns 0 after copying, or -1 when re_data is null. The array needs at least 14 entries
        // laid out like the task columns, and entries 0 and 4 to 8 must parse as integers or
        // Integer.parseInt throws.
        int result = 0;

        // color is stored as TEXT but parsed to int here, so a non-numeric color string throws
        // before the later fields are copied.
        if (re_data != null){

            //静的変数 タスクID
            tid = Integer.parseInt(re_data[0]);
            //静的変数 更新日時
            udate = re_data[1];
            //静的変数 登録日時
            rgdate = re_data[2];
            //静的変数 アラーム日時
            aldate = re_data[3];
            //静的変数 ステータス
            status = Integer.parseInt(re_data[4]);
            //静的変数 付箋貼付けフラグ
            fusen_flg = Integer.parseInt(re_data[5]);
            //静的変数 リマインドフラグ
            remind_flg = Integer.parseInt(re_data[6]);
            //静的変数 タスクフラグ
            task_flg = Integer.parseInt(re_data[7]);
            //静的変数 色
            color = Integer.parseInt(re_data[8]);
            //静的変数 ファイル名
            file_nm = re_data[9];
            //静的変数 表題
            title = re_data[10];
            //静的変数 データ
            data = re_data[11];
            //静的変数 任意選択タスクアイコン
            set_task_icon = re_data[12];
            //静的変数 任意選択結果用絵文字
            set_task_emoji = re_data[13];

        }else{
            result = -1;
        }
        return result;
    }

    /* カテゴリ初期値設定処理 */
    public int set_fs_ctg(Context context,SQLiteDatabase db) {

        //処理結果 0:正常 , 非0:エラー
        int result = 0;

        // Ten rows are allocated but only the first four are filled. Rows 4 to 9 keep a null ctgid
        // and are skipped by the insert loop.
        String[][] set_array = new String[10][ctg_mst_tbl_col_nm];

        // The ctgid "0" only marks a row as filled and is never inserted. SQLite therefore assigns
        // ctgid as the INTEGER PRIMARY KEY rowid, which on the empty table is 1 to 4 in this
        // order.
        set_array[0][0] = "0"; //ctgid
        set_array[0][1] = "0"; //status "",0,1
        set_array[0][2] = "1"; //sort "",0,1
        // Names come from string resources, so the seeded names follow the device language at the
        // moment of seeding and are not changed later.
        set_array[0][3] = context.getString(R.string.ctg_nm_fs01); //ctg_nm

        set_array[1][0] = "0"; //ctgid
        set_array[1][1] = "0"; //status "",0,1
        set_array[1][2] = "2"; //sort "",0,1
        set_array[1][3] = context.getString(R.string.ctg_nm_fs02); //ctg_nm

        set_array[2][0] = "0"; //ctgid
        set_array[2][1] = "0"; //status "",0,1
        set_array[2][2] = "3"; //sort "",0,1
        set_array[2][3] = context.getString(R.string.ctg_nm_fs03); //ctg_nm

        set_array[3][0] = "0"; //ctgid
        set_array[3][1] = "0"; //status "",0,1
        set_array[3][2] = "4"; //sort "",0,1
        set_array[3][3] =  context.getString(R.string.ctg_nm_fs04); //ctg_nm


        // The defaults go only into an empty ctg_mst, so the categories a user made survive the
        // repeated calls and an upgrade.
        Cursor ctg_csr = db.rawQuery("select count(*) from ctg_mst", null);
        // The cursor is closed before the early return, so a skipped call leaves nothing open. The
        // result is 0 on both the skip path and the seeding path.
        ctg_csr.moveToFirst();
        int ctg_cnt = ctg_csr.getInt(0);
        ctg_csr.close();
        if (ctg_cnt > 0) {
            return result;
        }
        db.execSQL("delete from ctg_mst " + ";");

        //カテゴリマスタにレコードを追加
        int lcv;
        for (lcv = 0; lcv < set_array.length; lcv++) {
            // Only the ctgid marker is checked. Status, sort and name are inserted as they are,
            // and ctgid itself is left for SQLite to assign.
            if(!(set_array[lcv][0] == null) && !set_array[lcv][0].equals("")) {

                //レコードの紐づけ
                ContentValues values = new ContentValues();
                values.put("status", set_array[lcv][1]); //status "",0,1
                values.put("sort", set_array[lcv][2]); //sort "",0,1
                values.put("ctg_nm", set_array[lcv][3]); //ctg_nm

                //データベースへの挿入
                db.insert(
                        "ctg_mst",
                        null,
                        values
                );

            }


        }

        return result;
    }


    /*
        * タスクデータを保存する。
        * int task_flg 0:該当データがなければ挿入　1:更新
        * String[] ins_data 保存するタスクデータ
    */
    //保存処理
    public int saveData_task(Context context , int task_flg , String[] ins_data) {

        //DBタスクデータ取得
        String[][] task_cursor = readData_task(0 , 0);

        //処理結果 保存したタスクID , 0:未保存
        int result = 0;

        //int ins_flg 0:対象データなし　1:対象データあり
        int ins_flg = 0;

        //タスクＩＤ数取得
        int cursor_tid = Integer.parseInt(ins_data[0]);

        //tidが設定されている場合は更新
        if(cursor_tid > 0){
            //ins_flg 1:更新
            ins_flg = 1;

        }else{

            //カーソルの行数ループ
            for (int row = 0; row < task_cursor.length; row++) {

                //カードの行数ファイル名
                String cursor_file_nm = task_cursor[row][9];

                //ファイル名検索対象のファイル名と、検索結果値を突合せ
                if (!(ins_data[9] == null) && !ins_data[9].equals("")) {
                    // With no tid given, each stored task, read unfiltered and newest alarm first
                    // by readData_task(0, 0), is compared by file name, and the first equal name
                    // wins. The comparison uses ins_data[9] before the trim further down, so "
                    // memo" with a leading space does not match a stored "memo".
                    if(!(cursor_file_nm == null) && !cursor_file_nm.equals("")) {
                        //対象ファイルがあった場合のみtrue
                        if(ins_data[9].equals(cursor_file_nm)){
                            //int ins_flg 1:対象データあり
                            ins_flg = 1;
                            // Writing the found tid back into the caller's array makes the update
                            // branch below target that row, and the caller sees the ID in
                            // ins_data[0] after the call.
                            ins_data[0] = task_cursor[row][0];
                            //ループ終了
                            row = task_cursor.length;
                        }
                    }
                }
            }
        }

        //文字列の前後にある空白と改行のみを削除
        if (!(ins_data == null)){
            // File name and title are trimmed only when both are non-null; if either is null,
            // neither is touched. The trimmed values replace the entries in the caller's array.
            if(!(ins_data[9] == null) && !(ins_data[10] == null)){
                ins_data[9] = common_2.chr_trim(ins_data[9]);
                ins_data[10] = common_2.chr_trim(ins_data[10]);
            }
        }


        //int ins_flg 0:対象データなし　1:対象データあり
        if(ins_flg == 0 && task_flg == 0){

            // Opens a writable connection through a fresh helper on the passed context, not
            // through this helper's own connection.
            DatabaseHelper helper = new DatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            //レコードの紐づけ
            ContentValues values = new ContentValues();
            // ins_data[0] is left out, so SQLite assigns tid as the new rowid. Indices 1 to 13
            // follow the task column order.
            values.put("udate", ins_data[1]);
            values.put("rgdate", ins_data[2]);
            values.put("aldate", ins_data[3]);
            values.put("status", ins_data[4]);
            values.put("fusen_flg", ins_data[5]);
            values.put("remind_flg", ins_data[6]);
            values.put("task_flg", ins_data[7]);
            values.put("color", ins_data[8]);
            values.put("file_nm", ins_data[9]);
            values.put("title", ins_data[10]);
            values.put("data" , ins_data[11]);
            values.put("set_task_icon" , ins_data[12]);
            values.put("set_task_emoji" , ins_data[13]);

            //データベースへの挿入
            db.insert(
                    "task",
                    null,
                    values
            );

            //新規データが発生しているため取り直し
            String sel_sql = "select * from task where rowid = last_insert_rowid()" + ";";

            // last_insert_rowid() is kept per connection, so reading it on the same db right after
            // the insert returns the row just added. select * puts tid in column 0 because it is
            // the first declared column.
            Cursor csr = db.rawQuery(sel_sql , null);
            //カーソル最初の行へ移動
            csr.moveToFirst();

            //カ－ソルの行数ループ
            for (int row = 0; row < csr.getCount(); row++) {

                // At most one row comes back, so result becomes the new tid, or stays 0 if the
                // query found nothing.
                String csr_tid = csr.getString(0);
                if (!(csr_tid == null) && !csr_tid.equals("")) {
                    result = Integer.parseInt(csr_tid);
                }

            }
            csr.close();


        }

        // Reached when a match was found or task_flg is 1. The update needs a positive ID in
        // ins_data[0]; a file name match sets it to the matched task's.
        if(ins_flg == 1 || task_flg == 1){

            // Example: task_flg 1, ins_data[0] of "0" and no file match reaches here, fails the
            // positive-ID test and leaves result 0, so nothing is written. A task_flg other than 0
            // or 1 with no tid and no match skips both branches.
            if (!(ins_data[0] == null) && !ins_data[0].equals("")){
                if (Integer.parseInt(ins_data[0]) > 0) {
                    DatabaseHelper helper = new DatabaseHelper(context);
                    SQLiteDatabase db = helper.getWritableDatabase();

                    //レコードの紐づけ
                    ContentValues values = new ContentValues();
                    values.put("udate", ins_data[1]);
                    values.put("rgdate", ins_data[2]);
                    values.put("aldate", ins_data[3]);
                    values.put("status", ins_data[4]);
                    values.put("fusen_flg", ins_data[5]);
                    values.put("remind_flg", ins_data[6]);
                    values.put("task_flg", ins_data[7]);
                    values.put("color", ins_data[8]);
                    values.put("file_nm", ins_data[9]);
                    values.put("title", ins_data[10]);
                    values.put("data", ins_data[11]);
                    values.put("set_task_icon" , ins_data[12]);
                    values.put("set_task_emoji" , ins_data[13]);

                    //データベースへの更新
                    db.update(
                            "task",
                            values,
                            "tid=" + Integer.parseInt(ins_data[0]),
                            null
                    );

                    // The returned ID is the one passed in or found by file name, not one read
                    // back from the table.
                    result = Integer.parseInt(ins_data[0]);

                }
            }


        }

        // result is positive only after an insert returned a tid or an update ran. upd_wg_provider
        // receives this helper's own context, not the context argument.
        if(result > 0){

            //ウィジェットデータ更新
            upd_wg_provider(this.context);

        }


        //処理結果 保存したタスクID , 0:未保存
        return result;
    }

    /*
        * カテゴリデータを保存する。
        * int task_flg 0:カテゴリIDがなければ挿入　1:更新
        * String[] ins_data 保存するカテゴリデータ
    */
    //保存処理
    public int saveData_ctg_mst(Context context , int task_flg , String[] ins_data) {

        /* カテゴリマスタテーブル */
        //処理結果 1:挿入 , 2:更新
        int result = 1;

        // The return value reports the branch taken, 1 for the insert path and 2 for the other
        // path, not whether a row changed.
        int ins_flg = 0;

        // This resets and then sets the static ctgid shared by every instance, so other code
        // reading it sees the last ID passed here.
        ctgid = 0;
        // A null ID leaves ctgid at 0, which with task_flg 0 means insert. An ID that is not a
        // number makes Integer.parseInt throw.
        if( !(ins_data[0] == null)){
            //カテゴリＩＤ数取得
            ctgid = Integer.parseInt(ins_data[0]);
        }
        //カテゴリIDが設定されている場合は更新
        if(ctgid > 0){
            ins_flg = 1;
        }

        // The insert omits ctgid, so SQLite assigns the next rowid. Indices 1 to 3 are status,
        // sort and name.
        if (ins_flg == 0 && task_flg == 0 ) {

            DatabaseHelper helper = new DatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            //レコードの紐づけ
            ContentValues values = new ContentValues();
            //文字列の前後にある空白と改行のみを削除
            if (!(ins_data == null)){
                if(!(ins_data[3] == null)){
                    // Only the name is trimmed, and the trimmed value replaces the entry in the
                    // caller's array.
                    ins_data[3] = common_2.chr_trim(ins_data[3]);
                }
            }
            values.put("status", ins_data[1]);
            values.put("sort", ins_data[2]);
            values.put("ctg_nm", ins_data[3]);

            //データベースへの挿入
            db.insert(
                    "ctg_mst",
                    null,
                    values
            );

        } else {
            //カテゴリＩＤ数取得
            ctgid = Integer.parseInt(ins_data[0]);
            // Reached when the ID is positive or task_flg is not 0. With task_flg 1 and ID "0",
            // nothing is updated but the method still returns 2. With a null ID, Integer.parseInt
            // throws just before this test.
            if(ctgid > 0){
                DatabaseHelper helper = new DatabaseHelper(context);
                SQLiteDatabase db = helper.getWritableDatabase();

                //レコードの紐づけ
                ContentValues values = new ContentValues();
                //文字列の前後にある空白と改行のみを削除
                if (!(ins_data == null)){
                    if(!(ins_data[3] == null)){
                        ins_data[3] = common_2.chr_trim(ins_data[3]);
                    }
                }
                values.put("status", ins_data[1]);
                values.put("sort", ins_data[2]);
                values.put("ctg_nm", ins_data[3]);

                //データベースへの更新
                db.update(
                        "ctg_mst",
                        values,
                        "ctgid=" + ctgid,
                        null
                );

            }
            result = 2;
        }

        return result;
    }

    /*
        * カテゴリ紐づデータを保存する。
        * String[][] ins_data 保存する紐づデータ 0:ctgid , 1:tid , 2:file_nm
    */
    //保存処理
    public int saveData_ctg_rt(Context context , int task_flg , String[][] ins_data) {

        //処理結果 0:未登録 , 1:登録
        int result = 0;

        // Row 0 decides whether anything is saved. Its tid and file name are the keys whose old
        // links are cleared before the rows of ins_data are inserted.
        if(!(ins_data[0] == null) && !(ins_data[0].equals(""))){

            // A null or empty tid counts as 0, which leaves the file name as the only key.
            int tid = 0;
            if(!(ins_data[0][1] == null) && !(ins_data[0][1].equals(""))){
                tid = Integer.parseInt(ins_data[0][1]);
            }

            String file_nm = ins_data[0][2];
            // By Java's precedence this means a non-empty file name or a positive tid, and either
            // one is enough to proceed.
            if(!(file_nm == null) && !(file_nm.equals("")) || tid > 0){

                String ctgid = "";
                String rt_tid = "";
                int lcv = 0;
                //テーブルの既存情報を削除
                del_ctg_rt(file_nm,tid);

                // Old links for that file name and tid were removed just before this, so saving
                // replaces a task's category set rather than adding to it. Example: rows
                // {"3","12","a.png"} and {"5","12","a.png"} first delete every link with file
                // a.png or tid 12, then insert these two.
                DatabaseHelper helper = new DatabaseHelper(context);
                SQLiteDatabase db = helper.getWritableDatabase();

                // Each row is inserted as given, including rows after the first. Each row must be
                // non-null, and null values become NULL columns. result becomes 1 once an insert
                // has been attempted, whatever insert returned.
                for (lcv = 0; lcv < ins_data.length; lcv++) {

                    ctgid = ins_data[lcv][0];
                    rt_tid = ins_data[lcv][1];
                    file_nm = ins_data[lcv][2];

                    //レコードの紐づけ
                    ContentValues values = new ContentValues();
                    values.put("ctgid" , ctgid);
                    values.put("tid" , rt_tid);
                    values.put("file_nm" , file_nm);
                    //データベースへの挿入
                    db.insert(
                            "ctg_rt",
                            null,
                            values
                    );

                    //正常終了させる
                    result = 1;

                }

            }
        }

        return result;
    }

    /**
     * Writes one timer row per task, keyed by the tid in save_data[1]. save_data uses the same 14
     * positions as the task_timer columns, the tmid at index 0 is ignored, and the method always
     * returns 0.
     */
    public int saveData_task_timer(Context context, int ins_flg, String[] save_data) {

        if(!(save_data == null)){
            // A null array is skipped, but a null or non-numeric tid throws in Integer.parseInt.
            // Only positive IDs are saved.
            int tid = Integer.parseInt(save_data[1]);

            if(tid > 0){
                // sel_task_timer_data puts "0" at index 1 when no timer exists for the tid and the
                // stored tid otherwise, so 0 here means insert and any other value means update.
                int chk_umu = Integer.parseInt(sel_task_timer_data(tid)[1]);

                DatabaseHelper helper = new DatabaseHelper(context);
                SQLiteDatabase db = helper.getWritableDatabase();

                //レコードの紐づけ
                ContentValues values = new ContentValues();
                // tmid is not written, so an insert gets a new rowid and an update keeps the old
                // one.
                values.put("tid" , save_data[1]);
                values.put("al_s_date" , save_data[2]);
                values.put("al_e_date" , save_data[3]);
                values.put("al_set_date" , save_data[4]);
                values.put("status" , save_data[5]);
                values.put("call_cnt" , save_data[6]);
                values.put("vibe_flg" , save_data[7]);
                values.put("repeat_time" , save_data[8]);
                values.put("repeat_cnt" , save_data[9]);
                values.put("task_timer_con" , save_data[10]);
                values.put("option_01" , save_data[11]);
                values.put("option_02" , save_data[12]);
                values.put("option_03" , save_data[13]);

                // The update matches on tid, so every timer row of that task receives these
                // values.
                if(chk_umu == 0){
                    //データベースへの挿入
                    db.insert(
                            "task_timer",
                            null,
                            values
                    );
                }else{
                    //データベースへの更新
                    db.update(
                            "task_timer",
                            values,
                            "tid=" + tid,
                            null
                    );
                }
            }
        }

        return 0;
    }

    /**
     * Returns the 14 task columns for one tid as text. When tid is 0 or no row matches, it returns
     * an array of 14 nulls, so callers must check index 0 for null.
     */
    public String[] sel_task_data(int tid) {

        //タスクデータ格納用配列
        String[] task_data = new String[task_tbl_col_nm];

        if(!(tid == 0)){

            SQLiteDatabase db = getReadableDatabase();

            // LIMIT 1 and the primary key on tid mean the loop body runs at most once.
            String sel_sql = "select tid, udate, rgdate, aldate, status, fusen_flg, remind_flg, task_flg, color, file_nm, title, data, set_task_icon, set_task_emoji from task where tid = " + tid +" LIMIT 1 " + ";";

            Cursor csr = db.rawQuery(sel_sql , null);
            //カーソル最初の行へ移動
            csr.moveToFirst();

            //カ－ソルの行数ループ
            for (int row = 0; row < csr.getCount(); row++) {

                String cursor_val_0 = csr.getString(0); //"tid"
                String cursor_val_1 = csr.getString(1); //"udate"
                String cursor_val_2 = csr.getString(2); //"rgdate"
                String cursor_val_3 = csr.getString(3); //"aldate"
                String cursor_val_4 = csr.getString(4); //"status"
                String cursor_val_5 = csr.getString(5); //"fusen_flg"
                String cursor_val_6 = csr.getString(6); //"remind_flg"
                String cursor_val_7 = csr.getString(7); //"task_flg"
                String cursor_val_8 = csr.getString(8); //"color"
                String cursor_val_9 = csr.getString(9); //"file_nm"
                String cursor_val_10 = csr.getString(10); //"title"
                String cursor_val_11 = csr.getString(11); //"data"
                String cursor_val_12 = csr.getString(12); //"set_task_icon"
                String cursor_val_13 = csr.getString(13); //"set_task_emoji"

                task_data[0] = cursor_val_0; //タスクID
                task_data[1] = cursor_val_1; //更新日時
                task_data[2] = cursor_val_2; //登録日時
                task_data[3] = cursor_val_3; //アラーム日時
                task_data[4] = cursor_val_4; //ステータス
                task_data[5] = cursor_val_5; //付箋貼付けフラグ
                task_data[6] = cursor_val_6; //リマインドフラグ
                task_data[7] = cursor_val_7; //タスクフラグ
                task_data[8] = cursor_val_8; //色
                task_data[9] = cursor_val_9; //ファイル名
                task_data[10] = cursor_val_10; //表題
                task_data[11] = cursor_val_11; //データ
                task_data[12] = cursor_val_12; //任意選択アイコン
                task_data[13] = cursor_val_13; //任意選択結果アイコン

                //カーソル位置を次の行に移動
                csr.moveToNext();

            }
            csr.close();
        }


        return task_data;

    }

    /**
     * Lists the categories linked to a task, by task ID when that is positive and otherwise by
     * file name, by joining ctg_mst to ctg_rt on ctgid.
     */
    public String[][] sel_file_ctg(String fs_nm , int task_id) {

        String sql_sel = "";

        //データ格納用配列
        String[][] cursor_data = new String[ctg_rt_ary_cnt][ctg_mst_tbl_col_nm];

        // With no file name and no positive task ID, no query runs and every entry stays null. The
        // array always has ten rows, and rows past the last match stay null.
        if(!(fs_nm == null) && !fs_nm.equals("") || task_id > 0){
            SQLiteDatabase db = getReadableDatabase();

            // The file name goes inside single quotes, so db_char_escape doubles any single quote
            // in it, turning a'b into a''b.
            if (!(fs_nm == null) && !fs_nm.equals("")){
                sql_sel = "SELECT DISTINCT CM.ctgid , CM.status , CM.sort , CM.ctg_nm\n" +
                        "FROM ctg_mst CM , ctg_rt CR \n" +
                        "WHERE CM.ctgid = CR.ctgid\n" +
                        "AND CR.file_nm = '" + db_char_escape(fs_nm) + "';";
            }

            //tidが指定されている場合はtidでの紐づけを優先する
            if (task_id > 0){
                // This assignment replaces the file name query, so a positive task ID always wins
                // when both are given.
                sql_sel = "SELECT DISTINCT CM.ctgid , CM.status , CM.sort , CM.ctg_nm\n" +
                        "FROM ctg_mst CM , ctg_rt CR \n" +
                        "WHERE CM.ctgid = CR.ctgid\n" +
                        "AND CR.tid = " + task_id + ";";
            }

            Cursor csr = db.rawQuery(sql_sel , null);
            //カーソル最初の行へ移動
            csr.moveToFirst();

            //カ－ソルの行数ループ
            for (int row = 0; row < csr.getCount(); row++) {

                String cursor_val_0 = csr.getString(0); //"ctgid"
                String cursor_val_1 = csr.getString(1); //"status"
                String cursor_val_2 = csr.getString(2); //"sort"
                String cursor_val_3 = csr.getString(3); //"ctg_nm"

                // DISTINCT reduces a category linked to the same file or task more than once to a
                // single row.
                cursor_data[row][0] = cursor_val_0; //ctgid
                cursor_data[row][1] = cursor_val_1; //status
                cursor_data[row][2] = cursor_val_2; //sort
                cursor_data[row][3] = cursor_val_3; //ctg_nm


                //カーソル位置を次の行に移動
                csr.moveToNext();

            }
            csr.close();
        }


        return cursor_data;
    }

    /**
     * Returns one timer row for a tid, or the defaults set below when tid is 0 or no row matches.
     */
    public String[] sel_task_timer_data(int tid) {

        //タスクデータ格納用配列
        String[] task_timer_data = new String[task_timer_tbl_col_nm];
        // Defaults are IDs "0", empty dates and message, status and call count "0", vibration,
        // interval and repeat count "1", and options "0". Index 1 staying "0" is how
        // saveData_task_timer tells that no timer exists.
        task_timer_data[0] = "0";
        task_timer_data[1] = "0";
        task_timer_data[2] = "";
        task_timer_data[3] = "";
        task_timer_data[4] = "";
        task_timer_data[5] = "0";
        task_timer_data[6] = "0";
        task_timer_data[7] = "1";
        task_timer_data[8] = "1";
        task_timer_data[9] = "1";
        task_timer_data[10] = "";
        task_timer_data[11] = "0";
        task_timer_data[12] = "0";
        task_timer_data[13] = "0";

        if(!(tid == 0)){

            SQLiteDatabase db = getReadableDatabase();

            String sel_sql = "select tmid , tid , al_s_date , al_e_date , al_set_date , status , call_cnt , vibe_flg , repeat_time , repeat_cnt , task_timer_con , option_01 , option_02 , option_03 from task_timer where tid = " + tid +" LIMIT 1 " + ";";

            // When one tid has several timer rows, LIMIT 1 with no ORDER BY returns whichever row
            // SQLite reads first.
            Cursor csr = db.rawQuery(sel_sql , null);
            //カーソル最初の行へ移動
            csr.moveToFirst();

            //カ－ソルの行数ループ
            for (int row = 0; row < csr.getCount(); row++) {

                String cursor_val_0 = csr.getString(0); //"tmid"
                String cursor_val_1 = csr.getString(1); //"tid"
                String cursor_val_2 = csr.getString(2); //"al_s_date"
                String cursor_val_3 = csr.getString(3); //"al_e_date"
                String cursor_val_4 = csr.getString(4); //"al_set_date"
                String cursor_val_5 = csr.getString(5); //"status"
                String cursor_val_6 = csr.getString(6); //"call_cnt"
                String cursor_val_7 = csr.getString(7); //"vibe_flg"
                String cursor_val_8 = csr.getString(8); //"repeat_time"
                String cursor_val_9 = csr.getString(9); //"repeat_cnt"
                String cursor_val_10 = csr.getString(10); //"task_timer_con"
                String cursor_val_11 = csr.getString(11); //"option_01"
                String cursor_val_12 = csr.getString(12); //"option_02"
                String cursor_val_13 = csr.getString(13); //"option_03"

                task_timer_data[0] = cursor_val_0; //アラームタイマーID
                task_timer_data[1] = cursor_val_1; //タスクID
                task_timer_data[2] = cursor_val_2; //アラーム開始日時
                task_timer_data[3] = cursor_val_3; //アラーム終了日時
                task_timer_data[4] = cursor_val_4; //次回のアラーム時間
                task_timer_data[5] = cursor_val_5; //ステータス 0:停止 , 1:稼働中"
                task_timer_data[6] = cursor_val_6; //呼出回数
                task_timer_data[7] = cursor_val_7; //バイブフラグ 0:OFF 1:ON
                task_timer_data[8] = cursor_val_8; //繰り返し時間間隔
                task_timer_data[9] = cursor_val_9; //繰り返し回数
                task_timer_data[10] = cursor_val_10; //アラームメッセージ タスク表題と同じ
                task_timer_data[11] = cursor_val_11; //オプションカラム
                task_timer_data[12] = cursor_val_12; //オプションカラム
                task_timer_data[13] = cursor_val_13; //オプションカラム

                //カーソル位置を次の行に移動
                csr.moveToNext();

            }
            csr.close();
        }


        return task_timer_data;

    }

    //セットオプションでリマインドの通知日時を更新

    public int chk_remind_task_timar(int ins_flg) {

        //処理結果 0:対象データなし , 1:対象データあり
        int result = 0;

        //set_option
        set_option common_option = new set_option();
        // The option array from set_option carries the next reminder time at index 10, which this
        // method writes back after deciding it.
        String[] select_option = common_option.get_option(this.context);

        // The flag passes straight to get_pre_aldate: 0 accepts a timer whose time text equals the
        // current time, 1 only later ones.
        String get_pre_aldate_timer = get_pre_aldate(ins_flg);
        if(!(get_pre_aldate_timer == null) && !get_pre_aldate_timer.equals("")){
            // A running timer was found, so its al_set_date is stored as the next reminder time
            // and the method returns 1.
            select_option[10] = get_pre_aldate_timer;
            //選択中のオプションを返す
            common_option.set_option(this.context, select_option , 0);

            //対象データあり
            result = 1;
        }else{
            //次に通知するタイマーが無いため、現在日時を記録する
            select_option[10] = common.getNowDate();

            //選択中のオプションを返す
            common_option.set_option(this.context, select_option , 0);

            //対象データなし
        }

        return result;
    }

    //指定した条件でタスクタイマーを取得する
    //条件が空の場合は全件を取得する

    public String[][] get_task_timar_data(String sql_sel) {

        // This first array has task_timer_tbl_limit rows, which is 0, and is replaced once the row
        // count is known.
        String[][] cursor_data = new String[task_timer_tbl_limit][task_timer_tbl_col_nm];

        common.getNowDate();

        SQLiteDatabase db = getReadableDatabase();


        String sql_str = "select tmid , tid , al_s_date , al_e_date , al_set_date , status , call_cnt , vibe_flg , repeat_time , repeat_cnt , task_timer_con , option_01 , option_02 , option_03 from task_timer ";

        //リマインドする対象のタスクタイマーの抽出
        if(!(sql_sel == null) && !sql_sel.equals("")) {
            // sql_sel is placed after where as raw SQL, so callers must pass a complete condition
            // with any text values already quoted. A null or empty sql_sel selects every timer.
            sql_str = "select tmid , tid , al_s_date , al_e_date , al_set_date , status , call_cnt , vibe_flg , repeat_time , repeat_cnt , task_timer_con , option_01 , option_02 , option_03 from task_timer  where " + sql_sel;
        }

        Cursor csr = db.rawQuery(sql_str , null);
        //カーソル最初の行へ移動
        csr.moveToFirst();

        //カーソルの行数に対応する配列を宣言
        cursor_data = new String[csr.getCount()][task_timer_tbl_col_nm];

        //カ－ソルの行数ループ
        for (int row = 0; row < csr.getCount(); row++) {

            // Every column is read as text, so numbers come back as decimal strings and NULL as
            // null.
            String cursor_val_0 = csr.getString(0); //"tmid"
            String cursor_val_1 = csr.getString(1); //"tid"
            String cursor_val_2 = csr.getString(2); //"al_s_date"
            String cursor_val_3 = csr.getString(3); //"al_e_date"
            String cursor_val_4 = csr.getString(4); //"al_set_date"
            String cursor_val_5 = csr.getString(5); //"status"
            String cursor_val_6 = csr.getString(6); //"call_cnt"
            String cursor_val_7 = csr.getString(7); //"vibe_flg"
            String cursor_val_8 = csr.getString(8); //"repeat_time"
            String cursor_val_9 = csr.getString(9); //"repeat_cnt"
            String cursor_val_10 = csr.getString(10); //"task_timer_con"
            String cursor_val_11 = csr.getString(11); //"option_01"
            String cursor_val_12 = csr.getString(12); //"option_02"
            String cursor_val_13 = csr.getString(13); //"option_03"

            //ここまで来たら配列にデータを設定
            cursor_data[row][0] = cursor_val_0; //アラームタイマーID
            cursor_data[row][1] = cursor_val_1; //タスクID
            cursor_data[row][2] = cursor_val_2; //アラーム開始日時
            cursor_data[row][3] = cursor_val_3; //アラーム終了日時
            cursor_data[row][4] = cursor_val_4; //次回のアラーム時間
            cursor_data[row][5] = cursor_val_5; //ステータス 0:停止 , 1:稼働中"
            cursor_data[row][6] = cursor_val_6; //呼出回数
            cursor_data[row][7] = cursor_val_7; //バイブフラグ 0:OFF 1:ON
            cursor_data[row][8] = cursor_val_8; //繰り返し時間間隔
            cursor_data[row][9] = cursor_val_9; //繰り返し回数
            cursor_data[row][10] = cursor_val_10; //アラームメッセージ タスク表題と同じ
            cursor_data[row][11] = cursor_val_11; //オプションカラム
            cursor_data[row][12] = cursor_val_12; //オプションカラム
            cursor_data[row][13] = cursor_val_13; //オプションカラム


            //カーソル位置を次の行に移動
            csr.moveToNext();

        }//カーソルの行数ループ終了
        csr.close();

        return cursor_data;

    }

    //稼働中のタスクタイマーから、現在日時以降で最も早い次回のアラーム時間を取得する
    //ins_flg 0:現在日時を含む , 1:現在日時を含まない

    public String get_pre_aldate(int ins_flg) {

        //処理結果文字列
        String sel_strval = "";

        SQLiteDatabase db = getReadableDatabase();

        //比較演算子
        String sql_siy = "";

        // ins_flg picks the operator. 0 gives >=, so a timer set for exactly the current time
        // counts. 1 gives >, so it does not.
        if (ins_flg == 0){
            sql_siy = " >= ";
        } else if (ins_flg == 1){
            sql_siy = " > ";
        }

        String nowDate = common.getNowDate();
        String[] exDate = common_2.ex_date(nowDate);
        // The current time is rebuilt from the first five parts that ex_date returns, joined as
        // a/b/c d:e, so it compares as text against al_set_date values written in that same shape.
        nowDate = exDate[0] + "/" + exDate[1] + "/" + exDate[2] + " " + exDate[3] + ":" + exDate[4];


        // Only running timers with status 1 are considered. Ascending order with LIMIT 1 returns
        // the earliest qualifying time, and an empty result leaves the empty string.
        String sql_str = "select al_set_date from task_timer where al_set_date " + sql_siy + " '" + nowDate + "' and status = 1 order by al_set_date ASC LIMIT 1 ; ";

        Cursor csr = db.rawQuery(sql_str , null);
        //カーソル最初の行へ移動
        csr.moveToFirst();

        //カ－ソルの行数ループ
        for (int row = 0; row < csr.getCount(); row++) {

            String cursor_val_0 = csr.getString(0); //"al_set_date"
            sel_strval = cursor_val_0;

        }
        csr.close();

        return sel_strval;
    }


    /* タスク情報取得処理 */
    public Cursor wg_readData_cursor(int task_name_option) {

        //DBタスクRead取得項目 0:tid , 1:udate , 2:rgdate , 3:aldate , 4:status , 5:fusen_flg , 6:remind_flg , 7:task_flg , 8:color , 9:file_nm , 10:title , 11:data , 12:set_task_icon , 13:set_task_emoji
        String[] col = {"tid" , "udate" , "rgdate" , "aldate" , "status" , "fusen_flg" , "remind_flg" , "task_flg" , "color" , "file_nm" , "title","data","set_task_icon","set_task_emoji"};
        //DBタスクRead取得条件 付箋表示対象のみ
        String sql_col = " fusen_flg = '1' ";
        //DBタスクRead取得並び順 作成順
        String sql_ord = "";

        // Option 0 lists tasks with fusen_flg 1, latest alarm first. Option 1 keeps only those
        // whose aldate text starts with today's yyyy/MM/dd. Option 2 keeps the fusen_flg filter
        // with no order. Any other value drops both filter and order. The quoted '1' still matches
        // the INTEGER column because SQLite converts the literal to the column's numeric affinity.
        if (task_name_option==0){

            sql_ord = " aldate DESC";

        }else if(task_name_option==1){

            //本日日時を取得
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String strDate = sdf.format(new Date(System.currentTimeMillis()));

            // LIKE with a trailing % is a prefix match, so any time of day on today's date is
            // included.
            sql_col = " fusen_flg = 1 and aldate LIKE '" + strDate +"%'";

            sql_ord = "";


        }else if(task_name_option!=2){

            sql_col = "";

            sql_ord = "";

        }

        //DBタスク取得
        Cursor cursor = getReadableDatabase().query("task",
                col,
                sql_col,
                null,
                null,
                null,
                sql_ord);
        //カーソル最初の行へ移動
        cursor.moveToFirst();

        // The cursor is returned open and already on its first row. The caller reads it from there
        // and must close it.
        return cursor;

    }

    /* タスク情報取得処理 */
    public String[][] readData_task(int task_name_option , int ctgid) {

        String sql_cnt = "";
        String sql_sel = "";
        String sql_str = "";
        String sql_ord = "";



        // With a positive category, the task table is joined to ctg_rt on tid. Without one, TK.tid
        // = TK.tid holds for every row, so later clauses can always start with and.
        if(!(ctgid <= 0)){
            sql_cnt+= "select DISTINCT TK.tid, TK.udate, TK.rgdate, TK.aldate, TK.status, TK.fusen_flg, TK.remind_flg, TK.task_flg, TK.color, TK.file_nm, TK.title , TK.data , TK.set_task_icon , TK.set_task_emoji ";
            sql_sel+= " from task TK , ctg_rt CR ";
            sql_str+= " WHERE  TK.tid = CR.tid ";
        }else{
            sql_cnt+= "select DISTINCT TK.tid, TK.udate, TK.rgdate, TK.aldate, TK.status, TK.fusen_flg, TK.remind_flg, TK.task_flg, TK.color, TK.file_nm, TK.title , TK.data , TK.set_task_icon , TK.set_task_emoji ";
            sql_sel+= " from task TK ";
            sql_str+= " WHERE  TK.tid = TK.tid ";
        }

        //抽出条件と並び順の設定
        if(task_name_option==0){

            sql_ord = " ORDER BY TK.aldate DESC ";

        }else if(task_name_option==1){

        }else if(task_name_option==2){
            //リマインダー
            sql_str+= "and TK.remind_flg=1 and TK.aldate >= '" + common.getNowDate() +"' ";
            // Option 2 keeps reminders whose aldate is not before getNowDate, compared as text.
            // Option 1 adds no filter and no order, and option 3 keeps tasks with fusen_flg 1.
            sql_ord = " order by TK.aldate DESC ";

        }else if(task_name_option==3){
            sql_str+= " and TK.fusen_flg=1 ";

        }

        if(ctgid > 0){
            // Example: ctgid 5 with option 0 builds select DISTINCT ... from task TK , ctg_rt CR
            // WHERE TK.tid = CR.tid and CR.ctgid = 5 ORDER BY TK.aldate DESC. DISTINCT stops a
            // task linked to category 5 twice from appearing twice.
            sql_str += "and CR.ctgid = " + ctgid;
        }
        sql_str += sql_ord;

        SQLiteDatabase db = getReadableDatabase();

        //DBタスク取得
        Cursor csr = db.rawQuery(sql_cnt + sql_sel + sql_str,null);
        //カーソル最初の行へ移動
        csr.moveToFirst();

        //カーソルの行数に対応する配列を宣言
        int csr_cnt = csr.getCount();

        // Gives one row per result with all 14 task columns as text. An empty result gives a
        // zero-length array, not null.
        String[][] cursor_data = new String[csr_cnt][task_tbl_col_nm];

        //カ－ソルの行数ループ
        for (int row = 0; row < csr.getCount(); row++) {

            String cursor_val_0 = csr.getString(0); //"tid"
            String cursor_val_1 = csr.getString(1); //"udate"
            String cursor_val_2 = csr.getString(2); //"rgdate"
            String cursor_val_3 = csr.getString(3); //"aldate"
            String cursor_val_4 = csr.getString(4); //"status"
            String cursor_val_5 = csr.getString(5); //"fusen_flg"
            String cursor_val_6 = csr.getString(6); //"remind_flg"
            String cursor_val_7 = csr.getString(7); //"task_flg"
            String cursor_val_8 = csr.getString(8); //"color"
            String cursor_val_9 = csr.getString(9); //"file_nm"
            String cursor_val_10 = csr.getString(10); //"title"
            String cursor_val_11 = csr.getString(11); //"data"
            String cursor_val_12 = csr.getString(12); //"set_task_icon"
            String cursor_val_13 = csr.getString(13); //"set_task_emoji"

            //ここまで来たら配列にデータを設定
            cursor_data[row][0] = cursor_val_0; //タスクID
            cursor_data[row][1] = cursor_val_1; //更新日時
            cursor_data[row][2] = cursor_val_2; //登録日時
            cursor_data[row][3] = cursor_val_3; //アラーム日時
            cursor_data[row][4] = cursor_val_4; //ステータス
            cursor_data[row][5] = cursor_val_5; //付箋貼付けフラグ
            cursor_data[row][6] = cursor_val_6; //リマインドフラグ
            cursor_data[row][7] = cursor_val_7; //タスクフラグ
            cursor_data[row][8] = cursor_val_8; //色
            cursor_data[row][9] = cursor_val_9; //ファイル名
            cursor_data[row][10] = cursor_val_10; //表題
            cursor_data[row][11] = cursor_val_11; //データ
            cursor_data[row][12] = cursor_val_12; //カスタムアイコン
            cursor_data[row][13] = cursor_val_13; //結果用絵文字

            //カーソル位置を次の行に移動
            csr.moveToNext();

        }

        csr.close();
        return cursor_data;

    }

    /* カテゴリマスタ取得処理 */
    public String[][] readData_ctg_mst(int sel_option)  {
        // sel_option is not read. Every category comes back unfiltered, in the order the query
        // returns them.
        return get_ctg_mst_data("","","","","");
    }

    /*
        * タスク情報取得処理
        * String sql_col …………… where句として使用する、DBタスクRead取得条件文字列
        * String sql_groupby …………… 未使用
        * String sql_having …………… 未使用
        * String sql_limit …………… 未使用
        * String sql_ord …………… order by句として使用する、DBタスクRead取得並び順
    */
    public String[][] get_task_data(String sql_col , String sql_groupby , String sql_having , String sql_limit , String sql_ord)  {

        // sql_col and sql_ord become the WHERE and ORDER BY clauses; the group, having and limit
        // arguments are not passed on. Empty strings mean no filter and no order, and text values
        // inside sql_col must already be quoted.
        SQLiteDatabase db = getReadableDatabase();

        //DBタスク取得
        Cursor csr = db.query("task",
                new String[]{"tid" , "udate" , "rgdate" , "aldate" , "status" , "fusen_flg", "remind_flg" , "task_flg", "color" , "file_nm" , "title" , "data" , "set_task_icon", "set_task_emoji"},
                sql_col,
                null,
                null,
                null,
                sql_ord);

        csr.moveToFirst();

        //カーソルの行数に対応する配列を宣言
        int csr_cnt = csr.getCount();

        // Sized from the cursor count, so an empty result is a zero-length array.
        String[][] cursor_data = new String[csr_cnt][task_tbl_col_nm];

        //カ－ソルの行数ループ
        for (int row = 0; row < csr.getCount(); row++) {

            String cursor_val_0 = csr.getString(0); //"tid"
            String cursor_val_1 = csr.getString(1); //"udate"
            String cursor_val_2 = csr.getString(2); //"rgdate"
            String cursor_val_3 = csr.getString(3); //"aldate"
            String cursor_val_4 = csr.getString(4); //"status"
            String cursor_val_5 = csr.getString(5); //"fusen_flg"
            String cursor_val_6 = csr.getString(6); //"remind_flg"
            String cursor_val_7 = csr.getString(7); //"task_flg"
            String cursor_val_8 = csr.getString(8); //"color"
            String cursor_val_9 = csr.getString(9); //"file_nm"
            String cursor_val_10 = csr.getString(10); //"title"
            String cursor_val_11 = csr.getString(11); //"data"
            String cursor_val_12 = csr.getString(12); //"set_task_icon"
            String cursor_val_13 = csr.getString(13); //"set_task_emoji"

            //ここまで来たら配列にデータを設定
            cursor_data[row][0] = cursor_val_0; //タスクID
            cursor_data[row][1] = cursor_val_1; //更新日時
            cursor_data[row][2] = cursor_val_2; //登録日時
            cursor_data[row][3] = cursor_val_3; //アラーム日時
            cursor_data[row][4] = cursor_val_4; //ステータス
            cursor_data[row][5] = cursor_val_5; //付箋貼付けフラグ
            cursor_data[row][6] = cursor_val_6; //リマインドフラグ
            cursor_data[row][7] = cursor_val_7; //タスクフラグ
            cursor_data[row][8] = cursor_val_8; //色
            cursor_data[row][9] = cursor_val_9; //ファイル名
            cursor_data[row][10] = cursor_val_10; //表題
            cursor_data[row][11] = cursor_val_11; //データ
            cursor_data[row][12] = cursor_val_12; //カスタムアイコン
            cursor_data[row][13] = cursor_val_13; //結果用絵文字

            //カーソル位置を次の行に移動
            csr.moveToNext();

        }

        //最後にカーソルをクローズ
        csr.close();

        //処理結果を返す
        return cursor_data;

    }

    /*
        * カテゴリマスタ取得処理
        * String sql_col …………… where句として使用する、DBカテゴリマスタRead取得条件文字列
        * String sql_groupby …………… 未使用
        * String sql_having …………… 未使用
        * String sql_limit …………… 未使用
        * String sql_ord …………… order by句として使用する、DBカテゴリマスタRead取得並び順
    */
    public String[][] get_ctg_mst_data(String sql_col , String sql_groupby , String sql_having , String sql_limit , String sql_ord)  {

        // Same pattern for categories: only the condition and the order are used, and each
        // category becomes one row of four text columns.
        SQLiteDatabase db = getReadableDatabase();

        //DBカテゴリマスタ取得
        Cursor csr = db.query("ctg_mst",
                new String[]{"ctgid" , "status" , "sort" , "ctg_nm"},
                sql_col,
                null,
                null,
                null,
                sql_ord);

        csr.moveToFirst();

        //カーソルの行数に対応する配列を宣言
        int csr_cnt = csr.getCount();

        String[][] cursor_data = new String[csr_cnt][ctg_mst_tbl_col_nm];

        //カ－ソルの行数ループ
        for (int row = 0; row < csr.getCount(); row++) {

            String cursor_val_0 = csr.getString(0); //"ctgid"
            String cursor_val_1 = csr.getString(1); //"status"
            String cursor_val_2 = csr.getString(2); //"sort"
            String cursor_val_3 = csr.getString(3); //"ctg_nm"

            //ここまで来たら配列にデータを設定
            cursor_data[row][0] = cursor_val_0; //カテゴリＩＤ
            cursor_data[row][1] = cursor_val_1; //ステータス
            cursor_data[row][2] = cursor_val_2; //表示順
            cursor_data[row][3] = cursor_val_3; //カテゴリ名

            //カーソル位置を次の行に移動
            csr.moveToNext();

        }

        //最後にカーソルをクローズ
        csr.close();

        //処理結果を返す
        return cursor_data;

    }

    /* タスク情報を取得 */
    public String[][] sel_wg_cl_gr_task(String get_calen_date) {

        //引数 年月 yyyy/MM

        //処理結果用配列初期化
        String[][] sel_task_data = null;

        // Returns null, not an empty array, when no month string is given.
        if(!(get_calen_date == null) && !(get_calen_date.equals(""))) {

            //指定した月の月初から月末までを抽出範囲とする
            String sql_date_start = get_calen_date + "/01";
            // Day 32 is a text upper bound. For a month M, any value M/31 followed by a time still
            // compares below M/32 because the day digit 1 sorts before 2, so the inclusive range
            // covers the whole month, ordered by aldate.
            String sql_date_end = get_calen_date + "/32";

            sel_task_data = get_task_data("aldate >= '" + sql_date_start + "' and aldate <= '" + sql_date_end + "'" , "" , "" , "" , " aldate ");

        }

        //処理結果
        return sel_task_data;

    }

    /**
     * Deletes only the task row. Its category links and timer are not touched here and are removed
     * through del_ctg_rt and del_task_timer.
     */
    public void del_task(String del_tid) {

        if(!(del_tid == null) && !del_tid.equals("")) {

            // del_tid is placed into the SQL as it is, so it must be a bare number.
            String sql_del = "delete from task where tid = " + del_tid + ";";

            // getReadableDatabase normally hands back the same writable connection, which is why
            // the delete can go through it.
            getReadableDatabase().execSQL(sql_del);

            //ウィジェットデータ更新
            upd_wg_provider(this.context);

        }
    }

    /**
     * Removes every timer row whose tid matches, since task_timer keys its rows by tmid.
     */
    public void del_task_timer(String del_tid) {

        if(!(del_tid == null) && !del_tid.equals("")) {

            String sql_del = "delete from task_timer where tid = " + del_tid + ";";

            getReadableDatabase().execSQL(sql_del);

        }
    }

    /**
     * Removes the category and then each link to it. Tasks that were in it keep their rows but
     * lose that link.
     */
    public void del_ctg_mst(String del_ctgid) {

        if(!(del_ctgid == null) && !del_ctgid.equals("")) {

            String sql_cnt = "delete from ctg_mst where ctgid = " + del_ctgid + ";";
            getReadableDatabase().execSQL(sql_cnt);

            String sql_sel = "delete from ctg_rt where ctgid = " + del_ctgid + ";";
            getReadableDatabase().execSQL(sql_sel);

        }
    }


    /**
     * Both deletes run when both keys are given, so a name and a tid together clear the links
     * matching either one.
     */
    public void del_ctg_rt(String del_fnt , int del_tid) {

        //ファイル名が指定されている場合は、ファイル名で削除
        //(カテゴリ紐づテーブル側から削除)
        if(!(del_fnt == null) && !del_fnt.equals("")) {

            //文字列にシングルクォートがあった場合は対応させる
            String sql_del = "delete from ctg_rt where file_nm = '" + db_char_escape(del_fnt) + "';";

            getReadableDatabase().execSQL(sql_del);

        }
        //(カテゴリ紐づテーブル側から削除)
        if (del_tid > 0){
            String sql_del = "delete from ctg_rt where tid = " + del_tid + ";";

            getReadableDatabase().execSQL(sql_del);
        }
    }

    /**
     * Finds every task stored with this file name and deletes each through del_task, which calls
     * upd_wg_provider once per task.
     */
    public void del_task_file_nm(String del_fnt) {

        //ファイル名が指定されている場合のみ実行
        if(!(del_fnt == null) && !del_fnt.equals("")) {

            String sql_cnt = "select tid from task where file_nm =\"" + db_char_escape(del_fnt) + "\";";

            Cursor csr = getReadableDatabase().rawQuery(sql_cnt , null);
            //カーソル最初の行へ移動
            csr.moveToFirst();

            //カ－ソルの行数ループ
            for (int row = 0; row < csr.getCount(); row++) {

                String rs_tid = csr.getString(0);

                //対象のタスクID削除
                del_task(rs_tid);
                csr.moveToNext();

            }

            csr.close();

        }

    }

    /**
     * Scans all categories for an exact, case-sensitive name match and returns the first match's
     * ID. Returns 0 when the name is null or not found.
     */
    public int get_ctgid(String CTG_nm) {

        //処理結果 カテゴリID , 0:該当なし
        int result = 0;

        String[][] sel_data = get_ctg_mst_data("","","","","");
        if (!(CTG_nm == null)){

            for (int row = 0; row < sel_data.length; row++) {

                String cursor_ctg_nm = sel_data[row][3];

                //指定したカテゴリ名と、検索結果値を突合せ
                if(!(cursor_ctg_nm == null)){
                    if(CTG_nm.equals(cursor_ctg_nm)){
                        // Setting row to the length ends the loop after the first match.
                        result = Integer.parseInt(sel_data[row][0]);
                        //ループ終了
                        row = sel_data.length;
                    }
                }
            }
        }

        return result;
    }

    /**
     * A ctgid of 0 or below returns the resource label for all categories. A positive ID returns
     * the first matching name, or an empty string when none matches, and each ctgid scanned must
     * parse as an integer.
     */
    public String get_ctg_nm(int ctgid) {

        //処理結果文字列
        String sel_strval = "";

        String[][] sel_data = get_ctg_mst_data("","","","","");
        if (ctgid > 0){

            for (int row = 0; row < sel_data.length; row++) {

                int cursor_ctgid = Integer.parseInt(sel_data[row][0]);

                //指定したカテゴリIDと、検索結果値を突合せ
                if(cursor_ctgid > 0 && cursor_ctgid == ctgid){
                    sel_strval = sel_data[row][3];
                    //ループ終了
                    row = sel_data.length;
                }
            }
        }else{
            sel_strval = context.getString(R.string.ctg_nm_all);
        }

        return sel_strval;
    }

    /**
     * Looks up a task by its exact registration date and title, both escaped for single quotes,
     * and returns the tid from the first result row. Returns 0 when either value is null or empty
     * or nothing matches.
     */
    public int get_task_tid(String title , String rgdate) {

        //処理結果
        int get_tid = 0;

        if(!(title == null) && !title.equals("")){
            if(!(rgdate == null) && !rgdate.equals("")){

                String sql_exe =  "select tid from task where rgdate ='" + db_char_escape(rgdate) + "' and title = '" + db_char_escape(title) + "';";

                SQLiteDatabase db = getReadableDatabase();

                Cursor csr = db.rawQuery(sql_exe, null);
                //カーソル最初の行へ移動
                csr.moveToFirst();

                int csr_lcv = 0;

                //カ－ソルの行数ループ
                for (csr_lcv = 0; csr_lcv < csr.getCount(); csr_lcv++) {

                    if(!(csr.getString(0) == null) && !csr.getString(0).equals("")) {
                        get_tid = Integer.parseInt(csr.getString(0)); //"tid"
                    }

                }

                //最後にカーソルをクローズ
                csr.close();
            }
        }

        return get_tid;
    }

    /**
     * Steps to the category after ctgid: the first one, in query order, with a larger ID and a
     * non-empty name. Past the last one, or with none stored, it returns the all-categories entry
     * with ID 0, so repeated calls cycle. Example: with IDs 1 to 4, ctgid 4 gives ID 0 and the all
     * label, and ctgid 0 then gives ID 1.
     */
    public String[] get_next_ctg(int ctgid) {

        //処理結果 0:次のカテゴリなし , 1:次のカテゴリあり
        int result = 0;

        //カテゴリ情報格納用配列
        String[] get_ctg_data = new String[ctg_mst_tbl_col_nm];

        String[][] sel_data = readData_ctg_mst(0);

        if(sel_data.length > 0){
            int idx_cnt = 0;
            for (idx_cnt = 0; idx_cnt < sel_data.length; idx_cnt++) {
                if(!(Integer.parseInt(sel_data[idx_cnt][0]) <= ctgid)){
                    if (!(sel_data[idx_cnt][3] == null) && !sel_data[idx_cnt][3].equals("")) {

                        //次のカテゴリマスタデータを設定
                        get_ctg_data[0] = sel_data[idx_cnt][0]; //カテゴリＩＤ
                        get_ctg_data[1] = sel_data[idx_cnt][1]; //ステータス
                        get_ctg_data[2] = sel_data[idx_cnt][2]; //表示順
                        get_ctg_data[3] = sel_data[idx_cnt][3]; //カテゴリ名

                        //ループ終了
                        idx_cnt = sel_data.length;
                        result = 1;

                    }
                }
            }
        }
        if(result == 0){

            //カテゴリの最後まで行ったか、カテゴリが未登録の場合は、全てのメモを対象とみなす
            get_ctg_data[0] = "0"; //カテゴリＩＤ
            get_ctg_data[1] = "0"; //ステータス
            get_ctg_data[2] = "0"; //表示順
            get_ctg_data[3] = context.getString(R.string.ctg_nm_all);
        }
        return get_ctg_data;
    }

    /**
     * Returns a task ID linked to this file name in ctg_rt. That is the first positive tid among
     * the link rows, otherwise the last parsed value, and 0 when no row has a tid.
     */
    public int chk_ctg_rt_tid(String fs_nm) {

        String sql_sel = "";
        // The copy holds ten link rows. Rows past the last match stay null and are skipped by the
        // second loop.
        String[][] cursor_data = new String[ctg_rt_ary_cnt][ctg_rt_tbl_col_nm];
        int result = 0;

        SQLiteDatabase db = getReadableDatabase();

        if(!(fs_nm == null) && !fs_nm.equals("")) {
            sql_sel = "SELECT ctgid , tid , file_nm\n" +
                    "FROM ctg_rt \n" +
                    "WHERE file_nm = '" + db_char_escape(fs_nm) + "';";
        }

        Cursor csr = db.rawQuery(sql_sel , null);
        //カーソル最初の行へ移動
        csr.moveToFirst();

        //カ－ソルの行数ループ
        int csr_cnt = csr.getCount();
        for (int row = 0; row < csr_cnt; row++) {

            String cursor_val_0 = csr.getString(0); //"ctgid"
            String cursor_val_1 = csr.getString(1); //"tid"
            String cursor_val_2 = csr.getString(2); //"file_nm"

            cursor_data[row][0] = cursor_val_0; //ctgid
            cursor_data[row][1] = cursor_val_1; //tid
            cursor_data[row][2] = cursor_val_2; //file_nm

            //カーソル位置を次の行に移動
            csr.moveToNext();

        }

        //最初に見つかったtidを取り出す
        for (int row = 0; row < cursor_data.length; row++) {

            // Example: link tids null, "0", "7" and "9" give 0 after the second row and then stop
            // at 7.
            String ksyo_tid = cursor_data[row][1];

            if(!(ksyo_tid == null) && !ksyo_tid.equals("")){

                result = Integer.parseInt(ksyo_tid);
                if (result > 0){
                    row = cursor_data.length;
                }
            }
        }



        return result;

    }

    /**
     * Tells whether any task has an aldate on the day given in sql_str, returning 1 or 0. On a hit
     * it stores the earliest such task's tid in the static tid.
     */
    public int chk_task_date_umu(String sql_str) {

        //処理結果 0:対象データなし , 1:対象データあり
        int result = 0;

        if (!(sql_str == null)){

            String sql_date_start = "";
            String sql_date_end = "";
            String[] exDate = common_2.ex_date(sql_str);

            sql_date_start = exDate[0] + "/" + exDate[1] + "/" + exDate[2] + " 00:00";
            // 24:00 is a text upper bound: every HH:mm time of that day sorts at or below it, so
            // the range covers the full day built from the first three ex_date parts.
            sql_date_end = exDate[0] + "/" + exDate[1] + "/" + exDate[2] + " 24:00";

            String[][] get_data = get_task_data(" aldate >= '" + sql_date_start + "' and aldate <= '" + sql_date_end + "'" , "" , "" , "" , " aldate ");

            for (int row = 0; row < get_data.length; row++) {

                String ksyo_tid = get_data[row][0];

                if(!(ksyo_tid == null) && !ksyo_tid.equals("")){

                    tid = Integer.parseInt(ksyo_tid);
                    row = get_data.length;
                    result = 1;
                }
            }

        }


        return result;

    }

    //リマインドタスクのチェック
    public int chk_remind_task() {

        //DBタスクRead取得条件
        String sql_col = "";
        //処理結果
        String get_tid = "";

        //set_option
        set_option common_option = new set_option();
        //処理結果
        String[] select_option = common_option.get_option(this.context);

        // pre_aldate is read from set_option's static field after get_option runs. When it is
        // null, no query runs and the result is 0.
        String pre_aldate = set_option.pre_aldate;
        if(!(pre_aldate == null)) {

            String nowDatetime = common.getNowDate();

            if (pre_aldate.equals("")){
                //前回のアラーム日時が空白の場合は、現在日時より未来の日時を指定し、現在日時を記録する

                sql_col = "remind_flg=1 and aldate > '" + nowDatetime +"' ";

                select_option[10] = nowDatetime;
                //選択中のオプションを返す
                common_option.set_option(this.context, select_option , 0);

            }else{
                //前回のアラーム日時より未来の日時を指定する
                sql_col = "remind_flg=1 and aldate > '" + pre_aldate + "' ";

            }

            //DBタスク取得
            String[][] sel_data = get_task_data(sql_col , "" , "" , "" , " aldate ");

            //最初に見つかったタスクＩＤのみ対象とする

            for (int row = 0; row < sel_data.length; row++) {

                // With ascending aldate order, the first row is the earliest reminder after the
                // cutoff. Its ID goes into the static tid and the result becomes 1. When
                // pre_aldate was already set, the stored option time is left unchanged here.
                String ksyo_tid = sel_data[row][0];

                if(!(ksyo_tid == null) && !ksyo_tid.equals("")){

                    tid = Integer.parseInt(ksyo_tid);
                    row = sel_data.length;
                    get_tid = ksyo_tid;
                }


            }

        }

        int result = 0;
        if(!(get_tid == null) && !get_tid.equals("")){
            result = 1;

        }
        return result;
    }

    //特殊文字のエスケープ処理
    public String db_char_escape(String charAry) {

        // A null becomes an empty string, so callers always get a string back.
        if (charAry == null){
            charAry = "";
        }

        // Doubling single quotes is how SQLite escapes them inside a single-quoted literal, so
        // it's becomes it''s. Double quotes and other characters pass through unchanged.
        if(!(charAry == null) && !charAry.equals("")){
            //シングルクォートを２つつなげる
            charAry = charAry.replace("'","''");
        }
        return charAry;
    }

    //ウィジェットプロバイダーデータ更新 現在は何も行わない
    public int upd_wg_provider(Context context) {

        // Always returns 0, and the callers in this class ignore the value.
        return 0;

    }

}
