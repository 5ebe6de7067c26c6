package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * The device's media scanner: Robolectric's only records the paths, while Android reports each
 * scanned path to the listener (with no Uri here, as for a file the media store does not take).
 */
@Implements(MediaScannerConnection.class)
public class Shadow_media_scanner extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        // The parent still records the paths, so Robolectric's own record of scanned paths is
        // kept.
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        if (paths != null && callback != null) {
            for (String path : paths) {
                // Called on the caller's thread before scanFile returns, once for each path, in
                // order.
                callback.onScanCompleted(path, null);
            }
        }
    }
}
