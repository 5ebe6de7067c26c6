/*
 * Shows one button that asks MainActivity to display the note file list, and clears the app title
 * whenever its view is created.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class Fragment_tab_open extends Fragment {
    Button tab_open_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab_open, container, false);

        tab_open_btn = (Button)view.findViewById(R.id.tab_open_btn);
        set_tab_open_btn_ClickListener(tab_open_btn);

        ((MainActivity)getContext()).set_app_title("");

        return view;
    }

    //☆開く ボタン
    public void set_tab_open_btn_ClickListener(Button tab_open_btn) {
        tab_open_btn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                //一覧表示
                ((MainActivity)getContext()).call_note_file_list(0 ,0 ,"");

            };
        });

    }

}
