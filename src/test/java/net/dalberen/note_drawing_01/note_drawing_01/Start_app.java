package net.dalberen.note_drawing_01.note_drawing_01;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): plays Android's part and no more. It starts MainActivity from the
 * launcher, or with -Dimage=PATH as the viewer of that picture, on a screen that -Dscreen=QUALIFIERS
 * may set (w891dp-h411dp-land, say), runs the services the app starts,
 * and writes the screen to target/screen.png and the canvas surface to target/canvas.png.
 * Its name keeps it out of surefire's default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start_app {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Qualifiers are set before the activity is built, so its layout and resources are chosen
        // for that screen.
        if (!System.getProperty("screen", "").isEmpty()) {
            RuntimeEnvironment.setQualifiers(System.getProperty("screen"));
        }
        String image = System.getProperty("image", "");
        Intent intent;
        if (image.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            // a picture handed over by another app, on a device where storage access was granted
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String path = new File(image).getAbsolutePath();
            // The type follows the extension, case-sensitive: a.jpeg gives image/jpeg, while a.JPG
            // or a.webp gives image/png.
            String type = path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : path.endsWith(".gif") ? "image/gif" : "image/png";
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type);
        }
        // The explicit class makes the intent reach MainActivity without matching its intent
        // filters.
        intent.setClass(app, MainActivity.class);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // This runs after setup, so the work of services started during launch shows in the
        // screenshots.
        App_host.run_services();

        new File("target").mkdirs();
        App_host.write_png(App_host.screenshot(activity), "target/screen.png");
        System.out.println("screen: target/screen.png");
        // canvas.png is skipped when there is no canvas view or it has no frame yet.
        if (activity.note_CanvasView != null && App_host.surface_frame(activity.note_CanvasView) != null) {
            App_host.write_png(App_host.surface_frame(activity.note_CanvasView), "target/canvas.png");
            System.out.println("canvas: target/canvas.png");
        }
    }
}
