/*
 * Copies the PNG canvas images of one storage area into the other, with the direction set by the
 * first stored option value. With "0" images go from the SD card img folder to the internal one,
 * with "1" the other way, and with any other value nothing is copied. onStartCommand stores both
 * folder paths and option_ary in fields, lists the source folder through get_canvas_file_data_ary,
 * and hands each name to canvas_file_sd_mv, which reads those fields. Each image is decoded and
 * written again as PNG, and the source file stays in place.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Service_canvas_file_sd_mv extends Service {

	MainActivity MainActivity;

	//----- 定数 -----
	String							CNV_IMG_DIR = "img";
	/**
	 * Name of the work file that the listing leaves out, so the temporary canvas is never copied.
	 */
	String							CNV_TMP_FILE = "canvas_tmp.png";

	File[]							files;

	String							sdPath = "";

	String							cnv_img_path = "";

	Context 						context;
	String							save_dir_tm = "";
	String							save_dir_sd = "";

	//----- 変数 -----
	String							file_nm_tmp = "";


	String[]						option_ary;

	//----- インスタンス -----
	common							common = new common();
	set_option						set_option = new set_option();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		//
		this.context = getApplicationContext();

		//保存先のフォルダパスの取得
		//外部(SDカード、内部のtmpフォルダ
		save_dir_tm = common.get_seve_dir_tm(context);							//スマホ内部のディレクトリパス取得
		save_dir_sd = common.get_seve_dir_sd(context);							//SDカードのディレクトリパス取得
		// Both storage roots get the same img subfolder, so a copied image keeps the same relative
		// place on each side.
		save_dir_tm = save_dir_tm + "/" + CNV_IMG_DIR;		//内部ディレクトリにサブディレクトリ追加
		save_dir_sd = save_dir_sd + "/" + CNV_IMG_DIR;		//SDボードディレクトリにサブディレクトリ追加

		//対象のフォルダパス取得
		//ファイルデータ取り出し
		String[]						canvas_file_data_ary = new String[0];		//ファイル名格納用配列

		option_ary = set_option.get_option(getApplicationContext());					//オプション設定値の取得

		//保存先ディレクトリパスの取得
		sdPath = common.get_seve_dir(getApplicationContext());

		cnv_img_path = sdPath + "/" + CNV_IMG_DIR;				//保存先ディレクトリにサブディレクトリ追加

		// Only the img folder under the general save location is created here; the source and
		// target folders above are used as they are.
		File file = new File(cnv_img_path);
		if (!file.exists())
		{
			file.mkdirs();
		}

		//初期選択がSDカードなら
		if (option_ary[0] != null && option_ary[0].equals("0")) {
			canvas_file_data_ary = get_canvas_file_data_ary(save_dir_sd);
		}
		//初期選択が内部なら
		else if (option_ary[0] != null && option_ary[0].equals("1")) {
			canvas_file_data_ary = get_canvas_file_data_ary(save_dir_tm);
		}

		//ファイル毎にループ回す
		for(int i = 0; i < canvas_file_data_ary.length; ++i)
		{
			file_nm_tmp		= canvas_file_data_ary[i];

			// Names are packed from index 0 with null after the last one, so the first null or
			// empty entry ends the loop by pushing i past the end.
			if (file_nm_tmp != null && !file_nm_tmp.equals("")) {

				canvas_file_sd_mv(file_nm_tmp);
			}
			else {
				//ファイル名がnull、空白ならループ処理終了
				i = canvas_file_data_ary.length;
			}
		}

		//バックグランド処理可能
		return START_NOT_STICKY;
	}

	/**イメージデータのファイル名格納用文字列配列用メソッド
	 * 引数		String path_g			//SDカードパス
	 * 戻り値	String[]	ファイル名格納用文字列配列*/
	public String[] get_canvas_file_data_ary(String path_g){

		// Fixed 10000 slots that names fill from index 0 in listing order, with the unused tail
		// left null; the caller relies on that null to find the end. A missing folder makes
		// listFiles return null, which gives an all-null array.
		String s[] = new String[10000];

		File f = new File(path_g);								//対象フォルダをセット
		files = f.listFiles();									// フォルダ内のファイルの一覧を取得

		String tmp		= "";

		if (files != null) {
			for(int i = 0, j = 0; i < files.length; ++i)
			{
				// Only regular files ending in .png count; folders and other files are skipped and
				// do not advance j.
				if(files[i].isFile() && files[i].getName().endsWith(".png"))
				{
					String filename	= files[i].getName();						// ファイル名取得

					tmp = filename;									//前処理、空白チェック
					if (tmp != null && !tmp.equals("") && !tmp.equals((CNV_TMP_FILE))) {

						//String型配列に格納
						s[j] = filename;		//一時保存ファイル以外のファイル名を格納
						j = j + 1;							//配列位置カウント

					}
				}
			}
		}

		return s;
	}

	/**イメージファイルのSDカード、内部間の移動メソッド
	 * 引数		String s		//ファイル名
	 * 戻り値	無し*/
	public void canvas_file_sd_mv(String s){

		String s_path		= "";		//元ファイルパス
		String d_path		= "";		//コピー先ファイルパス

		if (option_ary[0] != null && !option_ary[0].equals("")) {

			if (option_ary[0].equals("0")) {
				//初期選択がSDカードなら

				//コピー元はSDカードディレクトリ
				//コピー先は内部ディレクトリ
				s_path	= save_dir_sd;
				d_path	= save_dir_tm;

			}
			else if (option_ary[0].equals("1")) {
				//初期選択が内部なら

				//コピー元は内部ディレクトリ
				//コピー先はSDカードディレクトリ
				s_path	= save_dir_tm;
				d_path	= save_dir_sd;
			}
		}

		//イメージデータ取得処理

		//変数の宣言
		String source_file_path = "";
		String target_dir_path = "";
		Bitmap bmp;

		source_file_path = s_path + "/" + s;
		target_dir_path = d_path;

		// A file that cannot be decoded makes decodeFile return null, and that name is skipped
		// without writing anything.
		bmp = BitmapFactory.decodeFile(source_file_path);
		if (bmp == null) {
			return;
		}

		try {
			File file = new File(target_dir_path, s);
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 does not change the output; a file of
			// the same name in the target folder is overwritten.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			/*
・MediaScannerConnection（androidアプリで使う）・・・ほぼリアルタイムにMedia Scannerで追加したファイルをスキャンし、指定があればMetadata抽出を行う
				 */
			MediaScannerConnection.scanFile(
					getApplicationContext(),
					new String[]{ file.getAbsolutePath()},
					null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
