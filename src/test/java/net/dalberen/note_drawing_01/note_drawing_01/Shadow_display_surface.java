package net.dalberen.note_drawing_01.note_drawing_01;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's display, which Robolectric does not have: a SurfaceView gets a surface the size of
 * the view once it is laid out (surfaceCreated, then surfaceChanged on each new size), a Canvas on
 * a Bitmap from lockCanvas, and the last posted frame is kept. Detaching destroys the surface.
 */
@Implements(SurfaceView.class)
public class Shadow_display_surface extends ShadowSurfaceView {

    /**
     * A single holder per view, so callbacks added through getHolder and through
     * getFakeSurfaceHolder all fire.
     */
    private final Display_holder holder = new Display_holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** The frame last posted to the surface, or null before the first post. */
    public Bitmap get_posted_frame() {
        return holder.posted;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        final View view = realView;
        // Posted rather than called inline, so the surface callbacks run after the layout pass
        // with the view's final size.
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> view.post(this::sync_surface));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removed once it fires, so each attach adds a single listener and the surface is
                // destroyed once per detach.
                v.removeOnAttachStateChangeListener(this);
                // surfaceDestroyed is sent only if a surface exists. From then on, lockCanvas
                // returns null.
                if (holder.frame != null) {
                    holder.frame = null;
                    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                        callback.surfaceDestroyed(holder);
                    }
                }
            }
        });
    }

    // As the window does after a layout: create the surface, or resize it to the view's new size.
    private void sync_surface() {
        int w = realView.getWidth();
        int h = realView.getHeight();
        // A detached view or a zero size gets no surface.
        if (!realView.isAttachedToWindow() || w <= 0 || h <= 0) {
            return;
        }
        boolean created = holder.frame == null;
        // An unchanged size sends no callbacks.
        if (!created && holder.frame.getWidth() == w && holder.frame.getHeight() == h) {
            return;
        }
        holder.frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Every callback is told of the creation before any of them gets surfaceChanged.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            }
        }
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
        }
    }

    static class Display_holder extends FakeSurfaceHolder {
        Bitmap frame;
        Bitmap posted;

        @Override
        public Canvas lockCanvas() {
            // null before the surface exists and after it is destroyed. Drawing code has to allow
            // for that.
            return frame == null ? null : new Canvas(frame);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            if (canvas != null && frame != null) {
                // A read-only copy, so later drawing on frame leaves the posted frame as it was.
                posted = frame.copy(Bitmap.Config.ARGB_8888, false);
            }
        }

        @Override
        public Rect getSurfaceFrame() {
            // An empty 0x0 Rect when there is no surface.
            return frame == null ? new Rect() : new Rect(0, 0, frame.getWidth(), frame.getHeight());
        }
    }
}
