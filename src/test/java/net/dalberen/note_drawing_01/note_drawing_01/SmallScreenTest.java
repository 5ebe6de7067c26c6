/*
 * Checks on two small display configurations that the settings buttons, the last pen swatch, the
 * last history slot and the colour picker lie fully inside their window and still respond. One
 * shared scenario runs under each test's resource qualifiers.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;

import com.jaredrummler.android.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmallScreenTest {

    // the view is shown whole inside its window, and the window fits the display
    private static void assert_on_screen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        DisplayMetrics display = view.getResources().getDisplayMetrics();
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // A view at y 400 and 80 high in a window 470 high ends at 480 and fails.
        assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        assertTrue(window.getWidth() <= display.widthPixels && window.getHeight() <= display.heightPixels);
    }

    private Dialog colour_dialog(MainActivity main) {
        main.findViewById(R.id.canvas_color).performClick();
        App_host.idle();
        return ShadowDialog.getLatestDialog();
    }

    // the settings' OK and the colour dialog's last swatch and history slot can be seen and used
    private void settings_and_pen_colours_fit() throws Exception {
        MainActivity main = App_host.start_app();
        main.findViewById(R.id.menu03_ll).performClick();
        App_host.idle();
        main.changeStatusPopUp.getContentView().findViewById(R.id.item01_tr).performClick();
        Activity_set_option settings = Robolectric.buildActivity(Activity_set_option.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        App_host.idle();
        assert_on_screen(settings.findViewById(R.id.button2));
        assert_on_screen(settings.findViewById(R.id.button1));
        settings.findViewById(R.id.button1).performClick();
        assertTrue(settings.isFinishing());

        // Twenty history colours 0xFF000001 to 0xFF000014 are saved; choosing slot 20 must give
        // 0xFF000001, the first one saved.
        for (int cnt = 1; cnt <= 20; cnt++) {
            new set_canvas_color_hist().set_color(main, String.valueOf(0xFF000000 + cnt), 0);
        }
        main.findViewById(R.id.new_file_icon).performClick();
        App_host.idle();
        Dialog dialog = colour_dialog(main);
        assert_on_screen(dialog.findViewById(R.id.canvas_set_color_48));
        assert_on_screen(dialog.findViewById(R.id.color_hist_20));
        dialog.findViewById(R.id.color_hist_20).performClick();
        assertEquals(0xFF000001, main.canvas_color_flg);
        assertFalse(dialog.isShowing());

        // a drag in the picker picks a colour
        ColorPickerView picker = colour_dialog(main).findViewById(R.id.color_picker);
        // A drag from a quarter of the picker to a third across and halfway down must leave the
        // pen colour equal to the picker's colour, and not the history colour.
        App_host.stroke(picker, picker.getWidth() / 4f, picker.getHeight() / 4f, picker.getWidth() / 3f, picker.getHeight() / 2f);
        assertNotEquals(0xFF000001, main.canvas_color_flg);
        assertEquals(picker.getColor(), main.canvas_color_flg);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void on_a_small_screen() throws Exception {
        settings_and_pen_colours_fit();
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land")
    public void on_a_phone_turned_to_landscape() throws Exception {
        settings_and_pen_colours_fit();
    }
}
