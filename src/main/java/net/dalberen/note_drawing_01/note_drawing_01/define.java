/*
 * Holds the app's shared constants: directory and file names, database and package names,
 * identifiers and numeric limits. Other classes read them directly: common_hist sizes its history
 * arrays from HIST_CNT_LIMIT, and common_item derives its line count from TAB_CLM_LIMIT.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

public class define {
	/*	システムディレクトリ	*/
	public static final String TAB_NOTE_DIR = "note_drawing_01";
	public static final String CNV_IMG_DIR = "img";
	public static final String SYSTEM_DIR = "system";
	public static final String GRBG_DIR = "garbage";
	public static final String BACKUP_DIR = "backup";

	/*	システムファイル 	*/
	/*	set_option.csv	*/
	public static final String SET_OPTION_FILE_NM = "set_option.csv";
	/**
	 * A companion name kept beside SET_OPTION_FILE_NM; the paid option pair below follows the same
	 * pattern.
	 */
	public static final String SET_OPTION_FILE_PRE_NM = "set_option_pre.csv";
	/*	set_paid_option.csv	*/
	public static final String SET_PAID_OPTION_FILE_NM = "set_paid_option.csv";
	public static final String SET_PAID_OPTION_FILE_PRE_NM = "set_paid_option_pre.csv";
	/*	set_canvas_color.csv	*/
	public static final String SET_CANVAS_COLOR_FILE = "set_canvas_color.csv";
	/*	set_tab_info.csv	*/
	public static final String SET_TAB_INFO_FILE = "set_tab_info.csv";
	public static final String HOLIDAY_CSV_NM = "holiday.csv";

	/*	データベース名	*/
	public static final String DB_NM = "note_db";

	/*		課金ID	*/
	public static final String PAID_FUNCTION_ITEMID = "item001";

	/*		パッケージ名	*/
	public static final String PACKAGE_NM = "net.dalberen.note_drawing_01.note_drawing_01";

	/*	クラウドバックアップキー	*/
	public static final String CLD_BK_ID = "note_drawing_01";
    public static final  String CLD_BK_PS = "YOUR_CLOUD_BACKUP_PASSWORD";

	public static final String GET_CSV_USER = "note_drawing_01";


	/*	--------------	*/
	/*	定数
	/*	--------------	*/
    /*  canvas 一時ファイル    */
    public static final String CNV_TMP_FILE = "canvas_tmp.png";
    public static final String CNV_TMP_FILE_PRE = "canvas_tmp_pre.png";
    public static final String CNV_TMP_FILE_TMP = "canvas_tmp_tmp.png";

	public static final int WG_EXE_INTERVAL = 300000;
	public static final int TAB_OPEN_LIMIT = 10;
	/*	最大カラム数	*/
	public static final int TAB_CLM_LIMIT = 4;
	/*	オプション配列の上限		*/
	public static final int OPTION_ARY_LIMIT = 26;
	public static final int REVIEW_DISP_ACCESS_LIMIT = 15;
	public static final int SNS_DISP_ACCESS_LIMIT = 3;

	/**
	 * Caps the history kept by common_hist. With 20 slots, adding a 21st distinct name drops the
	 * oldest, and get_hist_csv expects no more lines than this.
	 */
	public static final int HIST_CNT_LIMIT = 20;

	public static final int PAID_OPTION_ARY_LIMIT = 1;
	public static final int FILE_LIST_LIMIT = 0;

	public static final int SET_CANVAS_COLOR = 20;

	public static final String DEFAULT_WEB_CLIENT_ID = "YOUR_DEFAULT_WEB_CLIENT_ID";
	public static final String SITE_URL = "http://note-site.example";

	/**
	 * These bounds come in MIN and MAX pairs, 15 to 35 here and 5 to 60 for the canvas pair, and
	 * each MIN must stay at or below its MAX.
	 */
	public static final int FONT_SIZE_MIN = 15;
	public static final int FONT_SIZE_MAX = 35;
	public static final int CANVAS_FONT_SIZE_MIN = 5;
	public static final int CANVAS_FONT_SIZE_MAX = 60;

	public static final double DIALOG_WSIZE_W = 0.95;
	public static final double DIALOG_WSIZE_H = 0.90;
	public static final String DOMAIN = "note-site.example";

}
