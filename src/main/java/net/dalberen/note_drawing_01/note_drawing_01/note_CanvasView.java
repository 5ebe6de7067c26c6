/*
 * Draws freehand strokes onto an off-screen bitmap and shows that bitmap on a SurfaceView, zoomed
 * by canvas_size_scale. Touch input builds a Path: each move previews it through drawLine, and
 * lifting the finger paints it into the bitmap through the field canvas and records its path,
 * color and width in parallel undo arrays. canvas_back and canvas_forward rebuild the image by
 * reloading the cached image CNV_TMP_FILE and replaying a prefix of those arrays, or swap between
 * the snapshots kept around a reset. The surface callbacks create, load, cache and recycle the
 * bitmap, while color, file names and the reset-button state are shared through fields of the
 * hosting MainActivity.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class note_CanvasView extends SurfaceView
        implements SurfaceHolder.Callback {

    private Context context;
    /**
     * Set by casting the constructing context in init; its fields carry color, stroke size, file
     * names and the reset-button state between this view and the activity.
     */
    MainActivity MainActivity;

    /**
     * Drawing target wrapping bitmap: strokes committed here change the stored image, while
     * drawLine only paints the screen.
     */
    Canvas canvas;
    Bitmap bitmap;
    /**
     * Side of the square canvas, set in init to the longer screen dimension and replaced by the
     * loaded image's size in surfaceCreated.
     */
    int canvas_size_h = 0;
    int canvas_size_w = 0;

    /**
     * 1 selects the contact-size pen, whose width follows the touch size and whose strokes are
     * never recorded for undo.
     */
    int canvas_pen_type_flg = 0;
    /**
     * Capacity of the four parallel undo arrays; strokes past this many are still drawn but not
     * recorded.
     */
    int undo_limit_cnt = 5000;
    /**
     * Number of recorded strokes currently applied on top of the cached base image; undo lowers it
     * and redo raises it.
     */
    int undo_path_ary_cnt = 0;
    /**
     * Number of strokes recorded, kept while undoing so canvas_forward can redo up to it; each new
     * stroke sets it to the new count.
     */
    int undo_path_pos = 0;
    /**
     * Set by reset so that an undo with no strokes left restores the image stored as
     * CNV_TMP_FILE_PRE.
     */
    int canvas_reset_flg = 0;
    /**
     * 1 while that restored image is shown; canvas_forward then returns to the CNV_TMP_FILE_TMP
     * snapshot.
     */
    int canvas_pre_han_flg = 0;
    /**
     * When 1, surfaceDestroyed recycles the bitmap without caching it; reset sets it back to 0.
     */
    int open_canvas_file_flg = 0;
    /**
     * Set by chg_canvas_scale so touches draw nothing until the next ACTION_UP clears it.
     */
    int set_onScale_flg = 0;
    /**
     * Set by chg_canvas_scale so the surfaceChanged caused by the resize skips its bitmap setup.
     */
    int chg_canvas_scale_flg = 0;
    int Surface_umu_flg = 0;
    double canvas_size_scale = 0;
    double canvas_size_scale_max = 0;
    double canvas_size_scale_min = 0;
    int canvas_size_scale_w = 0;
    int canvas_size_scale_h = 0;
    /**
     * Ratio from surfaceCreated that multiplies the centring offsets in the drawing code.
     */
    float scale=0;
    float setStrokeWidth = 10;

    String CNV_IMG_DIR = "img";
    String CNV_TMP_FILE = "canvas_tmp.png";
    String CNV_TMP_FILE_TMP = "canvas_tmp_tmp.png";
    String CNV_TMP_FILE_PRE = "canvas_tmp_pre.png";

    private SurfaceHolder mHolder;
    private Paint mPaint;
    private Path mPath;
    private Boolean viewflg;
    /**
     * Parallel arrays indexed by stroke order; entry i holds the path, color, width and file name
     * of the i-th recorded stroke.
     */
    private Path[] undo_path_ary = new Path[undo_limit_cnt];
    private int[] undo_color_ary = new int[undo_limit_cnt];
    private float[] undo_width_ary = new float[undo_limit_cnt];
    private String[] undo_file_nm_ary = new String[undo_limit_cnt];

    common common;

    public note_CanvasView(Context context){
        super(context);

        common = new common();

        this.context = context;
        init();
    }

    public note_CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);

        common = new common();

        this.context = context;
        init();
    }

    private void init(){

        // Throws ClassCastException unless the context is a MainActivity, so the view can only be
        // inflated inside one.
        MainActivity = (MainActivity) (Activity)context;

        mHolder = getHolder();
        // SurfaceViewを透明にする
        setZOrderOnTop(false);
        mHolder.setFormat(PixelFormat.TRANSPARENT);

        mHolder.addCallback(this);

        // Paintオブジェクト作成
        mPaint = new Paint();
        // スタイル指定（輪郭）
        mPaint.setStyle(Paint.Style.STROKE);
        // 終点処理
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 線が交わる部分の形状
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // アンチエイリアス
        mPaint.setAntiAlias(true);
        // ビットマップフィルタリング=on（カクカクが防止される）
        mPaint.setFilterBitmap(true);

        // 0 means no color chosen yet; the default black is then written back so later reads see a
        // real color.
        if(MainActivity.canvas_color_flg == 0){
            // デフォルトカラー
            set_color(getResources().getColor(R.color.colorBlack));

            MainActivity.canvas_color_flg = getResources().getColor(R.color.colorBlack);
        }else{
            // 保持カラー
            set_color(MainActivity.canvas_color_flg);
        }

        if(MainActivity.canvas_font_size_flg == 0){
            // デフォルトサイズ
            set_StrokeWidth(10);
        }else{
            // 保持サイズ
            set_StrokeWidth(MainActivity.canvas_font_size_flg);
        }

        // The canvas is a square whose side is the longer screen dimension, so it covers the
        // screen in either orientation.
        Display disp = MainActivity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        disp.getSize(point);

        // 拡大・縮小率取得
        canvas_size_scale = MainActivity.get_canvas_size_scale();
        canvas_size_scale_w = MainActivity.canvas_size_scale_w;
        canvas_size_scale_h = MainActivity.canvas_size_scale_h;

        // Example for a 1080x1920 screen: side 1920, max zoom floor(1.777 * 10) / 10 = 1.7 and min
        // floor(0.5625 * 10) / 10 = 0.5.
        if(point.y >= point.x) {
            canvas_size_h = point.y;
            canvas_size_w = point.y;

            canvas_size_scale_max = Math.floor(((double) point.y / (double) point.x)*10)/10;
            canvas_size_scale_min = Math.floor(((double) point.x / (double) point.y)*10)/10;
        }else{
            canvas_size_h = point.x;
            canvas_size_w = point.x;

            canvas_size_scale_max = Math.floor(((double) point.x / (double) point.y)*10)/10;
            canvas_size_scale_min = Math.floor(((double) point.y / (double) point.x)*10)/10;
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {

        // A new file starts blank at the square size; otherwise the cached image decides the size
        // (a blank one at the square size when nothing is cached).
        if(MainActivity.Fragment_canvas.canvas_new_file_flg == 1){
            bitmap = Bitmap.createBitmap(canvas_size_w, canvas_size_h, Bitmap.Config.ARGB_8888);
        }else{
            bitmap = get_bitmap_pref_open(context,CNV_TMP_FILE);
            canvas_size_h = bitmap.getHeight();
            canvas_size_w = bitmap.getWidth();
        }

        // The view is laid out at the bitmap's exact size; surfaceChanged only sets up drawing
        // when the reported size matches it.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = canvas_size_h;
        params.width = canvas_size_w;
        setLayoutParams(params);

        // Both divisions are between ints, so scale is the smaller whole-number ratio of view size
        // to canvas side, e.g. 1920 / 1920 gives 1.
        float wd = getWidth()/canvas_size_h;
        float ht = getHeight()/canvas_size_w;
        scale = (wd > ht)? ht: wd;

        Surface_umu_flg = 1;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // Acts only when the surface has the canvas size and the change did not come from
        // chg_canvas_scale; any other size leaves the bitmap alone.
        if(width == canvas_size_w && height == canvas_size_h && chg_canvas_scale_flg == 0) {
            if (MainActivity.Fragment_canvas.canvas_new_file_flg == 1) {
                // A new file drops the undo history and caches the old image first, then fills the
                // bitmap white, caches it again and displays it.
                reset();

                canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                save_cache_img(context);
                setImageBitmap(bitmap);

                // Cleared so later surface changes reuse the bitmap instead of blanking it again.
                MainActivity.Fragment_canvas.canvas_new_file_flg = 0;
                MainActivity.note_canvas_file_nm_tmp = "";

            } else {
                // A loaded bitmap keeps its pixels; only one created here is filled white.
                boolean new_bitmap_flg = false;
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(canvas_size_w, canvas_size_h, Bitmap.Config.ARGB_8888);
                    new_bitmap_flg = true;
                }

                canvas = new Canvas(bitmap);

                if (new_bitmap_flg) {
                    canvas.drawColor(Color.WHITE);
                }

                setImageBitmap(bitmap);
            }
        }

        // Cleared on the first change after a zoom, so the next change is handled normally.
        if(chg_canvas_scale_flg != 0){
            chg_canvas_scale_flg = 0;
        }

        Surface_umu_flg = 1;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {

        // Caches the image before recycling it; drawLine later sees the recycled bitmap and
        // reloads it from CNV_TMP_FILE.
        if(bitmap != null) {
            if (open_canvas_file_flg != 1) {
                save_cache_img(context);
            }

            bitmap.recycle();
        }

        Surface_umu_flg = 0;
    }


    public boolean onTouchEvent(MotionEvent event) {
        float width = setStrokeWidth;
        float eventX = event.getX();
        float eventY = event.getY();

        // Dividing by the zoom maps screen points into bitmap coordinates: at zoom 2 a touch at
        // (300, 400) becomes (150, 200).
        eventX = eventX/(float)canvas_size_scale;
        eventY = eventY/(float)canvas_size_scale;

        // getSize is clamped to 0.1..0.5 and mapped linearly onto 0..2 times the base width: base
        // 10 with size 0.4 gives 10 * 0.3 / 0.2 = 15, size 0.1 gives 0.
        if(canvas_pen_type_flg == 1) {
            float size;
            size = event.getSize();
            if (size > 0.5f) {
                size = 0.5f;
            }
            if (size < 0.1f) {
                size = 0.1f;
            }
            if (size != 0.3f) {
                width *= (size - 0.1f) / (0.2f + 0.00000001f);
            }
        }

        // Set on the shared paint each event, so the preview and the commit below both use this
        // width.
        mPaint.setStrokeWidth(width);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // While a zoom is in progress the gesture starts no path.
                if(set_onScale_flg == 0) {
                    mPath = new Path();

                    mPath.moveTo(eventX, eventY);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if(set_onScale_flg == 0) {
                    mPath.lineTo(eventX, eventY);

                    // The contact-size pen paints the whole path so far into the bitmap at the
                    // current width on every move, not only at ACTION_UP.
                    if(canvas_pen_type_flg == 1) {
                        if (mPath != null && mPaint != null) {
                            canvas.drawPath(mPath, mPaint);
                        }
                    }

                    // Preview only: shows the bitmap plus the path on screen without changing the
                    // bitmap.
                    drawLine(mPath);
                }

                break;

            case MotionEvent.ACTION_UP:

                if(set_onScale_flg == 0) {
                    mPath.lineTo(eventX, eventY);

                    drawLine(mPath);

                    if (canvas != null) {
                        // Commits the finished path into the bitmap; nothing is stored if
                        // surfaceChanged has not created canvas yet.
                        canvas.drawPath(mPath, mPaint);

                        // Pre-incrementing sets undo_path_pos to the new count, so strokes that
                        // were undone can no longer be redone once a new one is drawn.
                        if (canvas_pen_type_flg != 1 && undo_path_ary_cnt < undo_limit_cnt) {
                            undo_path_ary[undo_path_ary_cnt] = mPath;
                            undo_color_ary[undo_path_ary_cnt] = MainActivity.canvas_color_flg;
                            undo_width_ary[undo_path_ary_cnt] = setStrokeWidth;
                            undo_file_nm_ary[undo_path_ary_cnt] = MainActivity.note_canvas_file_nm;

                            undo_path_pos = ++undo_path_ary_cnt;
                        }

                        // リセット前の画像に戻した後に書き込んだ時の処理
                        if (canvas_pre_han_flg == 1) {
                            // Drawing on the restored pre-reset image ends the reset, so neither
                            // canvas_back nor canvas_forward swaps the reset snapshots any more.
                            canvas_reset_flg = 0;
                            canvas_pre_han_flg = 0;
                            MainActivity.note_canvas_file_nm_tmp = MainActivity.note_canvas_file_nm;
                        }

                        //canvasをクリアと言う動きは終了
                        MainActivity.canvas_reset_btn_flg = 0;
                    }
                }
                if(set_onScale_flg != 0) {
                    set_onScale_flg = 0;
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Repaints the whole screen on each call: white, then the bitmap offset and zoomed, then the
     * live path under the same transform so it lines up with the touch mapping.
     */
    private void drawLine(Path path) {
        Canvas canvas = null;

        canvas = mHolder.lockCanvas();

        if(canvas != null) {
            // 背景色
            canvas.drawColor(Color.WHITE);

            boolean isRecycled = false;
            if (bitmap != null) {
                isRecycled = bitmap.isRecycled();
            }

            // A bitmap recycled by surfaceDestroyed is reloaded from the cache, or replaced by a
            // blank one when nothing is cached.
            if (bitmap == null || isRecycled) {
                bitmap = get_bitmap_pref_open(context, CNV_TMP_FILE);
            }

            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(canvas_size_w, canvas_size_h, Bitmap.Config.ARGB_8888);
            }

            // Centring offset: zero when the bitmap matches the canvas side; a bitmap 200 px wider
            // gives 200 / 2 * scale = 100 * scale.
            canvas.translate((bitmap.getWidth() - canvas_size_w) / 2*scale, (bitmap.getHeight() - canvas_size_h) / 2*scale);
            // 拡大・縮小
            canvas.scale((float) canvas_size_scale, (float) canvas_size_scale);
            canvas.drawBitmap(bitmap,0,0, null);
            canvas.drawPath(path, mPaint);

        }

        // lockCanvas returns null while the surface is not ready, so posting happens only after a
        // successful lock.
        if (canvas != null) mHolder.unlockCanvasAndPost(canvas);
    }

    public void canvas_back(){

        // 差し戻し期間内に書き込みされたデータ分
        if(undo_path_ary_cnt > 0){

            // Undo returns the file name to the working name held in note_canvas_file_nm_tmp.
            MainActivity.set_note_canvas_file_nm(MainActivity.note_canvas_file_nm_tmp);

            Canvas canvas = null;

            canvas = mHolder.lockCanvas();
            // 背景色
            canvas.drawColor(Color.WHITE);

            // Undo is replay, not erasure: the cached base image becomes the bitmap again and the
            // remaining strokes are redrawn on top of it.
            bitmap = get_bitmap_pref_open(this.context,CNV_TMP_FILE);

            this.canvas = new Canvas(bitmap);

            canvas.translate((bitmap.getWidth() - canvas_size_w) / 2*scale, (bitmap.getHeight() - canvas_size_h) / 2*scale);
            // 拡大・縮小
            canvas.scale((float) canvas_size_scale, (float) canvas_size_scale);
            canvas.drawBitmap(bitmap,0,0, null);

            // Example: with 3 recorded strokes the count drops to 2 and paths 0 and 1 are
            // replayed; undo_path_pos stays 3 so canvas_forward can bring path 2 back.
            --undo_path_ary_cnt;

            for(int i = 0; i < undo_path_ary_cnt; ++i){
                if(undo_path_ary_cnt < undo_limit_cnt && i <= undo_path_ary_cnt) {

                    // Each stroke is replayed with its own recorded color and width, both on
                    // screen and into the bitmap.
                    set_color(undo_color_ary[i]);
                    mPaint.setStrokeWidth(undo_width_ary[i]);

                    canvas.drawPath(undo_path_ary[i], mPaint);
                    this.canvas.drawPath(undo_path_ary[i], mPaint);
                }
            }

            // Restores the current color and width, which the replay overwrote on the shared
            // paint.
            set_color(MainActivity.canvas_color_flg);
            mPaint.setStrokeWidth(setStrokeWidth);

            mHolder.unlockCanvasAndPost(canvas);

        }else if(undo_path_ary_cnt == 0 && canvas_reset_flg == 1 && canvas_pre_han_flg == 0){

            // With nothing left to undo after a reset, the current image is kept as
            // CNV_TMP_FILE_TMP for canvas_forward, and the CNV_TMP_FILE_PRE image becomes the
            // bitmap and the cache.
            save_cache_img_tmp(context);

            bitmap = get_bitmap_pref_open(this.context,CNV_TMP_FILE_PRE);

            this.canvas = new Canvas(bitmap);

            save_cache_img(context);

            setImageBitmap(bitmap);

            MainActivity.set_note_canvas_file_nm(MainActivity.note_canvas_file_nm_pre);

            // Keeps this branch from running again while the restored image is shown.
            canvas_pre_han_flg = 1;

            //canvasをクリアと言う動きは終了
            MainActivity.canvas_reset_btn_flg = 0;
        }
    }

    public void canvas_forward(){

        // 取り消し期間内分
        if(undo_path_ary_cnt == 0 && canvas_pre_han_flg == 1){
            bitmap = get_bitmap_pref_open(context,CNV_TMP_FILE_TMP);

            this.canvas = new Canvas(bitmap);

            save_cache_img(context);

            setImageBitmap(bitmap);

            MainActivity.set_note_canvas_file_nm(MainActivity.note_canvas_file_nm_tmp);

            canvas_pre_han_flg = 0;

        }

        // 差し戻し後の進むの時を判別
        if(undo_path_ary_cnt < undo_path_pos){

            bitmap = get_bitmap_pref_open(context,CNV_TMP_FILE);

            save_cache_img(context);

            MainActivity.set_note_canvas_file_nm(MainActivity.note_canvas_file_nm_tmp);

            Canvas canvas = null;

            canvas = mHolder.lockCanvas();
            // 背景色
            canvas.drawColor(Color.WHITE);

            this.canvas = new Canvas(bitmap);

            canvas.translate((bitmap.getWidth() - canvas_size_w) / 2*scale, (bitmap.getHeight() - canvas_size_h) / 2*scale);
            // 拡大・縮小
            canvas.scale((float) canvas_size_scale, (float) canvas_size_scale);
            canvas.drawBitmap(bitmap,0,0, null);

            // Example: count 2 with undo_path_pos 3 becomes 3, replaying paths 0, 1 and 2.
            ++undo_path_ary_cnt;

            for(int i = 0; i < undo_path_ary_cnt; ++i){
                if(undo_path_ary_cnt <= undo_limit_cnt && i <= undo_path_ary_cnt) {

                    set_color(undo_color_ary[i]);
                    mPaint.setStrokeWidth(undo_width_ary[i]);

                    canvas.drawPath(undo_path_ary[i], mPaint);
                    this.canvas.drawPath(undo_path_ary[i], mPaint);
                }
            }

            set_color(MainActivity.canvas_color_flg);
            mPaint.setStrokeWidth(setStrokeWidth);

            mHolder.unlockCanvasAndPost(canvas);
        }
    }

    //Canvasをリセット（デフォルトの色で）
    public void reset() {

        // Only undo state and flags change here, and the current bitmap is cached as the new base
        // image for later replays.
        undo_path_ary_cnt = 0;
        undo_path_pos = 0;
        undo_path_ary = null;
        undo_color_ary = null;
        undo_width_ary = null;
        undo_file_nm_ary = null;

        undo_path_ary = new Path[undo_limit_cnt];
        undo_color_ary = new int[undo_limit_cnt];
        undo_width_ary = new float[undo_limit_cnt];
        undo_file_nm_ary = new String[undo_limit_cnt];

        // Lets canvas_back, once the history is empty, restore the snapshot stored as
        // CNV_TMP_FILE_PRE.
        canvas_reset_flg = 1;
        open_canvas_file_flg = 0;

        //canvasファイルを一旦保存
        save_cache_img(context);
    }

    public void set_color(int color){
        mPaint.setColor(color);
    }

    /**
     * Only stores the base width; the paint picks it up on the next touch event.
     */
    public void set_StrokeWidth(float StrokeWidth){
        setStrokeWidth = StrokeWidth;
    }

    public void set_pen_type(int flg){

        // Switching pen type discards the undo history and caches the current bitmap, so later
        // replays start from an image that already holds any unrecorded contact-size strokes.
        undo_path_ary_cnt = 0;
        undo_path_pos = 0;

        canvas_pen_type_flg = flg;

        undo_path_ary = null;
        undo_color_ary = null;
        undo_width_ary = null;
        undo_file_nm_ary = null;

        undo_path_ary = new Path[undo_limit_cnt];
        undo_color_ary = new int[undo_limit_cnt];
        undo_width_ary = new float[undo_limit_cnt];
        undo_file_nm_ary = new String[undo_limit_cnt];

        save_cache_img(context);
    }

    /**
     * The argument is only null-checked; the field bitmap is what gets drawn, unzoomed at the
     * origin.
     */
    protected void setImageBitmap(Bitmap bitmap) {
        if( bitmap != null) {
            Canvas canvas_ = mHolder.lockCanvas();

            canvas_.drawColor(Color.WHITE);
            canvas_.drawBitmap(this.bitmap,0,0, null);

            mHolder.unlockCanvasAndPost(canvas_);
        }
    }

    /**
     * Never returns null: when common finds nothing, a blank, fully transparent bitmap at the
     * current canvas size is returned.
     */
    public Bitmap get_bitmap_pref_open(Context context, String str){
        Bitmap CNV_Bitmap = common.bitmap_pref_open(context,str);

        if(CNV_Bitmap == null){
            CNV_Bitmap = Bitmap.createBitmap(canvas_size_w, canvas_size_h, Bitmap.Config.ARGB_8888);
        }

        return CNV_Bitmap;
    }

    /**
     * CNV_TMP_FILE is the working image and undo base; the _TMP and _PRE slots below hold the two
     * images that canvas_back and canvas_forward swap after a reset.
     */
    public void save_cache_img(Context context){
        common.bitmap_pref_save(context,CNV_TMP_FILE,bitmap);
    }

    public void save_cache_img_tmp(Context context){
        common.bitmap_pref_save(context,CNV_TMP_FILE_TMP,bitmap);
    }

    public void save_cache_img_pre(Context context){
        common.bitmap_pref_save(context,CNV_TMP_FILE_PRE,bitmap);
    }

    public void chg_canvas_scale(int chg_scale){

        // One call zooms one 0.025 step: positive in, negative out, zero only redraws.
        set_onScale_flg=1;
        chg_canvas_scale_flg = 1;

        if(chg_scale > 0){
            // The bound is checked before stepping, so the zoom can pass it by under one step: max
            // 1.7 from 1.69 gives 1.715.
            if(canvas_size_scale < canvas_size_scale_max) {
                canvas_size_scale = canvas_size_scale + 0.025;
            }
        }else if(chg_scale < 0){
            if(canvas_size_scale > canvas_size_scale_min) {
                canvas_size_scale = canvas_size_scale - 0.025;
            }
        }

        // Falls back to the bitmap size when MainActivity supplied none, which makes the centring
        // offset below zero for a bitmap of canvas size.
        if(canvas_size_scale_w == 0){
            canvas_size_scale_w = bitmap.getWidth();
        }
        if(canvas_size_scale_h == 0){
            canvas_size_scale_h = bitmap.getHeight();
        }

        boolean set_scale_flg = false;

        Canvas canvas = mHolder.lockCanvas();
        if (canvas != null) {
            if (bitmap != null) {

                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, canvas_size_w, canvas_size_h, paint);

                canvas.translate((canvas_size_scale_w - canvas_size_w) / 2*scale, (canvas_size_scale_h - canvas_size_h) / 2*scale);

                canvas.scale((float) canvas_size_scale, (float) canvas_size_scale);

                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            set_scale_flg = true;
            mHolder.unlockCanvasAndPost(canvas);
        }

        // Resizing the view to the zoomed size, e.g. 1920 * 1.5 = 2880 px, leads to a
        // surfaceChanged that chg_canvas_scale_flg tells to skip its setup.
        if(set_scale_flg) {
            ViewGroup.LayoutParams params = this.getLayoutParams();
            // 拡大・縮小後のサイズ
            params.height = (int)(this.canvas_size_h * canvas_size_scale);
            params.width = (int)(this.canvas_size_w * canvas_size_scale);
            this.setLayoutParams(params);
        }

    }
}
