/*
 * Text field that draws ruled lines under its text before the text itself is painted. The line
 * colour comes from the theme attribute color_edittext_line via common.get_color and is set once
 * at construction. onDraw rules one line per text line, one more above the first line, and twenty
 * extra lines below the last, so the page looks ruled past the end of the text.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LinedEditText extends AppCompatEditText{
    private Rect mRect;
    private Paint mPaint;
    common                       common;

    //カラー初期化
    int                        color_edittext_line = 0;              //罫線

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        //処理クラス
        common   = new common();

        //カラー取得
        color_edittext_line = common.get_color(getContext(), R.attr.color_edittext_line);  //罫線

        //オブジェクト作成
        mRect = new Rect();
        mPaint = new Paint();

        //色形状
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color_edittext_line);
    }

    @Override
    protected void onDraw(Canvas canvas){
        int i;
        int count;
        Rect  r = null;
        Paint p = null;

        //変数初期化
        count = getLineCount();
        r = mRect;
        p = mPaint;

        //線の位置調整量
        float textSize = getTextSize();
        getLineSpacingMultiplier();
        // Lines sit a tenth of the text size above each line bottom; for example, text size 40 and
        // a line bottom of 100 give a line at y 96.
        float lineSpacingExtra      = textSize/10;

        float  mvYput = 0.0f;
        float  line_space = 0.0f;

        //入力された行からの線
        for (i = 0; i < count; i++) {
            getLineBounds(i, r);

            line_space = (r.bottom - r.top);
            mvYput     = r.bottom;

            //r.bottom から lineSpacingExtra 分上にあげた位置に線を引く
            canvas.drawLine(r.left,  r.bottom - (lineSpacingExtra)  , r.right,        r.bottom - (lineSpacingExtra), p);

            //1行目は最上部にも線を引く
            if( i == 0){
                canvas.drawLine(r.left, r.top - lineSpacingExtra, r.right, r.top - lineSpacingExtra, p);
            }

        }

        //表示の下に行を追加
        {
            // The twenty extra lines step by the last text line's height, starting from its
            // bottom, so they keep the same spacing; they reuse r's left and right from that last
            // line.
            int          ofset      = 20;

            for (i = 0; i < ofset; i++) {
                mvYput  = mvYput  + line_space;
                canvas.drawLine(r.left,  mvYput - (lineSpacingExtra), r.right,        mvYput - (lineSpacingExtra), p);
            }
        }


        // super.onDraw runs last so the text is painted over the lines.
        super.onDraw(canvas);
    }
}
