/*
 * Handles Firebase Cloud Messaging for the app: it reports each new device token to a server and
 * turns each incoming data message into a notification. Messages are read from the data payload
 * keys title, ms and videoid. When videoid is present, the notification downloads a picture for a
 * big-picture style and a large icon; otherwise it uses the app logo. Tapping the notification
 * opens MainActivity with videoid as an extra. set_lang is static, so a language set through any
 * instance is used by later token reports.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    //定数
    private static final String             TAG = "MyFirebaseMsgService";
    /**
     * Fixed notification id, so each new message replaces the one shown before.
     */
    private final int                       NOTIFICATION_CLICK = 100;
    static String                           set_lang = "";

    NotificationCompat.Builder              builder_tmp;

    @Override
    public void onNewToken(final String token) {
        //トークン生成時の処理
        Log.d(TAG, "Refreshed token");

        FirebaseInstanceId.getInstance().getToken();

        //---------------------------------------------------------------------
        //    サーバー送信　 端末のトークンを知らせる
        //---------------------------------------------------------------------
        sendRegistrationToServer(token);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        NotificationCompat.Builder  builder;
        String                      title;
        String                      ms;
        String                      videoid;

        //データを取り出す
        Map<String, String> data = remoteMessage.getData();
        // Missing keys give null; a null videoid takes the logo branch below.
        title   = data.get("title");
        ms      = data.get("ms");
        videoid = data.get("videoid");

        //---------------------------------------------------------------------
        //   Notification Builder 構築
        //---------------------------------------------------------------------
        {

            // The helper is built only for its constructor, which creates the general channel on O
            // and later before the builder below posts to that channel.
            new NotificationHelper(getApplicationContext());    //the app's "general" channel
            builder = new NotificationCompat.Builder( getApplicationContext(), "general" );
            builder.setSmallIcon(R.drawable.ic_stat_ic_notification); //small icon
            builder.setContentTitle(title);     //title
            builder.setContentText(ms);
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);//set vibrate as default
            builder.setAutoCancel(true);    //cancelable true

            //画像があるなら展開バージョン(準備処理)
            if(     videoid == null
                  ||videoid.equals("")

              ) {

                  builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));                    //large icon

            }else{
                // The picture address is built by inserting videoid into a fixed image path.
                String picture = "http://i.ytimg.com/vi/"+videoid+"/maxresdefault.jpg";

                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
                Bitmap bmp_icon = null;
                // Any failure opening or decoding the picture is printed and leaves bmp_icon null.
                try {
                    InputStream in         = new java.net.URL(picture).openStream();
                               bmp_icon    = BitmapFactory.decodeStream(in);
                               bigPictureStyle = new NotificationCompat.BigPictureStyle(builder_tmp);

                    in.close();

                } catch(Exception e) {
                    System.out.println(e);

                }

                builder.setStyle(bigPictureStyle.bigPicture(bmp_icon));
                builder.setLargeIcon(bmp_icon);                    //large icon

            }

            //---------------------------------------------------------------------
            //  clickなどの情報をメインアクティビティに渡す
            //---------------------------------------------------------------------
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra( "videoid",  videoid);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
            // videoid extra with the newest message's value.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //---------------------------------------------------------------------
            //  ★★★Notification表示★★★
            //---------------------------------------------------------------------
            builder.setContentIntent(pendingIntent);    //pending intent
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
            notificationManagerCompat.notify( NOTIFICATION_CLICK ,  builder.build());


        }

    }

    //------------------------------------
    //    サーバー送信　 
    //    端末のトークンを知らせる
    //------------------------------------
    private void sendRegistrationToServer(String token) {
        // A null or empty token sends nothing; otherwise the version, token and language go as
        // query parameters to HttpGetTask, and a malformed address is only printed.
        String      ver         = "2";
        String      url_str     = "";

        if((token == null)||(token.equals(""))) return;

        // set_lang is empty unless set_lang was called (on any instance) before this token is sent.
        url_str     =   "http://token-server.example/get_token.php?vr=" + ver  + "&token=" + token + "&lang=" + set_lang;
        try {
            URL url = new URL(url_str);
            new HttpGetTask().execute(url);


        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the language in the static field, which every instance shares and which is read when
     * the next token is reported.
     */
    public  void set_lang(String lang ){
        set_lang = lang;

    }
}
