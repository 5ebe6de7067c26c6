/*
 * Each test starts MainActivity with App_host.start_app, opens one screen by calling the
 * activity's own method for it, calls App_host.idle, and then checks what resulted: a dialog, a
 * fragment, a toast, a started intent, a file or a database row. Dialogs are taken as the latest
 * one ShadowDialog recorded. Notes are plain files written into the note_drawing_01 folder of the
 * app's files directory before a list is opened. Categories are read back through DatabaseHelper.
 * The main field must be set by start_app before any helper that uses it runs.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the app holds that no button opens, each opened from its own call. */
@RunWith(RobolectricTestRunner.class)
public class UnreachableScreensTest {

    /**
     * Each test assigns this first, because save_dir, open_note_list and set_language all read it
     * and would throw NullPointerException before that.
     */
    private MainActivity main;

    /**
     * The tests write straight into this folder and its backup subfolder without creating either,
     * so they rely on start_app having made both.
     */
    private File save_dir() {
        return new File(main.getFilesDir(), "note_drawing_01");
    }

    /**
     * App_host.idle runs first so a dialog whose showing was queued has appeared. If nothing new
     * was shown, this gives the previously shown dialog (or null), so a missing dialog may show up
     * as a wrong one rather than as a failure here.
     */
    private Dialog shown() {
        App_host.idle();
        return ShadowDialog.getLatestDialog();
    }

    // the note list, from its tab
    private Fragment_note_file_list open_note_list() {
        // The tab has to be switched to before its button can be clicked. The cast fails with
        // ClassCastException if a different fragment occupies contents01.
        main.tab_open();
        App_host.idle();
        main.findViewById(R.id.tab_open_btn).performClick();
        App_host.idle();
        return (Fragment_note_file_list) main.getSupportFragmentManager().findFragmentById(R.id.contents01);
    }

    /**
     * Reads the whole option array, replaces only slot 9 (the language id) and writes the array
     * back. As the tests below check, "1" makes the about page load about_eng.html, "0" shows the
     * Japanese widget image and "3" the English one.
     */
    private void set_language(String id) {
        String[] opt = new set_option().get_option(main);
        opt[9] = id;
        new set_option().set_option(main, opt, 0);
    }

    @Test
    public void the_about_page_shows_the_page_of_the_language_and_back_asks_to_quit() throws Exception {
        main = App_host.start_app();
        set_language("1");
        main.call_Fragment_about();
        App_host.idle();

        Fragment about = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        WebView web = about.getView().findViewById(R.id.webView_abount);
        // Language "1" was set just before, so the English asset page is the one expected in the
        // WebView.
        assertEquals("file:///android_asset/about_eng.html", shadowOf(web).getLastLoadedUrl());
        // The value 1 is the one call_Fragment_about leaves in the flag.
        assertEquals(1, main.disp_mode_flg);
        // On this screen the back key must bring up the quit confirmation rather than leave the
        // activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.msg_finish_title), ((TextView) shown().findViewById(R.id.msg_title)).getText().toString());
    }

    @Test
    public void the_help_dialogs_open_and_close() throws Exception {
        main = App_host.start_app();
        main.call_menu_help();
        Dialog help = shown();
        assertTrue(help.isShowing());
        help.findViewById(R.id.list_close_btn).performClick();
        assertFalse(help.isShowing());

        // The same help dialog is opened twice under different languages to check that exactly one
        // of the two images is visible each time.
        set_language("0");
        main.call_menu_widget_help();
        Dialog widget = shown();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_img_jp).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.widget_img_eng).getVisibility());
        widget.findViewById(R.id.list_close_btn).performClick();
        assertFalse(widget.isShowing());
        set_language("3");
        main.call_menu_widget_help();
        widget = shown();
        assertEquals(View.GONE, widget.findViewById(R.id.widget_img_jp).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_img_eng).getVisibility());
    }

    @Test
    public void the_backup_list_lists_the_backup_folder_and_wants_a_selection() throws Exception {
        main = App_host.start_app();
        // The only file in backup, so the list is expected to have exactly one row, titled with
        // the file name.
        new File(save_dir(), "backup/old_note.txt").createNewFile();
        main.call_menu03_03();
        Dialog dialog = shown();
        ListView list = dialog.findViewById(R.id.listView1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("old_note.txt", ((file_ListItem) list.getAdapter().getItem(0)).getTitle());

        // Restoring with no row selected shows msg_002 and still closes the dialog.
        dialog.findViewById(R.id.rest_btn).performClick();
        assertEquals(main.getString(R.string.msg_002), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        main.call_menu03_03();
        dialog = shown();
        list = dialog.findViewById(R.id.listView1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Clears the earlier toast so that the null checked below proves that a restore with a
        // selection showed none.
        ShadowToast.reset();
        dialog.findViewById(R.id.rest_btn).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        main.call_menu03_03();
        dialog = shown();
        // Cancel closes the dialog without a selection.
        dialog.findViewById(R.id.csl_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void the_note_list_leads_to_the_category_editor_which_adds_and_renames() throws Exception {
        main = App_host.start_app();
        try (FileWriter note = new FileWriter(new File(save_dir(), "shopping.txt"))) {
            note.write("milk");
        }
        Fragment_note_file_list notes = open_note_list();
        ListView list = notes.getView().findViewById(R.id.listView1);
        assertEquals("shopping.txt", ((file_ListItem) list.getAdapter().getItem(0)).getTitle());

        // rename → the note dialog → its categories → the category list → maintenance → add
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Row 0 is selected first, because rename works on the selected note. Its dialog starts
        // with that note's file name.
        notes.getView().findViewById(R.id.rename_btn).performClick();
        Dialog note_dialog = shown();
        assertEquals("shopping.txt", ((EditText) note_dialog.findViewById(R.id.menu_01_07_edittext)).getText().toString());
        // Each click opens the next dialog in the chain, so shown() is called between clicks to
        // pick up the newly opened one.
        note_dialog.findViewById(R.id.set_ctg_nm_ll).performClick();
        Dialog ctg_list = shown();
        ctg_list.findViewById(R.id.ctg_nmt).performClick();
        Dialog ctg_mnt = shown();
        ctg_mnt.findViewById(R.id.ctg_add_btn).performClick();
        Dialog edit = shown();
        ((EditText) edit.findViewById(R.id.ctg_nm)).setText("Garden");
        edit.findViewById(R.id.ctg_nm_edit_btn).performClick();
        // msg_032 is the toast shown after the new category is saved.
        assertEquals(main.getString(R.string.msg_032), ShadowToast.getTextOfLatestToast());
        DatabaseHelper db = new DatabaseHelper(main);
        // A positive id means that the row named Garden now exists in the categories table.
        int garden = db.get_ctgid("Garden");
        assertTrue(garden > 0);

        // maintenance again: rename the new category
        main.call_Fragment_ctg_nmt();
        ctg_mnt = shown();
        ListView names = ctg_mnt.findViewById(R.id.listView1);
        // If Garden is not listed, row stays -1 and getView(-1) fails, so a missing category shows
        // up here.
        int row = -1;
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if ("Garden".equals(names.getAdapter().getItem(i))) row = i;
        }
        // The row has to be selected before rename knows which category to edit.
        names.performItemClick(names.getAdapter().getView(row, null, names), row, row);
        ctg_mnt.findViewById(R.id.ctg_rename_btn).performClick();
        edit = shown();
        ((EditText) edit.findViewById(R.id.ctg_nm)).setText("Yard");
        edit.findViewById(R.id.ctg_nm_edit_btn).performClick();
        // The rename keeps the category's id, so the id found earlier now gives the new name.
        assertEquals("Yard", db.get_ctg_nm(garden));
    }

    @Test
    public void the_note_list_lists_many_notes_of_a_few_times() throws Exception {
        main = App_host.start_app();
        App_host.files_of_three_times(save_dir());
        // Whatever files the helper writes, the list is expected to show one row per note, 150 in
        // all.
        assertEquals(150, ((ListView) open_note_list().getView().findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void the_category_list_checks_the_note_s_category_after_a_nameless_one() throws Exception {
        main = App_host.start_app();
        try (FileWriter note = new FileWriter(new File(save_dir(), "shopping.txt"))) {
            note.write("milk");
        }
        DatabaseHelper db = new DatabaseHelper(main);
        SQLiteDatabase sql = db.getWritableDatabase();
        // The nameless category sorts before Garden (5 against 6), and ctg_rt links only Garden to
        // shopping.txt. This checks that the empty name does not shift which row gets checked.
        sql.execSQL("insert into ctg_mst (status, sort, ctg_nm) values (?, ?, ?)", new Object[]{0, 5, ""});
        sql.execSQL("insert into ctg_mst (status, sort, ctg_nm) values (?, ?, ?)", new Object[]{0, 6, "Garden"});
        sql.execSQL("insert into ctg_rt (ctgid, tid, file_nm) values (?, ?, ?)", new Object[]{db.get_ctgid("Garden"), 0, "shopping.txt"});

        Fragment_note_file_list notes = open_note_list();
        ListView list = notes.getView().findViewById(R.id.listView1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        notes.getView().findViewById(R.id.rename_btn).performClick();
        shown().findViewById(R.id.set_ctg_nm_ll).performClick();
        ListView names = shown().findViewById(R.id.listView1);
        // Each row must be checked exactly when it is Garden, so the nameless row and every other
        // row stay unchecked.
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            assertEquals("Garden".equals(names.getAdapter().getItem(i)), names.isItemChecked(i));
        }
    }

    @Test
    public void an_upgrade_from_version_3_keeps_the_categories_made() throws Exception {
        main = App_host.start_app();
        DatabaseHelper db = new DatabaseHelper(main);
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.execSQL("insert into ctg_mst (status, sort, ctg_nm) values (?, ?, ?)", new Object[]{0, 5, "Garden"});
        // Dropping task_timer and setting the version to 3 leaves the file looking like a
        // version-3 database. Close lets the next DatabaseHelper reopen it from that state, and
        // Garden must still be found afterwards.
        sql.execSQL("drop table task_timer");
        sql.setVersion(3);
        db.close();
        assertTrue(new DatabaseHelper(main).get_ctgid("Garden") > 0);
    }

    @Test
    public void a_task_saved_again_under_its_file_name_is_updated() throws Exception {
        main = App_host.start_app();
        DatabaseHelper db = new DatabaseHelper(main);
        // Slot 9 holds the file name and slot 11 the body. Each call gets its own clone, so
        // anything saveData_task does to the array it is passed does not reach the second save.
        String[] task = {"0", "", "", "", "0", "0", "0", "0", "0", "shopping.txt", "shopping", "milk", "", ""};
        int tid = db.saveData_task(main, 0, task.clone());
        assertTrue(tid > 0);
        task[11] = "milk, eggs";
        // The same file name gives the same id back, and only one row remains, now holding the new
        // body.
        assertEquals(tid, db.saveData_task(main, 0, task.clone()));
        assertEquals(1, db.readData_task(0, 0).length);
        assertEquals("milk, eggs", db.readData_task(0, 0)[0][11]);
    }

    @Test
    public void the_pen_type_dialog_opens_and_closes() throws Exception {
        main = App_host.start_app();
        DialogFragment pen_type = new DialogFragment_note_canvas_pen_type();
        // The dialog is shown through the fragment manager. After cancel, idle lets the dismissal
        // run before isShowing is checked.
        pen_type.show(main.getSupportFragmentManager(), "dialog");
        Dialog dialog = shown();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        App_host.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void text_and_app_link_go_out_as_send_and_a_text_file_is_saved() throws Exception {
        main = App_host.start_app();
        main.text_send("Subject", "Body");
        // text_send starts a chooser, and the ACTION_SEND intent it wraps is carried in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));

        main.set_app_share_ClickListener();
        // The share text must contain a store link built from the app's package name.
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=net.dalberen.note_drawing_01.note_drawing_01"));

        // st_file_save writes into the same folder the note list reads from.
        main.st_file_save("memo.txt", "hello");
        assertEquals("hello", new String(Files.readAllBytes(new File(save_dir(), "memo.txt").toPath())));
    }
}
