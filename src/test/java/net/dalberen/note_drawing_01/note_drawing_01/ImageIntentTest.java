/*
 * Checks how MainActivity takes pictures opened or shared from other apps. deliver() resolves each
 * intent through the manifest's filters, builds the activity with it and lets queued work run. The
 * picture is 300x200 with a red left half and a blue right half, so one pixel in each half plus
 * the bitmap's width show that it reached the canvas whole. Storage permissions are either granted
 * first or held back, to check that the list shows first and the picture opens only once
 * onRequestPermissionsResult reports a grant.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageIntentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // a 300x200 picture, left half red and right half blue
    private Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = 150; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        return picture;
    }

    private File picture_file() throws Exception {
        // Written to the cache folder, outside the app's img folder, so the save test shows that a
        // copy is made under img.
        File file = new File(app.getCacheDir(), "holiday.png");
        App_host.write_png(picture(), file.getPath());
        return file;
    }

    private void grant_storage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // the intent as Android delivers it: resolved through the manifest's filters to MainActivity
    private MainActivity deliver(Intent intent) throws Exception {
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // The intent must resolve to MainActivity through the manifest; otherwise the test stops
        // here.
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        intent.setClassName(app, target.activityInfo.name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        App_host.run_services();
        return activity;
    }

    private void assert_canvas_shows_the_picture(MainActivity activity) {
        Bitmap frame = App_host.surface_frame(activity.note_CanvasView);
        assertEquals(Color.RED, frame.getPixel(75, 100));
        assertEquals(Color.BLUE, frame.getPixel(225, 100));
        assertEquals(300, activity.note_CanvasView.bitmap.getWidth());
    }

    @Test
    public void view_opens_the_picture_on_the_canvas_under_its_name_and_save_keeps_it() throws Exception {
        grant_storage();
        // The type says jpg while the file is a PNG; the name on the canvas is the file's own.
        MainActivity activity = deliver(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(picture_file()), "image/jpg"));

        assertEquals("holiday.png", activity.note_canvas_file_nm);
        assert_canvas_shows_the_picture(activity);
        // Saving writes the picture under img with the name it was opened under.
        activity.findViewById(R.id.canvas_save).performClick();
        App_host.run_services();
        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "note_drawing_01/img/holiday.png").getPath());
        assertEquals(Color.BLUE, saved.getPixel(225, 100));
    }

    private Uri shared_picture() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        // A content URI backed by a stream registered on the shadow resolver. It carries no file
        // name, so the activity has to choose one.
        Uri uri = Uri.parse("content://other.app.files/shared/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    @Test
    public void send_shows_the_picture_under_the_next_free_name() throws Exception {
        grant_storage();
        MainActivity activity = deliver(new Intent(Intent.ACTION_SEND).setType("image/jpg").putExtra(Intent.EXTRA_STREAM, shared_picture()));

        // With no name given, the canvas gets drawing.png.
        assertEquals("drawing.png", activity.note_canvas_file_nm);
        assert_canvas_shows_the_picture(activity);
    }

    @Test
    public void without_permission_the_app_asks_and_opens_the_picture_once_granted() throws Exception {
        MainActivity activity = deliver(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(picture_file()), "image/png"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Fragment_canvas_file_list);
        // Index 1 of the requested permissions must be WRITE_EXTERNAL_STORAGE, so the request
        // holds at least two.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        grant_storage();
        // The result for request code 1 is delivered by hand, since no permission dialog appears
        // under Robolectric.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        App_host.idle();
        assertEquals("holiday.png", activity.note_canvas_file_nm);
        assert_canvas_shows_the_picture(activity);

        // Write permission is denied again, so the second delivery, through SEND, must also wait
        // for a grant before opening the picture.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = deliver(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared_picture()));
        grant_storage();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        App_host.idle();
        assert_canvas_shows_the_picture(activity);
    }

    @Test
    public void a_refused_permission_leaves_the_list_with_a_message() throws Exception {
        MainActivity activity = deliver(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(picture_file()), "image/png"));
        // A refusal must leave the list in place and toast opt_chk_permission_msg.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        App_host.idle();

        assertEquals(activity.getString(R.string.opt_chk_permission_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Fragment_canvas_file_list);
    }

    @Test
    public void another_type_starts_on_the_drawing_list() throws Exception {
        grant_storage();
        // setClass skips resolution; a text share must just start on the drawing list.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")
                .setClass(app, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        App_host.run_services();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Fragment_canvas_file_list);
    }
}
