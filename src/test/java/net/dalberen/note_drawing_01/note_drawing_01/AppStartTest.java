/*
 * Starts MainActivity under Robolectric with the intent a launcher tap sends, and runs the
 * services the start queued. It then checks four things: the drawing-list fragment fills the tab
 * area, the grid holds only the add-file placeholder, both tab bars are visible, and the image
 * save folder exists under the app's files directory.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcher_start_shows_the_drawing_list_with_its_placeholder() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The start only queues its services, so they run here before the asserts; without this
        // the img folder checked last would not exist yet.
        App_host.run_services();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Fragment_canvas_file_list);
        GridView grid = activity.findViewById(R.id.gridview_canvas);
        // A fresh install has no drawings, so the only cell is the placeholder whose title is
        // add_file_st.
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(activity.getString(R.string.add_file_st), ((TextView) cell.findViewById(R.id.file_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.note_canvas_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.note_canvas_list_ll).getVisibility());
        // the start made the save folders (IntentService_make_dir)
        assertTrue(new File(activity.getFilesDir(), "note_drawing_01/img").isDirectory());
    }
}
