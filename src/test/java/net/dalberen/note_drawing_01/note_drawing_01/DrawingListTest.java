/*
 * Exercises the drawing list in MainActivity. start_with() writes single-colour PNGs into the img
 * folder with modification times a minute apart, then opens the list, and the tests click its
 * buttons and check the grid titles, the files on disk and the toasts. The trash list is a second
 * Fragment_canvas_file_list placed in contents01 and opened from the popup menu; drawings sent to
 * the trash go to img/garbage. Each click is followed by idle() or run_services(), because file
 * moves and fragment changes are queued and are only seen after they run. The last two tests cover
 * full-screen mode and the back key.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawingListTest {

    private MainActivity activity;
    private File img;

    // the app started on drawings made here: each name gets a colour and an age (older further down)
    private void start_with(String... names) throws Exception {
        // The app starts before the drawings exist, so the list it shows at start is out of date
        // and show_list() opens it again at the end.
        activity = App_host.start_app();
        img = new File(activity.getFilesDir(), "note_drawing_01/img");
        // File i gets a time i minutes before now, so the first name is the newest, and the
        // colours repeat after five names.
        long now = System.currentTimeMillis();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};
        for (int i = 0; i < names.length; i++) {
            Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colours[i % colours.length]);
            File file = new File(img, names[i]);
            App_host.write_png(picture, file.getPath());
            file.setLastModified(now - i * 60000L);
        }
        show_list();
    }

    private void show_list() {
        activity.findViewById(R.id.note_canvas_list_ll).performClick();
        App_host.idle();
    }

    private Fragment_canvas_file_list list() {
        // Both lists are found by their container id; trash_list() gives null when no fragment is
        // in contents01, which the trash test checks after closing.
        return (Fragment_canvas_file_list) activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private Fragment_canvas_file_list trash_list() {
        return (Fragment_canvas_file_list) activity.getSupportFragmentManager().findFragmentById(R.id.contents01);
    }

    private List<String> titles(View root) {
        GridView grid = root.findViewById(R.id.gridview_canvas);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh from the adapter, so the titles follow the adapter's data
            // whether or not the grid has laid out its children.
            View cell = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) cell.findViewById(R.id.file_title)).getText().toString());
        }
        return titles;
    }

    private void select(View root, int position) {
        GridView grid = root.findViewById(R.id.gridview_canvas);
        // The position is passed as both position and id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        App_host.idle();
    }

    @Test
    public void the_grid_shows_the_drawings_newest_first_with_thumbnails() throws Exception {
        // "c" has no extension and still lists, and the order follows modification time, not name.
        start_with("b.png", "a.png", "c");
        assertEquals(List.of("b.png", "a.png", "c"), titles(list().getView()));
        GridView grid = list().getView().findViewById(R.id.gridview_canvas);
        file_ListItem item = (file_ListItem) grid.getAdapter().getItem(0);
        // The thumbnail is 200 pixels wide though the drawing is 100, and its middle still carries
        // the drawing's colour.
        assertEquals(200, item.getThumbnail().getWidth());
        assertEquals(Color.RED, item.getThumbnail().getPixel(100, 100));
    }

    @Test
    public void the_list_takes_png_files_and_names_without_extension_but_not_the_working_file() throws Exception {
        // Only keep.png and plain pass. canvas_tmp.png is left out by its name, photo.jpg and
        // notes.txt by extension, and Upper.PNG too, so the extension test is case sensitive.
        start_with("keep.png", "canvas_tmp.png", "photo.jpg", "notes.txt", "plain", "Upper.PNG");
        assertEquals(List.of("keep.png", "plain"), titles(list().getView()));
    }

    @Test
    public void sort_toggles_between_newest_first_and_name_order() throws Exception {
        // By age the order is b, c, a; by name it is a, b, c.
        start_with("b.png", "c.png", "a.png");
        View root = list().getView();
        TextView label = root.findViewById(R.id.set_sort_nm);
        assertEquals(activity.getString(R.string.sort_text_01), label.getText().toString());

        // A selection made before the sort: after the toggle, trash answers msg_002, so re-sorting
        // drops the selection.
        select(root, 0);
        click(root, R.id.set_sort_ll);
        assertEquals(activity.getString(R.string.sort_text_02), label.getText().toString());
        assertEquals(List.of("a.png", "b.png", "c.png"), titles(root));
        // the new order has no selection, so trash wants one again
        click(root, R.id.grbg_btn);
        assertEquals(activity.getString(R.string.msg_002), ShadowToast.getTextOfLatestToast());

        click(root, R.id.set_sort_ll);
        assertEquals(List.of("b.png", "c.png", "a.png"), titles(root));
    }

    @Test
    public void many_files_of_a_few_times_still_list() throws Exception {
        start_with("a.png");
        // Adds many files that share only a few modification times; the list shown again must
        // still hold a.png as its only title.
        App_host.files_of_three_times(img);
        show_list();
        assertEquals(List.of("a.png"), titles(list().getView()));
    }

    @Test
    public void open_shows_the_selected_drawing_on_the_canvas() throws Exception {
        start_with("red.png", "green.png");
        select(list().getView(), 1);
        click(list().getView(), R.id.open_btn);

        // Green at (50, 50) shows that the second grid item, the older file, is the one drawn on
        // the canvas.
        assertEquals("green.png", activity.note_canvas_file_nm);
        assertEquals(Color.GREEN, App_host.surface_frame(activity.note_CanvasView).getPixel(50, 50));
    }

    @Test
    public void each_button_wants_a_selection_first() throws Exception {
        start_with("red.png");
        for (int id : new int[]{R.id.open_btn, R.id.rename_btn, R.id.grbg_btn}) {
            // The toasts are cleared before each click, so the toast read comes from this button.
            ShadowToast.reset();
            click(list().getView(), id);
            assertEquals(activity.getString(R.string.msg_002), ShadowToast.getTextOfLatestToast());
        }
        // The popup's item03 row opens the trash list, whose restore and delete buttons follow the
        // same rule, and red.png is never touched.
        click(open_popup(), R.id.item03_tr);
        for (int id : new int[]{R.id.return_btn, R.id.dell_btn}) {
            ShadowToast.reset();
            click(trash_list().getView(), id);
            assertEquals(activity.getString(R.string.msg_002), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(new File(img, "red.png").exists());
    }

    @Test
    public void rename_renames_the_file_and_the_list_shows_the_new_name() throws Exception {
        start_with("old.png");
        select(list().getView(), 0);
        click(list().getView(), R.id.rename_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_edittext)).setText("new");
        dialog.findViewById(R.id.menu_99_01).performClick();
        App_host.run_services();

        assertFalse(new File(img, "old.png").exists());
        assertEquals(Color.RED, BitmapFactory.decodeFile(new File(img, "new.png").getPath()).getPixel(5, 5));
        assertEquals(List.of("new.png"), titles(list().getView()));

        // its one-argument show opens it too
        ShadowDialog.reset();
        // Shown again through the one-argument show() overload, which must also open the dialog.
        new DialogFragment_canvas_file_nm_rename().show(activity.getSupportFragmentManager());
        App_host.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void a_move_that_cannot_write_or_goes_onto_itself_keeps_the_drawing() throws Exception {
        start_with("old.png");
        // A folder named new.png takes the target's place, so the move cannot write its file and
        // old.png must stay.
        new File(img, "new.png").mkdir();
        activity.sv_canvas_file_mv(0, "old.png", "new.png", "", "");
        App_host.run_services();
        assertTrue(new File(img, "old.png").exists());

        // With an empty target the drawing must still decode with its red pixels.
        activity.sv_canvas_file_mv(0, "old.png", "", "", "");
        App_host.run_services();
        assertEquals(Color.RED, BitmapFactory.decodeFile(new File(img, "old.png").getPath()).getPixel(5, 5));
    }

    @Test
    public void the_drawing_open_on_the_canvas_cannot_be_renamed() throws Exception {
        start_with("open.png");
        select(list().getView(), 0);
        click(list().getView(), R.id.open_btn);
        // Back to the list with the open drawing selected. Rename must only toast its name in 『』
        // before the msg_010 text, and must open no dialog.
        show_list();
        select(list().getView(), 0);
        // Cleared so that the null check below shows that this click opened no dialog.
        ShadowDialog.reset();
        click(list().getView(), R.id.rename_btn);

        assertEquals("『open.png』" + activity.getString(R.string.msg_010), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(new File(img, "open.png").exists());
    }

    @Test
    public void trash_moves_the_drawing_to_the_garbage_folder_only_on_yes() throws Exception {
        start_with("keep.png", "drop.png");
        select(list().getView(), 1);
        click(list().getView(), R.id.grbg_btn);
        // msg_btn_02 declines, and the file stays; msg_btn_01 below confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_btn_02).performClick();
        App_host.run_services();
        assertTrue(new File(img, "drop.png").exists());

        select(list().getView(), 1);
        click(list().getView(), R.id.grbg_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_file_del_title), ((TextView) dialog.findViewById(R.id.msg_title)).getText().toString());
        dialog.findViewById(R.id.msg_btn_01).performClick();
        App_host.run_services();

        assertFalse(new File(img, "drop.png").exists());
        // Confirming moves the file into img/garbage and drops it from the grid.
        assertTrue(new File(img, "garbage/drop.png").exists());
        assertEquals(List.of("keep.png"), titles(list().getView()));
    }

    private View open_popup() {
        activity.findViewById(R.id.menu03_ll).performClick();
        App_host.idle();
        // The popup's content view holds the menu rows clicked by the tests.
        return activity.changeStatusPopUp.getContentView();
    }

    @Test
    public void the_trash_list_restores_deletes_and_closes() throws Exception {
        start_with("a.png");
        new File(img, "garbage").mkdirs();
        // The trash gets two entries: a.png moved in as back.png, and gone.png written straight
        // into it.
        new File(img, "a.png").renameTo(new File(img, "garbage/back.png"));
        App_host.write_png(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), new File(img, "garbage/gone.png").getPath());
        show_list();

        click(open_popup(), R.id.item03_tr);
        // mode_flg 1 marks the fragment as the trash list.
        assertEquals(1, trash_list().mode_flg);
        assertEquals(2, titles(trash_list().getView()).size());
        // The order inside the trash is not fixed by the test, so back.png is found by name.
        int back = titles(trash_list().getView()).indexOf("back.png");
        select(trash_list().getView(), back);
        click(trash_list().getView(), R.id.return_btn);
        App_host.run_services();
        assertTrue(new File(img, "back.png").exists());
        assertFalse(new File(img, "garbage/back.png").exists());
        assertTrue(titles(list().getView()).contains("back.png"));

        click(open_popup(), R.id.item03_tr);
        // Once back.png is restored, gone.png is the only entry, so position 0 is it.
        select(trash_list().getView(), 0);
        click(trash_list().getView(), R.id.dell_btn);
        App_host.run_services();
        assertFalse(new File(img, "garbage/gone.png").exists());
        assertFalse(titles(trash_list().getView()).contains("gone.png"));

        click(trash_list().getView(), R.id.list_close_btn);
        assertNull(trash_list());
    }

    @Test
    public void full_screen_hides_the_header_and_back_shows_it_again() throws Exception {
        // No drawings are needed, only the header.
        start_with();
        activity.findViewById(R.id.full_screen).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.table00).getVisibility());
        activity.findViewById(R.id.full_screen).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.table00).getVisibility());
        // The third click hides the header again, so back must show it rather than leave the
        // activity.
        activity.findViewById(R.id.full_screen).performClick();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.table00).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void back_goes_from_the_canvas_to_the_list_then_asks_before_closing() throws Exception {
        start_with("red.png");
        select(list().getView(), 0);
        click(list().getView(), R.id.open_btn);

        // The first back returns from the canvas to the list. The second asks first: msg_btn_02
        // keeps the activity, and after the third back msg_btn_01 finishes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        App_host.idle();
        assertTrue(list() instanceof Fragment_canvas_file_list);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        App_host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.msg_btn_02).performClick();
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        App_host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_btn_01).performClick();
        assertTrue(activity.isFinishing());
    }
}
