/*
 * Drives the settings screen and the stored option array under Robolectric, checking which option
 * slots each control writes and when MainActivity finishes to restart. A test starts MainActivity
 * and opens the settings screen from the options popup. It acts on the settings views, then feeds
 * the settings result back into MainActivity with receiveResult. When MainActivity finishes,
 * restart() rebuilds it from the intent it started. Moves of drawings to the card run through
 * worker threads and services, so wait_for polls while idling. The last tests write the option
 * file and its backup directly to check how invalid content is handled.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts its own MainActivity; the fields hold the current one and the pending settings
 * request so the helpers can pass results and restarts between them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Replaced by restart(), so later lifecycle calls reach the new MainActivity and not the
     * destroyed one.
     */
    private ActivityController<MainActivity> main_controller;
    private MainActivity main;
    /**
     * Set by open_settings; back_to_main hands its intent back with the result, so back_to_main
     * must follow an open_settings call.
     */
    private ShadowActivity.IntentForResult request;

    /**
     * Builds MainActivity from a launcher intent, as the home screen would send it; setup() takes
     * it through create, start and resume before the services run.
     */
    private void start_app() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        main_controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = main_controller.get();
        App_host.run_services();
    }

    // options popup → item01_tr → Activity_set_option, started as Android would
    private Activity_set_option open_settings() {
        main.findViewById(R.id.menu03_ll).performClick();
        App_host.idle();
        main.changeStatusPopUp.getContentView().findViewById(R.id.item01_tr).performClick();
        // The click must have started the settings screen for result with request code 1111, and
        // the test builds that screen itself from the captured intent.
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1111, request.requestCode);
        // Built from the captured intent, so any extras MainActivity put on it reach the settings
        // screen.
        Activity_set_option settings = Robolectric.buildActivity(Activity_set_option.class, request.intent).setup().get();
        App_host.idle();
        return settings;
    }

    // the settings screen has finished: its result goes back to MainActivity
    private void back_to_main(Activity settings) {
        assertTrue(settings.isFinishing());
        // The original request intent, the settings' result code and its result intent go into
        // MainActivity's onActivityResult; the idle afterwards runs whatever that posts.
        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        App_host.idle();
    }

    // MainActivity finished to restart: Android destroys it and starts the one it asked for
    private void restart() throws Exception {
        assertTrue(main.isFinishing());
        // The finishing activity is taken down by hand, and only after that is the next started
        // activity read from the application shadow.
        main_controller.pause().stop().destroy();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getIntExtra falls back to 0 when the extra is absent, so an intent without restart_flg
        // fails here.
        assertEquals(1, next.getIntExtra("restart_flg", 0));
        main_controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = main_controller.get();
        App_host.run_services();
    }

    private String[] options() {
        return new set_option().get_option(RuntimeEnvironment.getApplication());
    }

    // slot, value, slot, value, … saved as the app saves its options
    private void save_options(Object... slot_values) {
        String[] opt = options();
        // Pairs go over the current options, so other slots keep their values: save_options(3,
        // "4", 18, "1") changes only slots 3 and 18. An odd count throws
        // ArrayIndexOutOfBoundsException at i + 1; a non-Integer slot or non-String value throws
        // ClassCastException.
        for (int i = 0; i < slot_values.length; i += 2) {
            opt[(Integer) slot_values[i]] = (String) slot_values[i + 1];
        }
        new set_option().set_option(main, opt, 0);
    }

    private int theme_colour_of(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true the attribute is followed to the colour resource it names, so the
        // result is compared against R.color ids.
        activity.getTheme().resolveAttribute(R.attr.app_icon_color02, value, true);
        return value.resourceId;
    }

    private static void wait_for(BooleanSupplier done) throws Exception {
        // At most 500 rounds of 10 ms, about five seconds; each round idles so work posted from
        // worker threads can run, and the final assert fails if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            App_host.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void ok_saves_theme_font_colour_sort_and_language_and_restarts_in_them() throws Exception {
        start_app();
        Activity_set_option settings = open_settings();
        settings.findViewById(R.id.task_color03).performClick();
        settings.findViewById(R.id.font_color_flg_03).performClick();
        ((RadioGroup) settings.findViewById(R.id.radiogroup3)).check(R.id.radioButton06);
        ((Spinner) settings.findViewById(R.id.spinner1)).setSelection(1);   // English
        settings.findViewById(R.id.button1).performClick();
        back_to_main(settings);

        // Swatch task_color03 gives slot 3 "3", font_color_flg_03 gives slot 18 "2", radioButton06
        // gives slot 2 "1", and spinner position 1 gives slot 9 "1".
        String[] opt = options();
        assertEquals("3", opt[3]);
        assertEquals("2", opt[18]);
        assertEquals("1", opt[2]);
        assertEquals("1", opt[9]);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.opt_save_msg_01)));
        restart();
        // After the restart the theme follows slot 3, and the default locale follows slot 9.
        assertEquals(R.color.app_icon_gr_02, theme_colour_of(main));
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void ok_without_changes_keeps_the_options_and_does_not_restart() throws Exception {
        start_app();
        // Non-default values are stored first, so an OK that rewrote defaults would fail;
        // MainActivity not finishing shows no restart was asked for.
        save_options(3, "4", 18, "1", 19, "30");
        Activity_set_option settings = open_settings();
        settings.findViewById(R.id.button1).performClick();
        back_to_main(settings);

        String[] opt = options();
        assertEquals("4", opt[3]);
        assertEquals("1", opt[18]);
        assertEquals("30", opt[19]);
        assertFalse(main.isFinishing());
    }

    @Test
    public void cancel_and_close_save_nothing() throws Exception {
        start_app();
        // Each round opens a new settings screen and picks swatch 5 before leaving, yet slot 3
        // must stay at its starting "0".
        for (int id : new int[]{R.id.button2, R.id.list_close_btn}) {
            Activity_set_option settings = open_settings();
            settings.findViewById(R.id.task_color05).performClick();
            settings.findViewById(id).performClick();
            assertTrue(settings.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
            assertEquals("0", options()[3]);
        }
    }

    private File sd_img() {
        // The drawings folder on external storage.
        return new File(Environment.getExternalStorageDirectory(), "note_drawing_01/img");
    }

    // the card mounted and the app started on these drawings; returns the internal drawings folder
    private File start_with_card(String... names) throws Exception {
        // The card state is set before the app starts; the drawings are written to the internal
        // folder after startup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start_app();
        File img = new File(main.getFilesDir(), "note_drawing_01/img");
        for (String name : names) {
            small_png(new File(img, name));
        }
        return img;
    }

    private static void small_png(File file) throws Exception {
        App_host.write_png(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), file.getPath());
    }

    @Test
    public void moving_to_the_sd_card_copies_the_drawings_and_then_switches() throws Exception {
        // Two internal drawings, then radioButton02 and OK, which must ask for storage permission
        // before any copy.
        start_with_card("one.png", "two.png");
        Activity_set_option settings = open_settings();
        ((RadioGroup) settings.findViewById(R.id.radiogroup)).check(R.id.radioButton02);
        settings.findViewById(R.id.button1).performClick();

        // the permission is asked for, and granted
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[1]);
        // The shadow grants the permissions and the callback is delivered by hand with request
        // code 1; after it a dialog shows and slot 22 reads "1" while the move runs.
        shadowOf(settings).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", options()[22]);

        // the copies are started from a worker thread, the last one with the receiver of the end
        wait_for(() -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof Activity_set_option.MyBroadcastReceiver));
        App_host.run_services();
        // When the settings screen finishes, both drawings are on the card, slot 0 reads "1" and
        // slot 22 is back to "0".
        wait_for(settings::isFinishing);
        assertTrue(new File(sd_img(), "one.png").exists());
        assertTrue(new File(sd_img(), "two.png").exists());
        assertEquals("1", options()[0]);
        assertEquals("0", options()[22]);

        back_to_main(settings);
        // The toast text is the two strings joined with nothing between.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.msg_046) + main.getString(R.string.opt_title_01_03)));
    }

    @Test
    public void the_copies_between_media_leave_what_they_cannot_read() throws Exception {
        File img = start_with_card("keep.png");

        // a copy from a drawing that is not there leaves the one it would replace
        main.startForegroundService(new Intent(main, IntentService_canvas_file_copy.class)
                .putExtra("moto_file_nm", "gone.png").putExtra("saki_file_nm", "keep.png"));
        App_host.run_services();
        assertNotNull(BitmapFactory.decodeFile(new File(img, "keep.png").getPath()));

        // the move of every drawing passes over one that does not read as a picture
        sd_img().mkdirs();
        // bad.png holds plain text, so it does not decode; good.png is a real 20x20 PNG.
        try (FileOutputStream bad = new FileOutputStream(new File(sd_img(), "bad.png"))) {
            bad.write("not a picture".getBytes());
        }
        small_png(new File(sd_img(), "good.png"));
        main.startForegroundService(new Intent(main, IntentService_canvas_file_sd_mv.class));
        App_host.run_services();
        // Only the decodable drawing reaches the internal folder.
        assertTrue(new File(img, "good.png").exists());
        assertFalse(new File(img, "bad.png").exists());
    }

    @Test
    public void with_no_drawings_the_move_completes_at_once() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The permission is granted before startup, so OK goes straight to the move; with no
        // drawings the screen finishes and reports chg_save_dist_flg 1 in its result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start_app();
        Activity_set_option settings = open_settings();
        ((RadioGroup) settings.findViewById(R.id.radiogroup)).check(R.id.radioButton02);
        settings.findViewById(R.id.button1).performClick();
        wait_for(settings::isFinishing);
        assertEquals("1", options()[0]);
        assertEquals(1, shadowOf(settings).getResultIntent().getIntExtra("chg_save_dist_flg", 0));
    }

    @Test
    public void refusing_the_storage_permission_puts_the_radio_back() throws Exception {
        start_app();
        Activity_set_option settings = open_settings();
        RadioGroup media = settings.findViewById(R.id.radiogroup);
        media.check(R.id.radioButton02);
        settings.findViewById(R.id.button1).performClick();
        // A denied result must put the check back on radioButton01, show msg_028 and leave slot 0
        // at "0".
        settings.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(R.id.radioButton01, media.getCheckedRadioButtonId());
        assertEquals(settings.getString(R.string.msg_028), ShadowToast.getTextOfLatestToast());
        assertEquals("0", options()[0]);
    }

    @Test
    public void help_opens_the_about_page_of_the_language() throws Exception {
        start_app();
        Activity_set_option settings = open_settings();
        settings.findViewById(R.id.menu_help).performClick();
        // Help starts the about screen for result; it is built from that intent as Android would
        // build it.
        Intent about_intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity about = Robolectric.buildActivity(Activity_about.class, about_intent).setup().get();
        App_host.idle();

        WebView web = about.findViewById(R.id.webView_abount);
        // Slot 9 indexes a row of the language table; column 1 is its code, and only "ja" picks
        // the Japanese page.
        String lang = new common().get_lang_ary()[Integer.parseInt(options()[9])][1];
        assertEquals(lang.equals("ja") ? "file:///android_asset/about_jp.html" : "file:///android_asset/about_eng.html",
                shadowOf(web).getLastLoadedUrl());
        // A link followed inside the page must leave as an ACTION_VIEW intent carrying the same
        // address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/");
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/", link.getDataString());
    }

    @Test
    public void share_and_review_go_out_with_the_store_link() throws Exception {
        start_app();
        // A start count of "20" in slot 20 shows both the share and the review blocks.
        save_options(20, "20", 9, "1");
        Activity_set_option settings = open_settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_msg_041).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_menu_review).getVisibility());

        String link = "https://play.google.com/store/apps/details?id=net.dalberen.note_drawing_01.note_drawing_01";
        // Each share control opens a chooser that wraps an ACTION_SEND whose text ends with the
        // store link.
        for (int id : new int[]{R.id.menu_03_05, R.id.msg_041, R.id.sns_twitter, R.id.sns_facebook, R.id.sns_line, R.id.sns_share}) {
            settings.findViewById(id).performClick();
            Intent chooser = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        }
        // The review controls skip the chooser and open the store link with ACTION_VIEW.
        for (int id : new int[]{R.id.menu_review_img, R.id.menu_review_img_msg}) {
            settings.findViewById(id).performClick();
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
        }
    }

    @Test
    public void the_share_and_review_blocks_follow_the_start_count() throws Exception {
        start_app();
        // Slot 20 at "2" hides both blocks; at "14" only the share block shows. The first screen
        // is finished before the second one opens.
        save_options(20, "2");
        Activity_set_option settings = open_settings();
        assertEquals(View.GONE, settings.findViewById(R.id.ll_msg_041).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_menu_review).getVisibility());
        settings.finish();

        save_options(20, "14");
        settings = open_settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_msg_041).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_menu_review).getVisibility());
    }

    @Test
    public void the_settings_dialog_saves_and_restarts_only_on_a_change() throws Exception {
        start_app();
        // Closing the settings dialog with no change must leave MainActivity running.
        main.call_menu_st();
        App_host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.st_close_btn).performClick();
        assertFalse(main.isFinishing());

        main.call_menu_st();
        App_host.idle();
        dialog = ShadowDialog.getLatestDialog();
        // Swatch 8 and font_color_flg_02 store slot 3 "8" and slot 18 "1", and MainActivity
        // finishes so it can restart.
        dialog.findViewById(R.id.task_color08).performClick();
        dialog.findViewById(R.id.font_color_flg_02).performClick();
        dialog.findViewById(R.id.st_close_btn).performClick();
        assertEquals("8", options()[3]);
        assertEquals("1", options()[18]);
        restart();
        assertEquals(R.color.app_icon_gr02_02, theme_colour_of(main));

        // opened again: the stored swatches are the ones shown enlarged, and closing keeps them
        main.call_menu_st();
        App_host.idle();
        dialog = ShadowDialog.getLatestDialog();
        // The stored swatch is laid out wider than the unselected task_color00.
        assertTrue(dialog.findViewById(R.id.task_color08).getWidth() > dialog.findViewById(R.id.task_color00).getWidth());
        dialog.findViewById(R.id.st_close_btn).performClick();
        assertEquals("8", options()[3]);
        assertEquals("1", options()[18]);
    }

    @Test
    public void set_app_color_restarts_in_that_theme() throws Exception {
        start_app();
        // Slot value 6 must restart MainActivity with app_icon_rd02_02 as its theme colour.
        main.set_app_color(6);
        restart();
        assertEquals(R.color.app_icon_rd02_02, theme_colour_of(main));
    }

    @Test
    public void every_language_label_round_trips_to_its_id_and_spinner_position() {
        // For each of the 12 labels, get_lang_id gives a row whose column 2 is that label and
        // whose column 0 is its spinner position; the label at position 1 must map to a row with
        // "1" in column 0.
        common common = new common();
        String[] labels = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.lang_list);
        String[][] lang_ary = common.get_lang_ary();
        assertEquals(12, labels.length);
        for (int position = 0; position < labels.length; position++) {
            int id = common.get_lang_id(labels[position]);
            assertEquals(labels[position], lang_ary[id][2]);
            assertEquals(position, Integer.parseInt(lang_ary[id][0]));
        }
    }

    private void write_option_file(String text) throws Exception {
        // Mode 0 is private mode, so any earlier set_option.csv is replaced.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("set_option.csv", 0)) {
            out.write(text.getBytes());
        }
    }

    private String option_lines(String slot3) {
        StringBuilder text = new StringBuilder();
        // Twenty-six lines joined by newlines with none after the last. Slots 10, 14, 21, 23 and
        // 24 are empty and the others "0", except slot 3: option_lines("7") starts "0\n0\n0\n7\n".
        for (int i = 0; i < 26; i++) {
            text.append(i == 3 ? slot3 : (i == 10 || i == 14 || i == 21 || (i >= 23 && i <= 24)) ? "" : "0");
            if (i < 25) text.append("\n");
        }
        return text.toString();
    }

    @Test
    public void a_valid_option_file_is_read_by_position() throws Exception {
        write_option_file(option_lines("7"));
        // A valid file is read slot by slot, and chk_option_ary returns 0 for the array it yields.
        assertEquals("7", new set_option().upd_option(RuntimeEnvironment.getApplication())[3]);
        assertEquals(0, new set_option().chk_option_ary(new set_option().upd_option(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void a_bad_option_file_takes_the_backup_when_it_is_valid() throws Exception {
        // The backup holds "2" in slot 3 and the main file holds "x", so the backup's values are
        // returned and no service is started.
        common.file_pref_save(RuntimeEnvironment.getApplication(), "set_option_pre.csv", option_lines("2"));
        write_option_file(option_lines("x"));
        String[] opt = new set_option().upd_option(RuntimeEnvironment.getApplication());
        assertEquals("2", opt[3]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    @Test
    public void a_bad_option_file_without_a_valid_backup_is_reset_and_the_user_told() throws Exception {
        // With no backup, startup falls back to "0" in slot 3 and shows msg_048.
        write_option_file(option_lines("x"));
        start_app();
        assertEquals("0", options()[3]);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.msg_048)));

        // An invalid backup is not taken either; slot 3 comes back as "0".
        common.file_pref_save(RuntimeEnvironment.getApplication(), "set_option_pre.csv", option_lines("y"));
        write_option_file(option_lines("x"));
        assertEquals("0", new set_option().upd_option(RuntimeEnvironment.getApplication())[3]);

        // a backup of an older version, shorter than 26 lines
        common.file_pref_save(RuntimeEnvironment.getApplication(), "set_option_pre.csv", "0\n0\n0\n2");
        write_option_file(option_lines("x"));
        assertEquals("0", new set_option().upd_option(RuntimeEnvironment.getApplication())[3]);
    }

    @Test
    public void the_move_completes_only_while_it_is_marked_as_running() throws Exception {
        start_app();
        Activity_set_option settings = open_settings();
        // With slot 22 at "0", file_move_comp leaves slot 0 unchanged. With slot 22 at "1", it
        // sets slot 0 to "1", clears slot 22 and sets chg_save_dist_flg to 1.
        settings.file_move_comp();
        assertEquals("0", options()[0]);

        save_options(22, "1");
        settings.file_move_comp();
        assertEquals("1", options()[0]);
        assertEquals("0", options()[22]);
        assertEquals(1, settings.chg_save_dist_flg);
    }
}
