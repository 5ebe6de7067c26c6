/*
 * Creates the folders the app saves into: the system folder when the first option value is set,
 * then the save folder with backup, garbage and img folders beneath it. make_dir creates one
 * folder tree. make_dir_main creates the save folder and then the three subfolders, taking their
 * parent from the make_dir_path field rather than its argument, so that field must hold the save
 * path before it runs. Each newly made folder is passed to the media scanner.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;

/**各ディレクトリ作成する(保存時に必要なディレクトリを作成）
 * 
 * オプション設定があればシステムディレクトリを作成し、
 * 保存先ディレクトリとその配下のバックアップ、ゴミ箱、イメージ用ディレクトリを作成する
 * */
public class Service_make_dir extends Service {

	Context context;

	//***** 変数宣言 *****
	String			SYSTEM_DIR		= "system";					//システムのディレクトリ名
	String 			BACKUP_DIR		= "backup";					//バックアップのディレクトリ名
	String 			GRBG_DIR		= "garbage";					//ゴミ箱のディレクトリ名
	String 			CNV_IMG_DIR		= "img";					//キャンバスイメージのディレクトリ名

	int				make_dir_flg	= 0;
	String			make_dir_path	= "";
	String			make_dir_path_tmp	= "";

	//***** 変数、フラグ類初期設定 *****
	set_option				set_option		= new set_option();
	common					common			= new common();
	//***** ライフサイクル *****

	/**サービスが起動された際に1度だけ実行されるメソッド
	 *サービス起動時の初期化処理などはこのメソッドに記述
	 * */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**サービス開始（startService)が実行されるたびに実行されるメソッド
	 * 時間がかかる処理をここに書いてもよい*/
	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {

		context		= getApplicationContext();

		String[]				option_ary;
		//オプション設定値の取得(if文判断用)
		option_ary = set_option.get_option(getApplicationContext());

		//オプションが設定済みならシステムフォルダ作成
		if (option_ary[0] != null && !option_ary[0].equals("")) {

			//システムフォルダパスの取得
			make_dir_path_tmp = common.get_system_dir(context);

			//必要フォルダ作成
			make_dir_flg = make_dir(make_dir_path_tmp);
		}

		//保存先フォルダパスの取得
		make_dir_path_tmp = make_dir_path = common.get_seve_dir(context);
		//必要フォルダ作成
		make_dir_flg = make_dir_main(make_dir_path);

		stopSelf();
        return START_NOT_STICKY;
	}

	//***** 関数処理 *****

	/**
	 * ディレクトリ作成メソッド
	 * 保存先ディレクトリ作成後、バックアップ、ゴミ箱、イメージ用の各ディレクトリ作成
	 * 引数	String dirPath	作成ディレクトリパス
	 * 戻り値	int 			1：保存先ディレクトリを新規作成、0：それ以外
	 * */
	public int make_dir_main(String dirPath){

		// Returns 1 only when the save folder itself was created now. An existing folder returns 0
		// but still gets its subfolders, and a null or empty path does nothing.
		int blnRet		= 0;
		File dir;

		if (!(dirPath == null || dirPath.equals(""))) {

			dir		= new File(dirPath);
			if (!dir.exists()) {
				if(dir.mkdirs()) {

					/*
・MediaScannerConnection（androidアプリで使う）・・・ほぼリアルタイムにMedia Scannerで追加したファイルをスキャンし、指定があればMetadata抽出を行う
				 */
					MediaScannerConnection.scanFile(
							getApplicationContext(),
							new String[]{ dir.getAbsolutePath()},
							null,
							new MediaScannerConnection.OnScanCompletedListener() {
								// When the save folder is new, the three subfolders are made only
								// after the scanner reports on it, so they appear after this
								// method has returned.
								public void onScanCompleted(String path, Uri uri) {

									String	path_tm	= make_dir_path + "/" + BACKUP_DIR;
									make_dir(path_tm);

									path_tm	= make_dir_path + "/" + GRBG_DIR;
									make_dir(path_tm);

									path_tm	= make_dir_path + "/" + CNV_IMG_DIR;
									make_dir(path_tm);

								}
							});
					blnRet = 1;

				}
			}
			else {
				// An existing save folder gets any missing subfolder at once; make_dir leaves
				// folders that already exist untouched.
				String	path_tm	= make_dir_path + "/" + BACKUP_DIR;
				make_dir(path_tm);

				path_tm	= make_dir_path + "/" + GRBG_DIR;
				make_dir(path_tm);

				path_tm	= make_dir_path + "/" + CNV_IMG_DIR;
				make_dir(path_tm);
			}
		}

		return blnRet;
	}
	/**
	 * ディレクトリ作成メソッド
	 * 引数	String dirPath	作成ディレクトリパス
	 * 戻り値	int 			1：新規作成、0：それ以外
	 * */
	public int make_dir(String dirPath){

		// Returns 1 only when mkdirs created the folder now; an existing folder, a failed mkdirs
		// or a null or empty path all return 0.
		int blnRet		= 0;
		File dir;

		if (!(dirPath == null || dirPath.equals(""))) {

			dir		= new File(dirPath);
			if (!dir.exists()){
				if(dir.mkdirs()) {

					/*
・MediaScannerConnection（androidアプリで使う）・・・ほぼリアルタイムにMedia Scannerで追加したファイルをスキャンし、指定があればMetadata抽出を行う
				 */
					MediaScannerConnection.scanFile(
							getApplicationContext(),
							new String[]{ dir.getAbsolutePath()},
							null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
								}
							});
					blnRet = 1;
				}
			}
		}

		return blnRet;
	}
}
