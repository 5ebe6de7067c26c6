package net.dalberen.note_drawing_01.note_drawing_01;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Help screen of the settings: shows Fragment_about (the about page of the chosen language).
 */
public class Activity_about extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first creation: after a restore the fragment manager brings back
        // Fragment_about itself, and another replace would put a second one in.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new Fragment_about())
                    .commit();
        }
    }
}
