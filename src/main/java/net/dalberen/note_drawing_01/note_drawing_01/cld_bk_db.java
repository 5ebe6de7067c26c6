/*
 * Backs up file names and contents to the Firebase Realtime Database under a node per user,
 * encrypting both, and reads them back for display. writeNewUser reads the user's node once and
 * decrypts the stored names. It then splits the candidate files into updates of entries with a
 * matching name and new entries with fresh numeric keys, and passes each set to chg_cld_bk_db to
 * encrypt and write. chg_data keeps a listener on the same node that rebuilds file_ary on every
 * change, and del_data removes one entry by key. On Android 8.0 and later Crypto is used,
 * otherwise crypto_aes, both keyed from the mail string.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Each row of file_ary, and of the arrays built in writeNewUser, holds four strings in this order:
 * database key, fid, plain file name and plain file data.
 */
public class cld_bk_db {

    //***** インスタンス生成 *****
    common              common;

    //***** 変数、フラグ定義 *****
    int					file_ary_cnt		= 0;
    /**
     * When 1, the next data event in chg_data opens the backup list dialog and then resets this to
     * 0.
     */
    int					mode_flg			= 0;

    //***** データベース系 *****
    int                 file_ary_len01      = 0,
                        file_ary_len02      = 4;
    /**
     * Starts as a 0 by 4 array. chg_data fills it with one row per readable entry, and the rows
     * for entries whose name could not be read stay null at the end.
     */
    String[][]          file_ary;

    /**
     * These two strings are joined into the root reference name as users:id:ps, and every method
     * here uses the same root.
     */
    String              cld_bk_id           = "note_drawing_01",
                        cld_bk_ps           = "YOUR_CLD_BK_PS";
    //***** コンストラクタ *****
    /**コンストラクタメソッド
     * インスタンス生成時にコールされ、フィールド変数を初期化する。*/
    public cld_bk_db(){
        //インスタンス生成
        common = new common();

        //配列初期化
        file_ary                = new String[file_ary_len01][file_ary_len02];

    }

    /**バックアップ候補ファイルをクラウドDBへ新規追加、更新するメソッド
     * 引数はコンテキスト、ユーザid、メールアドレス(暗号化用、キー）、未使用の文字列、バックアップ候補ファイル名配列
     *
     * */
    public void writeNewUser(final Context context, final String userId, final String mail, final String pass, final String[] file_list_ary) {

        file_ary_cnt   = 0;

        //暗号化のキーセット（パス暗号用）
        crypto_aes aes = new crypto_aes();
        aes.set_key(mail, mail);

        //***** DB検索処理 *****
        //ユーザidのバックアップデータ取得
        FirebaseDatabase.getInstance().getReference("users:" + cld_bk_id + ":" + cld_bk_ps).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            // addListenerForSingleValueEvent delivers one snapshot and then detaches, so this runs
            // once per call.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                file_ary_len01            =   (int) dataSnapshot.getChildrenCount();

                //バックアップのファイルデータ配列の初期化
                String[][]      tmp_fe_ary      = new String[file_ary_len01][file_ary_len02],                   //DB格納データから取り出した暗号データを複合化した値を格納
                                add_ary         = new String[file_list_ary.length][file_ary_len02],             //新規追加用
                                chg_ary         = new String[file_list_ary.length][file_ary_len02];             //更新用

                String          tmp_file_nm     = "";
                String          tmp_file_data   = "";

                //一時的な配列を作成
                int cnt = 0;
                // Each child becomes one row of tmp_fe_ary. If decryption throws, the name and
                // data stay empty, and that row can never match a candidate name.
                for (DataSnapshot data : dataSnapshot.getChildren()) {

                    Item item = data.getValue(Item.class);

                    String      d_key           = data.getKey();
                    String      d_id            = String.valueOf(item.fid);
                    String      d_file_nm       = item.file_nm;
                    String      d_text          = item.text;
                    tmp_file_nm = "";
                    tmp_file_data = "";

                    //暗号化のキーセット（パス暗号用）
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        Crypto cp = null;
                        try {
                            byte[] saltBytes = FileUtil.readBytes(mail);
                            byte[] keyBytes = FileUtil.readBytes(mail);
                            cp = new Crypto(saltBytes, keyBytes);

                            //ファイル名を復号する
                            tmp_file_nm = cp.decrypto(d_file_nm);
                            tmp_file_data = cp.decrypto(d_text);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        crypto_aes aes = new crypto_aes();
                        aes.set_key(mail, mail);

                        //ファイル名を復号する
                        tmp_file_nm		= aes.decrypt(d_file_nm);
                        tmp_file_data	= aes.decrypt(d_text);
                    }

                    tmp_fe_ary[cnt][0] = d_key;
                    tmp_fe_ary[cnt][1] = d_id;
                    tmp_fe_ary[cnt][2] = tmp_file_nm;
                    tmp_fe_ary[cnt][3] = tmp_file_data;

                    cnt++;
                }

                //バックアップするファイル、データの新規追加、変更用配列作成
                int                 tmp_int_mx      = 0,
                        add_cnt         = 0,
                        chg_cnt         = 0;

                //idの最大値を求める
                for (int i = 0; i < tmp_fe_ary.length; ++i) {
                    //idの暫定最大値判定
                    if (tmp_fe_ary[i][0] != null) {
                        // Keys are parsed as integers, so every key under the user node must be a
                        // numeric string. Example: keys "1" and "3" give a maximum of 3, so the
                        // first new file gets key 4 and the next gets 5.
                        cnt = Integer.parseInt(tmp_fe_ary[i][0]);
                        if (cnt > tmp_int_mx) {
                            tmp_int_mx = cnt;
                        }
                    }
                }
                //新規追加分のidは最大値から採番
                cnt = tmp_int_mx;
                String	file_nm		= "";			//バックアップ候補のファイル名
                int 	f_flg		= 0;			//バックアップ済のファイルかどうか判定用フラグ
                int	tmp_int2	= 0;
                //バックアップするファイルの新規追加、変更を判定する
                for (int i = 0; i < file_list_ary.length; ++i) {

                    file_nm = file_list_ary[i];

                    if (file_nm != null && !file_nm.equals("")) {

                        f_flg		= 0;			//フラグリセット
                        tmp_int2	= 0;

                        for (int j = 0; j < tmp_fe_ary.length; ++j) {
                            //DB上のデータと同一のファイルネームかの確認
                            if (tmp_fe_ary[j][2] != null && !tmp_fe_ary[j][2].equals("") && file_nm.equals(tmp_fe_ary[j][2]) ) {
                                //DB上ファイル、ファイルデータ存在確認

                                tmp_int2 = j;
                                // Setting j to the array length ends the search, so the first row
                                // with the same name wins.
                                j = tmp_fe_ary.length;
                                f_flg = 1;
                            }
                        }

                        //DB上にファイル、ファイルデータが存在しない場合
                        if (f_flg == 0) {
                            //バックアップするファイル、データの新規追加用配列作成

                            cnt = cnt + 1;
                            // Example: with stored keys 1 and 3, name a stored at key 3, and
                            // candidates a and b, a goes to chg_ary with key 3 and b goes to
                            // add_ary with key and fid 4.
                            add_ary[add_cnt][0]	= String.valueOf(cnt);					//新規追加のため、idは暫定最大値から採番
                            add_ary[add_cnt][1]	= String.valueOf(cnt);					//fidもidと同じ値
                            add_ary[add_cnt][2]	= file_nm;
                            // File contents are read from the save folder at this point, once for
                            // each candidate.
                            tmp_file_data	= common.get_file_data_string(file_nm, common.get_seve_dir(context));		//ファイルデータの文字列取得
                            add_ary[add_cnt][3]	= tmp_file_data;

                            //インクリメント
                            add_cnt	= add_cnt + 1;

                        }
                        //ファイルが存在する場合
                        else {

                            //元配列からのデータと同じ
                            chg_ary[chg_cnt][0]	= tmp_fe_ary[tmp_int2][0];				//idは元配列からのデータと同じ、idによるDBの更新の為
                            chg_ary[chg_cnt][1]	= tmp_fe_ary[tmp_int2][1];				//fidは元配列からのデータと同じ
                            chg_ary[chg_cnt][2]	= file_nm;
                            tmp_file_data		= common.get_file_data_string(file_nm, common.get_seve_dir(context));		//ファイルデータの文字列取得
                            chg_ary[chg_cnt][3]	= tmp_file_data;

                            //インクリメント
                            chg_cnt	= chg_cnt + 1;

                        }
                    }

                }
                // Both arrays are sized to the candidate list, so their unused rows are null, and
                // chg_cld_bk_db skips rows without a name. Updates are written before additions.
                if (chg_ary.length > 0) {

                    chg_cld_bk_db(context, userId, mail, chg_ary);			//DB更新メソッド
                }
                if (add_ary.length > 0) {
                    //DB新規追加メソッド
                    chg_cld_bk_db(context, userId, mail, add_ary);
                }

                // The success toast appears once the writes are issued; setValue runs
                // asynchronously and its outcome is not awaited.
                Toast.makeText(context,context.getString(R.string.cld_bk_msg01), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                Toast.makeText(context,context.getString(R.string.cld_bk_msg02), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Encrypts the name and data of each row and writes them with setValue under the row's key,
     * replacing anything already stored at that key. Rows whose name is null or empty are skipped,
     * and column 1 must parse as an integer for fid.
     */
    public void chg_cld_bk_db(Context context, String userId, String mail, String[][] add_ary) {

        //暗号化後のファイル名、ファイルデータ
        String  tmp_file_nm     = "",
                tmp_file_data   = "";

        DatabaseReference database2 = FirebaseDatabase.getInstance().getReference("users:" + cld_bk_id + ":" + cld_bk_ps).child(userId);
        for (int i = 0; i < add_ary.length; ++i) {

            if (add_ary[i][2] != null && !add_ary[i][2].equals("")) {
                tmp_file_nm = "";
                tmp_file_data = "";

                //暗号化のキーセット（パス暗号化用）
                crypto_aes aes = null;

                //暗号化のキーセット（パス暗号用）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android 8.0 and later Crypto is built with salt and key both read through
                    // FileUtil.readBytes from the mail string; below that, crypto_aes is keyed
                    // with the mail string.
                    Crypto cp = null;
                    try {
                        byte[] saltBytes = FileUtil.readBytes(mail);
                        byte[] keyBytes = FileUtil.readBytes(mail);
                        cp = new Crypto(saltBytes, keyBytes);

                        //ファイル名を暗号化する
                        tmp_file_nm = cp.encrypto(add_ary[i][2]);
                        //ファイルデータを暗号化する
                        tmp_file_data = cp.encrypto(add_ary[i][3]);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    aes = new crypto_aes();
                    aes.set_key(mail, mail);

                    //ファイル名を暗号化する
                    tmp_file_nm = aes.encrypt(add_ary[i][2]);
                    //ファイルデータを暗号化する
                    tmp_file_data = aes.encrypt(add_ary[i][3]);
                }

                //暗号化処理後のDBへの追加処理
                //idを指定して子ノードに書き込む
                Item it = new Item();
                it.fid = Integer.parseInt(add_ary[i][1]);
                it.file_nm = tmp_file_nm;
                it.text = tmp_file_data;

                database2.child(String.valueOf(add_ary[i][0])).setValue(it);

            }
        }

    }

    /**クラウドDBから指定したidのデータを削除するメソッド
     * 引数	String userId			//ユーザid
     * 		int fid					//削除対象のid
     * 戻り値	無し*/
    public void del_data(String userId, int fid){

        // Nothing is removed for a null userId or an fid of 0 or less. fid is used as the child
        // key, which matches new entries from writeNewUser because their key and fid are equal.
        if (userId != null && fid > 0) {

            FirebaseDatabase database       = FirebaseDatabase.getInstance();

            DatabaseReference myRef         = database.getReference("users:" + cld_bk_id + ":" + cld_bk_ps);
            myRef.child(userId).child(String.valueOf(fid)).removeValue();
        }

    }

    //データを取得するメソッド（データ変更のたびに呼ばれる）
    public void chg_data(final Context context, final String mail, final String userId) {

        DatabaseReference database       = FirebaseDatabase.getInstance().getReference("users:" + cld_bk_id + ":" + cld_bk_ps).child(userId);
        // addValueEventListener stays attached, so onDataChange runs now and again on every later
        // change to the node, rebuilding file_ary each time.
        database.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                //バックアップのファイルデータ配列の初期化
                file_ary = new String[(int) dataSnapshot.getChildrenCount()][file_ary_len02];

                int cnt = 0;
                for (DataSnapshot data : dataSnapshot.getChildren()) {

                    Item item = data.getValue(Item.class);

                    int         d_fid           = item.fid;
                    String      file_nm         = item.file_nm;
                    String      d_text          = item.text;
                    String      d_key           = data.getKey();

                    //暗号化のキーセット（パス暗号用）
                    crypto_aes aes = new crypto_aes();
                    aes.set_key(mail, mail);

                    // An entry without a stored name is skipped and takes no row.
                    if (file_nm != null && !file_nm.equals("")) {
                        String tmp_file_nm = "";
                        String tmp_file_text = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Crypto cp = null;
                            try {
                                byte[] saltBytes = FileUtil.readBytes(mail);
                                byte[] keyBytes = FileUtil.readBytes(mail);
                                cp = new Crypto(saltBytes, keyBytes);

                                //ファイル名を復号する
                                tmp_file_nm = cp.decrypto(file_nm);
                                tmp_file_text = cp.decrypto(d_text);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Falls back to crypto_aes when Crypto returned nothing, threw, or the
                        // version is below 8.0, so an entry written with crypto_aes can still be
                        // read on newer versions.
                        if (tmp_file_nm == null || tmp_file_nm.equals("")) {
                            //ファイル名を復号する
                            tmp_file_nm = aes.decrypt(file_nm);
                        }
                        if (tmp_file_text == null || tmp_file_text.equals("")) {
                            //ファイルデータを復号する
                            tmp_file_text = aes.decrypt(d_text);
                        }

                        // A row is kept only when a name was recovered. cnt counts kept rows, so
                        // skipped entries leave null rows at the end of file_ary.
                        if (tmp_file_nm != null && !tmp_file_nm.equals("")) {

                            file_ary[cnt][0] = String.valueOf(d_key);
                            file_ary[cnt][1] = String.valueOf(d_fid);
                            file_ary[cnt][2] = tmp_file_nm;
                            file_ary[cnt][3] = tmp_file_text;
                            cnt++;

                        }
                    }
                }

                //バックアップ一覧のダイアログ表示
                if (mode_flg == 1) {
                    ((Activity_GoogleSignIn) (Activity) context).call_DialogFragment_cld_bk(file_ary);

                    // Resetting the flag here means later data changes refresh file_ary without
                    // opening the dialog again. The context must be an Activity_GoogleSignIn
                    // whenever the dialog is shown.
                    mode_flg    = 0;
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });

    }

}
