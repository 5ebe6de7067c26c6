package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that tells its listener whether the soft keyboard is shown, judged from how much of
 * the window's visible height the keyboard takes on each measure.
 */
public class DetectableSoftKeyLayout extends LinearLayout {

    public interface OnSoftKeyShownListener {
        void onSoftKeyShown(boolean isShown);
    }

    private OnSoftKeyShownListener listener;

    public DetectableSoftKeyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnSoftKeyShownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs on every measure, so the listener can get the same answer many times in a row and
        // must cope with repeats.
        if (listener != null) {
            // The keyboard is taken as shown when it covers more than a quarter of the screen.
            Rect rect = new Rect();
            getWindowVisibleDisplayFrame(rect);
            int screen_height = getRootView().getHeight();
            // Example: a root 2000 px high with the visible frame ending at 1200 leaves 800 px.
            // That is over 500, so the keyboard counts as shown; a 100 px bar does not.
            int keyboard_height = screen_height - rect.bottom;
            listener.onSoftKeyShown(screen_height > 0 && keyboard_height > screen_height / 4);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
