package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part around the app, shared by the start command and the tests: run the services the
 * app starts, let the main thread idle, read the display and write pictures.
 */
public class App_host {

    /** Starts MainActivity from the launcher and runs the services it starts. */
    public static MainActivity start_app() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        run_services();
        return activity;
    }

    /** A finger drawn from (x0,y0) over the middle to (x1,y1) on a view. */
    public static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // All three events share one down time and are 10 ms apart, so they read as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        // Lets work posted by the drawing, such as the surface frame, run before a test reads the
        // result.
        idle();
    }

    /** Lets the main thread run what is posted to it (layouts, surface callbacks, dialogs). */
    public static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A view that asks for a new layout on each layout pass (the colour dialog's picker does)
        // keeps a device laying out a frame after another: stop watching after a while.
        for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /**
     * Runs each started service as Android would (an IntentService handles its intent and stops, a
     * plain service gets onStartCommand), until none is left. Returns how many ran.
     */
    @SuppressWarnings("unchecked")
    public static int run_services() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int cnt = 0;
        // Idle first, so services queued by posted work are already in the list when it is read.
        idle();
        Intent intent;
        // getNextStartedService removes each intent it returns, so a service started while another
        // runs is taken on a later round.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                IntentServiceController<? extends IntentService> controller =
                        Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create();
                // Called by reflection because it is protected. getDeclaredMethod finds it only
                // when cls itself declares it, so a service that inherits it throws
                // NoSuchMethodException.
                Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(controller.get(), intent);
                // Destroyed once its intent is handled, as Android stops an IntentService when its
                // queue is empty.
                controller.destroy();
            } else {
                // No flags, start id 1.
                ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                controller.destroy();
            }
            cnt++;
            // Idle between services, so work one posts is done before the next starts.
            idle();
        }
        return cnt;
    }

    /** The frame last posted to a SurfaceView's surface. */
    public static Bitmap surface_frame(View surface_view) {
        Shadow_display_surface shadow = Shadow.extract(surface_view);
        return shadow.get_posted_frame();
    }

    /** The screen: the activity's window as drawn, with the canvas surface shown through its view. */
    public static Bitmap screenshot(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas screen = new Canvas(bitmap);
        // decor.draw leaves the SurfaceView's area empty, because a surface is composed outside
        // the window; the posted frame is painted over it below.
        decor.draw(screen);
        View surface_view = activity.note_CanvasView;
        android.graphics.Rect visible = new android.graphics.Rect();
        // No view, not attached, no frame yet, or wholly hidden: the window drawing alone is
        // returned.
        if (surface_view != null && surface_view.isAttachedToWindow() && surface_frame(surface_view) != null
                && surface_view.getGlobalVisibleRect(visible)) {
            int[] at = new int[2];
            surface_view.getLocationInWindow(at);
            // Clipped to the part its parents leave visible, so a canvas zoomed larger than its
            // parent is cut as on the screen.
            screen.clipRect(visible);
            screen.drawBitmap(surface_frame(surface_view), at[0], at[1], null);
        }
        return bitmap;
    }

    /** 150 empty files in dir, of three modification times: a sort by time meets many ties. */
    public static void files_of_three_times(File dir) throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 150; i++) {
            File file = new File(dir, "note" + i + ".txt");
            // An existing file is kept; only its time is set again.
            file.createNewFile();
            // i % 3 puts each file 0, 1 or 2 minutes back, 50 files per time.
            file.setLastModified(now - (i % 3) * 60000L);
        }
    }

    public static void write_png(Bitmap bitmap, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless and ignores the quality, so pixels read back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
