/*
 * Deletes one file named in the starting intent and tells listeners through a broadcast. It then
 * asks the media scanner to rescan the path and stops the service when that scan reports back.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;

/**文字起こしデータ、ファイルデータを削除するクラス
 * 引数 	intent int mode_flg					//処理モード　1：folder_nmをフォルダパスとして扱う、それ以外：保存先フォルダ配下のフォルダ名として扱う
 * 		intent String file_nm				//文字起こしデータ、ファイルデータ名
 * 		intent String folder_nm				//文字起こしデータ、ファイル格納フォルダ名
 * 		intent int fs_flg					//外部(SDカード)か内部領域か判定用フラグ
 * 戻り値	なし
 * */
public class Service_file_del extends Service {

	//***** インスタンス生成 *****
	common					common = new common();

	//***** ライフサイクル *****

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**サービス開始（startService)が実行されるたびに実行されるメソッド
	 * 時間がかかる処理をここに書いてもよい*/
	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {

		//パラメータ取得
		//処理モード
		int mode_flg			= intent.getIntExtra("mode_flg",0);

		//ファイル名
		String file_nm			= intent.getStringExtra("file_nm");

		//フォルダ名
		String folder_nm		= intent.getStringExtra("folder_nm");

		//内部か外部化判定用フラグ
		int fs_flg		= intent.getIntExtra("fs_flg",0);

		String folder_path		= "";

		String fname			= "/" + file_nm;

		// Example: file_nm "a.txt" with mode_flg 1 and folder_nm "/x/y" gives "/x/y/a.txt". With
		// any other mode and folder_nm "garbage" it gives the save folder plus "/garbage/a.txt",
		// or the save folder plus "/a.txt" when folder_nm is null or empty.
		if (mode_flg ==1) {
			//フォルダ名をそのままパスとして使用

			folder_path	= folder_nm + fname;
		}
		else {

			//保存先フォルダパスの取得
			folder_path	= common.get_seve_dir(getApplicationContext());

			if (folder_nm != null && !folder_nm.equals("")) {
				folder_path	= folder_path + "/" + folder_nm + fname;
			}
			else {
				folder_path	= folder_path + fname;
			}

		}

		//ファイル読み込み
		File del_file = new File(folder_path);

		//ファイル削除
		del_file.delete();
		// The broadcast is sent whether or not the delete succeeded.
		sendBroadcast(new Intent("sv_file_del"));   //一覧に反映

		//ファイル名を空にしてチェック
		if (file_nm != null && !file_nm.equals("")) {

			//カテゴリ再構築
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			// Runs only for a non-empty file name, after the file itself has been deleted.
			db.del_ctg_rt(file_nm, 0);

		}

		MediaScannerConnection.scanFile(
				getApplicationContext(),
				new String[]{ del_file.getAbsolutePath()},
				null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {

						// The stop waits for the scan callback, so the service lives until the
						// scanner has seen the removed path.
						stopService(intent);
					}
				});


		//バックグランドで処理を行う
		return START_NOT_STICKY;


	}

	/**サービス停止（stopService()が実行されたタイミングで実行されるメソッド
	 * 使い終わったリソースの開放処理などはこのメソッドに記述*/
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
