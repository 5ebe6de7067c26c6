/*
 * Robolectric tests of the drawing screen, driven the way a user would drive it, through App_host.
 * Most tests start the app from the launcher and open a blank canvas with new_canvas. They then
 * send touches, toolbar clicks and dialog clicks, and check the result in the view's bitmap, the
 * frame posted to the canvas surface, fields of the activity, the colour history CSV and the PNG
 * files written to the img folder. After a click, App_host.idle lets posted work run. After a
 * save, run_services runs the save service so that the file exists before it is read.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jaredrummler.android.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CanvasTest {

    /**
     * Set by new_canvas or start_app in each test. img_dir and click_for_dialog read it, so one of
     * those two must run first.
     */
    private MainActivity activity;

    // the app started from the launcher, then a new drawing from the list's new-file icon
    private note_CanvasView new_canvas() throws Exception {
        activity = App_host.start_app();
        activity.findViewById(R.id.new_file_icon).performClick();
        // Idling lets the new canvas lay out and post its first frame before note_CanvasView is
        // read.
        App_host.idle();
        return activity.note_CanvasView;
    }

    private File img_dir() {
        return new File(activity.getFilesDir(), "note_drawing_01/img");
    }

    /**
     * getLatestDialog gives the newest dialog shown so far, so a click that opens none returns an
     * earlier dialog, or null after a reset.
     */
    private Dialog click_for_dialog(int id) {
        activity.findViewById(id).performClick();
        App_host.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void new_file_gives_a_blank_white_canvas() throws Exception {
        note_CanvasView view = new_canvas();

        // This is the same disp_mode_flg value the fresh-install test expects after the canvas tab
        // is opened.
        assertEquals(4, activity.disp_mode_flg);
        Bitmap frame = App_host.surface_frame(view);
        assertEquals(Color.WHITE, frame.getPixel(10, 10));
        assertEquals(Color.WHITE, view.bitmap.getPixel(200, 200));
        // An empty name marks the drawing as never saved; the save test relies on this to get the
        // name dialog.
        assertEquals("", activity.note_canvas_file_nm);
    }

    @Test
    public void a_stroke_lands_in_the_bitmap_and_on_the_surface_in_the_pen_colour_and_width() throws Exception {
        note_CanvasView view = new_canvas();
        // The colour goes to the view and also to canvas_color_flg, the field the other tests read
        // as the current pen colour.
        view.set_color(Color.RED);
        activity.canvas_color_flg = Color.RED;
        view.set_StrokeWidth(20);

        App_host.stroke(view, 50, 100, 250, 100);

        // A width of 20 reaches 10 pixels each side of y=100, so y=108 is inside the stroke and
        // y=115 is outside it.
        assertEquals(Color.RED, view.bitmap.getPixel(150, 100));
        assertEquals(Color.RED, view.bitmap.getPixel(150, 108));
        assertEquals(Color.WHITE, view.bitmap.getPixel(150, 115));
        // The frame is checked too, so the stroke must reach the screen and not only the bitmap.
        assertEquals(Color.RED, App_host.surface_frame(view).getPixel(150, 100));
    }

    /**
     * Both fingers sit on y=240, centred on x=160 and span apart. For example, span 200 puts them
     * at x=60 and x=260.
     */
    private MotionEvent pinch(long t, int action, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160 + (i == 0 ? -span : span) / 2;
            coords[i].y = 240;
        }
        // The arguments are: down and event time t, the action, 2 pointers, their properties and
        // coords, then meta state, button state, x/y precision 1, device, edge flags, source and
        // flags, all 0.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // two fingers down at start_span apart, then 40 moves that each change the span by factor
    private void pinch_gesture(float start_span, float factor) {
        long t = SystemClock.uptimeMillis();
        // The events go to the activity rather than the view, so the pinch goes through the
        // activity's own touch dispatch. The first finger goes down alone at the left position.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160 - start_span / 2, 240, 0));
        // Shifting the index into the action marks pointer 1 as the one joining.
        activity.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), start_span));
        float span = start_span;
        // 1.05 applied 40 times is about 7.04, so a span of 200 grows to about 1408. 1/1.03
        // applied 40 times shrinks a span of 1000 to about 307. Both are far enough to reach the
        // scale bounds.
        for (int i = 1; i <= 40; i++) {
            span *= factor;
            activity.dispatchTouchEvent(pinch(t + i * 10, MotionEvent.ACTION_MOVE, span));
        }
        // Pointer 1 lifts first, then the last finger ends the gesture with ACTION_UP.
        activity.dispatchTouchEvent(pinch(t + 500, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), span));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, 160 - span / 2, 240, 0));
        App_host.idle();
    }

    @Test
    public void pinching_out_and_in_steps_the_canvas_scale_within_its_bounds() throws Exception {
        note_CanvasView view = new_canvas();

        pinch_gesture(200, 1.05f);
        // The 0.025 tolerance lets the scale end near the bound rather than exactly on it.
        assertEquals(view.canvas_size_scale_max, view.canvas_size_scale, 0.025);
        // The layout size follows the base size times the scale, truncated to an int the way the
        // cast does it.
        assertEquals((int) (view.canvas_size_w * view.canvas_size_scale), view.getLayoutParams().width);

        pinch_gesture(1000, 1 / 1.03f);
        assertEquals(view.canvas_size_scale_min, view.canvas_size_scale, 0.025);
        assertEquals((int) (view.canvas_size_h * view.canvas_size_scale), view.getLayoutParams().height);
    }

    @Test
    public void the_size_dialog_sets_the_stroke_width_and_the_toolbar_icon_width() throws Exception {
        note_CanvasView view = new_canvas();
        // A translucent colour shows that the preview's SRC_IN tint keeps the alpha as given.
        activity.canvas_color_flg = 0x40FF0000;   // a translucent pen colour

        Dialog dialog = click_for_dialog(R.id.canvas_font_size_img_ll);
        ImageView preview = dialog.findViewById(R.id.canvas_font_size_img);
        assertEquals(new PorterDuffColorFilter(0x40FF0000, PorterDuff.Mode.SRC_IN), preview.getColorFilter());
        SeekBar bar = dialog.findViewById(R.id.canvas_fontseekbar);
        // The top end of the bar gives a stroke width of 60 and a toolbar icon width of 66. The
        // bottom end gives 5, and canvas_font_size_flg follows it.
        bar.setProgress(100);

        assertEquals(60f, view.setStrokeWidth, 0f);
        assertEquals(66, activity.canvas_font_size_img.getLayoutParams().width);
        bar.setProgress(0);
        assertEquals(5f, view.setStrokeWidth, 0f);
        assertEquals(5, activity.canvas_font_size_flg);
    }

    @Test
    public void a_swatch_the_history_and_the_picker_set_the_pen_colour() throws Exception {
        note_CanvasView view = new_canvas();
        int red = activity.getResources().getColor(R.color.canvas_set_color_08);
        int blue = activity.getResources().getColor(R.color.canvas_set_color_23);

        // Each swatch click opens the colour dialog afresh. The second choice, blue, wins, and
        // both choices go into the history.
        click_for_dialog(R.id.canvas_color).findViewById(R.id.canvas_set_color_08).performClick();
        click_for_dialog(R.id.canvas_color).findViewById(R.id.canvas_set_color_23).performClick();
        App_host.stroke(view, 50, 50, 150, 50);
        assertEquals(blue, view.bitmap.getPixel(100, 50));
        assertEquals(blue, activity.canvas_color_flg);

        // history newest first: the blue, then the red; its second slot picks the red again
        BufferedReader csv = new BufferedReader(new FileReader(new File(activity.getFilesDir(), "set_canvas_color.csv")));
        assertEquals(String.valueOf(blue), csv.readLine().split(",")[0]);
        assertEquals(String.valueOf(red), csv.readLine().split(",")[0]);
        // no colour given: the history stays as it is
        new set_canvas_color_hist().set_color(activity, null, 0);
        assertEquals(String.valueOf(blue), new set_canvas_color_hist().get_color(activity)[0][0]);
        // The second history slot holds the red chosen before the blue.
        click_for_dialog(R.id.canvas_color).findViewById(R.id.color_hist_02).performClick();
        assertEquals(red, activity.canvas_color_flg);

        // the picker applies its colour at once, and the history keeps it on close
        Dialog dialog = click_for_dialog(R.id.canvas_color);
        ((ColorPickerView) dialog.findViewById(R.id.color_picker)).setColor(0xFF00FF00, true);
        assertEquals(0xFF00FF00, activity.canvas_color_flg);
        // Closing the dialog puts the picker's colour at the top of the history, as the CSV's
        // first line shows.
        dialog.findViewById(R.id.list_close_btn).performClick();
        App_host.stroke(view, 50, 150, 150, 150);
        assertEquals(0xFF00FF00, view.bitmap.getPixel(100, 150));
        csv = new BufferedReader(new FileReader(new File(activity.getFilesDir(), "set_canvas_color.csv")));
        assertEquals(String.valueOf(0xFF00FF00), csv.readLine().split(",")[0]);
    }

    @Test
    public void the_pen_type_button_toggles_the_pressure_pen_and_hides_undo() throws Exception {
        note_CanvasView view = new_canvas();

        // The pressure pen hides undo and redo, and its strokes leave undo_path_ary_cnt at 0.
        activity.findViewById(R.id.canvas_pen_type).performClick();
        assertEquals(1, view.canvas_pen_type_flg);
        assertEquals(View.GONE, activity.findViewById(R.id.canvas_return).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.canvas_forward).getVisibility());
        App_host.stroke(view, 50, 50, 150, 50);
        assertEquals(0, view.undo_path_ary_cnt);
        // Only "not white" is checked: this shows something was drawn without fixing its colour.
        assertNotEquals(Color.WHITE, view.bitmap.getPixel(100, 50));

        activity.findViewById(R.id.canvas_pen_type).performClick();
        assertEquals(0, view.canvas_pen_type_flg);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.canvas_return).getVisibility());
    }

    @Test
    public void undo_replays_the_strokes_but_the_last_and_redo_brings_it_back() throws Exception {
        note_CanvasView view = new_canvas();
        // The two strokes are in the default pen, whose colour the undo asserts expect to be
        // black.
        App_host.stroke(view, 50, 50, 150, 50);
        App_host.stroke(view, 50, 150, 150, 150);

        activity.findViewById(R.id.canvas_return).performClick();
        // Undo redraws every stroke but the last, so the top row stays black while the bottom row
        // turns white in the bitmap and on the surface.
        assertEquals(Color.BLACK, view.bitmap.getPixel(100, 50));
        assertEquals(Color.WHITE, view.bitmap.getPixel(100, 150));
        assertEquals(Color.WHITE, App_host.surface_frame(view).getPixel(100, 150));

        activity.findViewById(R.id.canvas_forward).performClick();
        assertEquals(Color.BLACK, view.bitmap.getPixel(100, 150));
        assertEquals(Color.BLACK, App_host.surface_frame(view).getPixel(100, 150));
    }

    @Test
    public void save_asks_a_new_drawing_for_its_name_then_saves_in_place() throws Exception {
        note_CanvasView view = new_canvas();
        img_dir().mkdirs();
        // Because drawing.png exists, the hint offers drawing1.png, the first free name.
        new File(img_dir(), "drawing.png").createNewFile();
        App_host.stroke(view, 50, 50, 150, 50);

        Dialog dialog = click_for_dialog(R.id.canvas_save);
        EditText name = dialog.findViewById(R.id.menu_01_04_edittext);
        assertEquals("drawing1.png", name.getHint().toString());
        // Typing "drawing" names an existing file once .png is added.
        name.setText("drawing");
        Button ok = dialog.findViewById(R.id.menu_99_01);
        // The first OK on a taken name only shows the msg_001 toast and leaves the dialog open.
        // The second OK goes ahead and writes over drawing.png.
        ok.performClick();
        assertEquals("drawing.png" + activity.getString(R.string.msg_001), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ok.performClick();
        // The save is done by a started service, so it must run before the file is read.
        App_host.run_services();

        assertEquals("drawing.png", activity.note_canvas_file_nm);
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(new File(img_dir(), "drawing.png").getPath());
        assertEquals(Color.BLACK, saved.getPixel(100, 50));

        // named now: the next save writes in place, without a dialog
        App_host.stroke(view, 50, 150, 150, 150);
        // After the reset, a save that opens no dialog leaves getLatestDialog at null.
        ShadowDialog.reset();
        activity.findViewById(R.id.canvas_save).performClick();
        App_host.run_services();
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The toast is msg_035 with the file name on a new line in parentheses.
        assertEquals(activity.getString(R.string.msg_035) + "\n(drawing.png)", ShadowToast.getTextOfLatestToast());
        saved = android.graphics.BitmapFactory.decodeFile(new File(img_dir(), "drawing.png").getPath());
        assertEquals(Color.BLACK, saved.getPixel(100, 150));
    }

    @Test
    public void the_canvas_tab_shows_the_current_drawing_and_open_shows_a_saved_one() throws Exception {
        note_CanvasView view = new_canvas();
        App_host.stroke(view, 50, 50, 150, 50);
        // Going to the list and back keeps the unsaved drawing, in the bitmap and in the posted
        // frame.
        activity.findViewById(R.id.note_canvas_list_ll).performClick();
        App_host.idle();
        activity.findViewById(R.id.note_canvas_ll).performClick();
        App_host.idle();
        assertEquals(Color.BLACK, activity.note_CanvasView.bitmap.getPixel(100, 50));
        assertEquals(Color.BLACK, App_host.surface_frame(activity.note_CanvasView).getPixel(100, 50));

        // a saved drawing, opened from the list
        Bitmap picture = Bitmap.createBitmap(470, 470, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        img_dir().mkdirs();
        App_host.write_png(picture, new File(img_dir(), "blue.png").getPath());
        activity.findViewById(R.id.note_canvas_list_ll).performClick();
        App_host.idle();
        GridView grid = activity.findViewById(R.id.gridview_canvas);
        // With one saved drawing, position 0 is that drawing. The click selects it and open_btn
        // loads it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        activity.findViewById(R.id.open_btn).performClick();
        App_host.idle();
        assertEquals("blue.png", activity.note_canvas_file_nm);
        assertEquals(Color.BLUE, App_host.surface_frame(activity.note_CanvasView).getPixel(300, 300));
    }

    @Test
    public void the_canvas_tab_works_on_a_fresh_install() throws Exception {
        // No new-file click here: on a fresh install the canvas tab alone must still give a
        // bitmap.
        activity = App_host.start_app();
        activity.findViewById(R.id.note_canvas_ll).performClick();
        App_host.idle();
        assertNotNull(activity.note_CanvasView.bitmap);
        assertEquals(4, activity.disp_mode_flg);
    }

    @Test
    public void undo_right_after_a_new_file_brings_back_the_previous_drawing_and_its_name() throws Exception {
        note_CanvasView view = new_canvas();
        App_host.stroke(view, 50, 50, 150, 50);
        // canvas_save takes the name directly, so no dialog is involved.
        activity.Fragment_canvas.canvas_save("first.png");
        App_host.run_services();

        activity.findViewById(R.id.canvas_new_file).performClick();
        App_host.idle();
        note_CanvasView blank = activity.note_CanvasView;
        assertEquals(Color.WHITE, blank.bitmap.getPixel(100, 50));
        assertEquals("", activity.note_canvas_file_nm);

        // Undo right after a new file puts the old picture into the same view object and restores
        // its name.
        activity.findViewById(R.id.canvas_return).performClick();
        assertEquals(Color.BLACK, blank.bitmap.getPixel(100, 50));
        assertEquals("first.png", activity.note_canvas_file_nm);

        // redo goes back to the blank page, on the screen too, and the next stroke lands on it
        activity.findViewById(R.id.canvas_forward).performClick();
        assertEquals(Color.WHITE, App_host.surface_frame(blank).getPixel(100, 50));
        App_host.stroke(blank, 50, 150, 150, 150);
        assertEquals(Color.WHITE, blank.bitmap.getPixel(100, 50));
        assertEquals(Color.BLACK, blank.bitmap.getPixel(100, 150));
    }

    @Test
    public void a_full_undo_history_still_draws_and_redo_replays_all_of_it() throws Exception {
        note_CanvasView view = new_canvas();
        view.undo_limit_cnt = 2;
        // the pen type button there and back makes a history of that size
        activity.findViewById(R.id.canvas_pen_type).performClick();
        activity.findViewById(R.id.canvas_pen_type).performClick();
        App_host.stroke(view, 50, 50, 150, 50);
        App_host.stroke(view, 50, 100, 150, 100);
        // With the limit of 2 reached, the third stroke is still drawn.
        App_host.stroke(view, 50, 150, 150, 150);
        assertEquals(Color.BLACK, view.bitmap.getPixel(100, 150));

        activity.findViewById(R.id.canvas_return).performClick();
        // Undo on the full history clears the middle stroke's row as well, and redo brings it
        // back.
        assertEquals(Color.WHITE, view.bitmap.getPixel(100, 100));
        activity.findViewById(R.id.canvas_forward).performClick();
        assertEquals(Color.BLACK, view.bitmap.getPixel(100, 100));
    }

    @Test
    public void the_next_free_name_fills_the_first_gap() throws Exception {
        activity = App_host.start_app();
        img_dir().mkdirs();
        new File(img_dir(), "drawing.png").createNewFile();
        new File(img_dir(), "drawing2.png").createNewFile();
        // drawing1.png is free and drawing2.png is taken, so the lowest gap wins over the next
        // number up.
        assertEquals("drawing1.png", new common().get_new_canvas_file_nm(activity));
    }

    // a picture whose PNG does not compress: its Base64 text is over 100000 characters
    private Bitmap noise(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(1);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        return bitmap;
    }

    @Test
    public void a_large_drawing_goes_to_the_save_service_in_three_parts_and_is_joined_again() throws Exception {
        note_CanvasView view = new_canvas();
        view.bitmap = noise(200);
        String dir = img_dir().getPath();

        activity.sv_canvas_file_save("noise.png", dir);
        // peek reads the intent without taking it off the queue, so run_services still runs this
        // request afterwards.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertTrue(intent.getIntExtra("split_cnt", 0) > 3);   // more than 150000 characters: still 3 parts
        assertTrue(intent.hasExtra("bitmap_str_03"));
        App_host.run_services();
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(dir + "/noise.png");
        // sameAs compares pixels, so the joined parts must decode to exactly the drawn picture.
        assertTrue(saved.sameAs(view.bitmap));

        // A 10 by 10 picture fits in one part: split_cnt is 1 and there is no second extra.
        view.bitmap = noise(10);
        activity.sv_canvas_file_save("small.png", dir);
        intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(1, intent.getIntExtra("split_cnt", 0));
        assertFalse(intent.hasExtra("bitmap_str_02"));
        App_host.run_services();
        assertTrue(android.graphics.BitmapFactory.decodeFile(dir + "/small.png").sameAs(view.bitmap));

        // no picture in the request: nothing is written
        activity.startForegroundService(new Intent(activity, IntentService_canvas_file_save.class)
                .putExtra("note_canvas_file_nm", "empty.png").putExtra("cnv_img_path", dir));
        App_host.run_services();
        assertFalse(new File(dir, "empty.png").exists());
    }
}
