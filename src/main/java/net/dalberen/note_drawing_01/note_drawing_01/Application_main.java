package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Application;

/**
 * Keeps the option arrays for the whole process. set_option and set_paid_option hand their arrays
 * over as they are, so every screen sees the same array object.
 */
public class Application_main extends Application {

    /**
     * Null until set_option_ary is first called; readers must not assume an array.
     */
    private String[] option_ary = null;
    /**
     * Like option_ary, null until set_paid_option_ary is called.
     */
    private String[] paid_option_ary = null;

    //オプション設定配列 (null until the first set_option)
    public String[] get_option_ary() {
        return option_ary;
    }

    /**
     * Keeps the very array given; later writes into it by any screen are what every other screen
     * reads.
     */
    public void set_option_ary(String[] p_option_ary) {
        option_ary = p_option_ary;
    }

    //課金オプション配列
    public String[] get_paid_option_ary() {
        return paid_option_ary;
    }

    public void set_paid_option_ary(String[] p_paid_option_ary) {
        paid_option_ary = p_paid_option_ary;
    }
}
