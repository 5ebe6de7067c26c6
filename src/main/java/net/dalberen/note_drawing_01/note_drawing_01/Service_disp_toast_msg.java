/*
 * Shows a toast whose text and length come from the starting intent, and stops itself after each
 * request. On Android 8.0 and later it runs as a foreground service with a notification.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

public class Service_disp_toast_msg extends Service {

	//サービスから呼び出す場合、onBindは使わないが、必須になっている
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//フォアグランド処理の実行
		call_startForeground();
	}
	
	/**
	 *サービスの処理を記載するメソッド
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		//フォアグランド処理の実行
		call_startForeground();

		//パラメータ入手
		int length_flg			= intent.getIntExtra("length_flg",0);
		String toast_msg		= intent.getStringExtra("toast_msg");

		if (toast_msg != null && !toast_msg.equals("")) {

			//ToastのLength処理判定
			int length = 0;
			// Toast.LENGTH_SHORT is 0, so the default gives a short toast and only a length_flg of
			// 1 gives a long one; a null or empty message shows nothing.
			if (length_flg == 1) {
				//ToastのLONG表示時
				length = Toast.LENGTH_LONG;
			}

			//Toast処理、メッセージと表示長を指定
			Toast.makeText(getApplicationContext(), toast_msg, length).show();

		}

		//バージョンが8以上の場合
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//stopForegroundメソッドでフォアグラウンドを解除
			stopForeground(false);
			// stopForeground(false) drops the foreground state but does not remove the
			// notification.
			stopSelf();
		} else {
			//サービスの終了処理
			stopService(intent);
		}
		//バックグランドで処理を行う
		return START_NOT_STICKY;

	}

	//***** 関数処理 *****

	/**フォアグランド処理
	 * 通知バーにサービス実行中の通知を表示する
	 * 引数	なし
	 * 戻り値	なし
	 * */
	public void call_startForeground(){

		// Older versions get no notification and are not made foreground.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			//Notification通知の生成
			NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
			Notification.Builder notification = notificationHelper.getNotification();
			notification.setSmallIcon(R.drawable.ic_stat_ic_notification)
					.setContentTitle(getString(R.string.app_svc_title))
					.setContentText(getString(R.string.app_svc_con));

			//フォアグランドでのサービス処理
			startForeground(1, notification.build());
		}
	}
}
