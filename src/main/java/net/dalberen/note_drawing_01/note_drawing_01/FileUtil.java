/*
 * Saves a byte array to a file through an ObjectOutputStream and reads back only its first 16
 * bytes through an ObjectInputStream, which expects the stream header that the writer puts before
 * the data.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {

    // バイト配列のセーブ
    public static void writeBytes(byte[] v, String img_path ) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(img_path))){
            out.write(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // バイト配列のロード（先頭16バイトのみ）
    public static byte[] readBytes(String img_path ) {
        // Errors are printed, not thrown, so the caller always gets this 16-byte array; any bytes
        // not read, for example when the file cannot be opened, stay zero.
        byte[] v = new byte[16];
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(img_path))) {
            in.read(v, 0, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

}
