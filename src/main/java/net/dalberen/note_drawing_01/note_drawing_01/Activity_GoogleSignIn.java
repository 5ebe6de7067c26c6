package net.dalberen.note_drawing_01.note_drawing_01;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * The screen the cloud backup runs from; a MainActivity, since DialogFragment_cld_bk casts its host
 * to both. On start it signs in, backs up the notes of the save folder and lists the backup, which
 * shows DialogFragment_cld_bk.
 */
public class Activity_GoogleSignIn extends MainActivity {

    /**
     * Empty until an onCreate finds a signed-in account; being static, it keeps the last account's
     * id across instances.
     */
    static String google_uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // No signed-in account: nothing is backed up and no list or dialog is shown.
        if (account == null) {
            return;
        }
        google_uid = account.getId();
        String mail = account.getEmail();

        //保存フォルダのファイルをバックアップ
        String[] file_list_ary = option_ary[0].equals("1") ? common.get_sd_sv_file_list(this) : common.get_tm_sv_file_list(this);
        cld_bk_db cld_bk_db = new cld_bk_db();
        cld_bk_db.writeNewUser(this, google_uid, mail, "", file_list_ary);

        //バックアップ一覧
        cld_bk_db.mode_flg = 1;
        // The list is asked for only after writeNewUser has been called for the notes of the save
        // folder.
        cld_bk_db.chg_data(this, mail, google_uid);
    }

    /**
     * Called with the backup list; file_ary is set before show, so the dialog never builds without
     * it.
     */
    public void call_DialogFragment_cld_bk(String[][] file_ary) {
        DialogFragment_cld_bk dialog = new DialogFragment_cld_bk();
        dialog.file_ary = file_ary;
        dialog.show(getSupportFragmentManager(), "dialog");
    }
}
