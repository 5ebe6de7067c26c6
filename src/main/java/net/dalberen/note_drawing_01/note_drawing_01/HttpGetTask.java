/*
 * Runs one HTTP request off the UI thread. It opens a connection to the first URL given to
 * execute, sends the request, reads the status code and disconnects. Nothing is ever appended to
 * the builder, so the result is an empty string.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public final class HttpGetTask extends AsyncTask<URL, Void, String> {

    @Override
    protected String doInBackground(URL... params) {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) params[0].openConnection();
            con.connect();
            // Reading the response code makes the connection send the request and wait for the
            // status line; the code itself is discarded.
            con.getResponseCode();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // コネクションを切断
            if (con != null) {
                // Disconnecting in finally releases the connection after a caught exception as
                // well as after success.
                con.disconnect();
            }
        }
        return sb.toString();
    }
}
