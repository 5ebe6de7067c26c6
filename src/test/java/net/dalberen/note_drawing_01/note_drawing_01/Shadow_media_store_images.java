package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The device's MediaStore.Images.Media.getBitmap: it decodes what the Uri's provider hands over,
 * where Robolectric's gives a blank 100x100 picture.
 */
@Implements(MediaStore.Images.Media.class)
public class Shadow_media_store_images {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream is closed once decoding ends. Data that is not a picture decodes to null.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
