/*
 * Drives the Google backup screen under Robolectric against notes written into the app's files
 * folder, then reads back what reached the Firebase Realtime Database and what the backup dialog
 * lists. Each test writes notes with note() and then calls start_backup(), which adds a Google
 * account, builds the activity and lets queued work finish before anything is checked. stored()
 * reads one snapshot of the signed-in user's children and decrypts each row's name and text with
 * Crypto. The last test uses Crypto alone: a round trip, and refusal when either constructor
 * argument differs or the text was never sealed.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

    private static final String MAIL = "ann@example.com";
    /**
     * Kept as a field so a test can recreate the same activity later, as Android does on rotation.
     */
    private ActivityController<Activity_GoogleSignIn> backup;
    private final byte[] zeros = new byte[16];   // FileUtil.readBytes of a mail address: no such file

    private void note(String name, String text) throws Exception {
        // Calling note() twice with one name overwrites that note's text; the first test relies on
        // this to change a.txt between two backups.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note_drawing_01");
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, name))) {
            out.write(text);
        }
    }

    // the device has a Google account; the backup screen starts as Android would start it
    private Activity_GoogleSignIn start_backup() throws Exception {
        // The account is added before the activity is built, because setup() runs the activity
        // through onCreate, onStart and onResume at once.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(MAIL, "com.google"));
        backup = Robolectric.buildActivity(Activity_GoogleSignIn.class).setup();
        // Lets the work the screen starts run to its end, so the database and the dialog are
        // filled before the caller reads them.
        App_host.run_services();
        return backup.get();
    }

    // key → {fid, name, text} as stored, the name and text decrypted
    private Map<String, String[]> stored() throws Exception {
        Map<String, String[]> rows = new LinkedHashMap<>();
        // One read of every child under this path and the uid the sign-in activity set; a
        // single-value listener fires once and is then dropped.
        FirebaseDatabase.getInstance().getReference("users:note_drawing_01:YOUR_CLD_BK_PS").child(Activity_GoogleSignIn.google_uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            Item item = child.getValue(Item.class);
                            try {
                                Crypto crypto = new Crypto(zeros, zeros);
                                // Index 3 keeps the encrypted name exactly as stored, so a test
                                // can check that the plain name does not appear in the database.
                                rows.put(child.getKey(), new String[]{String.valueOf(item.fid), crypto.decrypto(item.file_nm), crypto.decrypto(item.text), item.file_nm});
                            } catch (GeneralSecurityException e) {
                                // The listener cannot throw a checked exception, so a failed
                                // decrypt is rethrown unchecked and fails the test instead of
                                // dropping the row.
                                throw new AssertionError(e);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Gives the listener its turn before the map is returned; without it the map may still be
        // empty.
        App_host.idle();
        return rows;
    }

    private ListView listed() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
    }

    @Test
    public void backup_stores_new_notes_under_new_ids_and_updates_known_ones_encrypted() throws Exception {
        note("a.txt", "alpha");
        note("b.txt", "beta");
        start_backup();
        Map<String, String[]> rows = stored();
        assertEquals(2, rows.size());
        // The two rows get keys "1" and "2", but which note gets which is not fixed, so the key of
        // a.txt is found by its decrypted name.
        String a_key = rows.get("1")[1].equals("a.txt") ? "1" : "2";
        assertEquals("alpha", rows.get(a_key)[2]);
        assertNotEquals("a.txt", rows.get(a_key)[3]);
        assertFalse(rows.get(a_key)[3].contains("a.txt"));

        // Second round: a.txt changed and c.txt added. The changed note must keep its key, and the
        // new one must get key "3" with fid 3, for three rows in all.
        note("a.txt", "alpha, changed");
        note("c.txt", "gamma");
        start_backup();
        rows = stored();
        assertEquals(3, rows.size());
        assertEquals("a.txt", rows.get(a_key)[1]);
        assertEquals("alpha, changed", rows.get(a_key)[2]);
        assertEquals("c.txt", rows.get("3")[1]);
        assertEquals("3", rows.get("3")[0]);
    }

    @Test
    public void the_backup_list_shows_the_decrypted_names() throws Exception {
        note("a.txt", "alpha");
        start_backup();
        ListView list = listed();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("a.txt", list.getAdapter().getItem(0));

        // turned: Android builds the screen and its dialog again, and the list comes again
        backup.recreate();
        App_host.run_services();
        assertEquals("a.txt", listed().getAdapter().getItem(0));
    }

    @Test
    public void restore_tells_which_note() throws Exception {
        note("a.txt", "alpha");
        start_backup();
        ListView list = listed();
        // The row view for position 0 is built here only to pass it as the clicked view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cld_bk_restore).performClick();
        // The toast is the note's name in parentheses followed by the msg_009 text, and the item
        // dialog closes.
        assertEquals("(a.txt)" + RuntimeEnvironment.getApplication().getString(R.string.msg_009), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void delete_removes_the_entry_from_the_database() throws Exception {
        note("a.txt", "alpha");
        note("b.txt", "beta");
        start_backup();
        ListView list = listed();
        // The name at position 1 is read before the delete, so the remaining row can be checked
        // not to be that note.
        String name = (String) list.getAdapter().getItem(1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.cld_bk_delete).performClick();
        // Lets the database removal complete before stored() reads again.
        App_host.idle();

        assertEquals("(" + name + ")" + RuntimeEnvironment.getApplication().getString(R.string.msg_004), ShadowToast.getTextOfLatestToast());
        Map<String, String[]> rows = stored();
        assertEquals(1, rows.size());
        assertNotEquals(name, rows.values().iterator().next()[1]);
    }

    @Test
    public void close_leaves_the_backup_as_it_is() throws Exception {
        note("a.txt", "alpha");
        start_backup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.list_close_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, stored().size());
    }

    @Test
    public void crypto_gives_back_what_it_was_given_and_refuses_another_key_or_text() throws Exception {
        Crypto crypto = new Crypto(zeros, zeros);
        // A name with Japanese characters and a space checks that the round trip keeps characters
        // outside ASCII.
        String sealed = crypto.encrypto("日本語 note.txt");
        assertEquals("日本語 note.txt", crypto.decrypto(sealed));

        byte[] other = new byte[16];
        other[0] = 1;
        // Each wrong Crypto differs from the sealing one in a single byte of one argument, and
        // each must throw GeneralSecurityException.
        for (Crypto wrong : new Crypto[]{new Crypto(zeros, other), new Crypto(other, zeros)}) {
            try {
                wrong.decrypto(sealed);
                fail("decrypted with another key");
            } catch (GeneralSecurityException expected) {
            }
        }
        try {
            // A Base64 string that encrypto never produced must be refused as well.
            crypto.decrypto("bm90IGVuY3J5cHRlZA==");
            fail("decrypted a plain text");
        } catch (GeneralSecurityException expected) {
        }
    }
}
