/*
 * Shows the saved canvas images as a grid of 200x200 thumbnails and lets the user open, rename,
 * move to trash, restore or permanently delete the selected one through MainActivity. onCreateView
 * chooses the folder from mode_flg: the image folder, or its garbage subfolder in trash mode. It
 * then shows the matching button row, wires the listeners and calls set_list. set_list asks
 * get_canvas_file_data_ary for sorted file names, decodes each one into a file_ListItem, and gives
 * the items plus the parallel list_data_ary to the grid adapter. A grid tap stores its index in
 * position, which every button handler reads back through list_data_ary; when no image exists, a
 * single placeholder entry starts a new file instead.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Fragment_canvas_file_list extends Fragment {
/**
 * Host activity cast from the context in onCreateView; the rename listener uses this field, while
 * the other handlers cast getContext() again locally.
 */
MainActivity MainActivity;
Context context;

    /**
     * Index of the last grid tap, with -1 meaning nothing is selected; set_list resets it on every
     * rebuild so an old index cannot point into a new list.
     */
    int position = -1;

    /**
     * Result of the last listFiles call, kept after get_canvas_file_data_ary returns.
     */
    File[] files;

    LinearLayout set_sort_ll;
    LinearLayout list_btn_ll;
    LinearLayout list_garbage_btn_ll;

    ImageButton list_close_btn;
    ImageButton new_file_icon;
    ImageButton grbg_icon;

    Button open_btn;
    Button rename_btn;
    Button grbg_btn;
    Button return_btn;
    Button dell_btn;

    TextView set_sort_nm;

    ListView lv;

    GridView gridview;

    View view;

    int sort_flg =  0; //0:新しい順　1:名前順
    /**
     * Set in onCreateView from the count that set_list returns; open_btn refuses to open while it
     * is 0.
     */
    int list_add_cnt =  0; //リストの追加数
    int mode_flg = 0;   //0=一覧モード,1=ゴミ箱モード
    /**
     * Also decides whether grid position 0 is the new-file placeholder rather than a real image.
     */
    int file_umu_flg = 0;   //0=ファイル無し,1=ひとつ以上ある

    String CNV_IMG_DIR = "img";     //保管フォルダー
    String CNV_TMP_FILE = "canvas_tmp.png";     //TMPファイル名
    String GRBG_DIR = "garbage";    //ゴミ箱フォルダー

    String sdPath = "";
    String cnv_img_path="";
    String cnv_img_path_saki="";
    /**
     * A file name that set_list leaves out of the grid; an empty string hides nothing.
     */
    String un_disp_file_nm = "";

    /**
     * Runs parallel to set_List: entry k holds the file name of thumbnail k, so a grid position
     * maps straight to a name. The array is sized to every candidate name, so slots after the last
     * decoded image stay null.
     */
    String[] list_data_ary = new String[]{}; //リストファイル名

    /**
     * Holds the most recently decoded and scaled thumbnail; onDestroy recycles only this one.
     */
    Bitmap bitmap = null;

    List<file_ListItem> set_List = new ArrayList<file_ListItem>();

    common common = new common();
    set_option set_option = new set_option();   //get・set

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment is recreated from saved state, it schedules its own removal.
        if (savedInstanceState != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }

        context = this.getContext();    //コンテキスト取得
        MainActivity = (MainActivity) (Activity) context;   //MainActivityを指定
        MainActivity.disp_mode_flg = 3;

        //ビューの指定
        view = inflater.inflate(R.layout.fragment_canvas_file_list, container, false);

        grbg_icon = (ImageButton) view.findViewById(R.id.grbg_icon);
        new_file_icon = (ImageButton) view.findViewById(R.id.new_file_icon);
        set_sort_nm =   (TextView)view.findViewById(R.id.set_sort_nm);
        set_sort_ll =   (LinearLayout) view.findViewById(R.id.set_sort_ll);
        list_btn_ll =   (LinearLayout) view.findViewById(R.id.list_btn_ll);
        list_garbage_btn_ll =   (LinearLayout) view.findViewById(R.id.list_garbage_btn_ll);
        list_close_btn = (ImageButton) view.findViewById(R.id.list_close_btn);
        open_btn =  (Button) view.findViewById(R.id.open_btn);
        rename_btn =    (Button) view.findViewById(R.id.rename_btn);
        grbg_btn =  (Button) view.findViewById(R.id.grbg_btn);
        return_btn =    (Button) view.findViewById(R.id.return_btn);
        dell_btn =  (Button) view.findViewById(R.id.dell_btn);

        //新規ファイル
        set_new_file_icon_ClickListener(new_file_icon);

        // Mode 0 lists the image folder and shows open, rename and trash. Any other value lists
        // the garbage subfolder and also sets cnv_img_path_saki as the restore target. For
        // example, a save dir "/x" gives "/x/img" in list mode, and "/x/img/garbage" with target
        // "/x/img" in trash mode.
        if(mode_flg == 0){
            //一覧モード
            sdPath = common.get_seve_dir(getActivity());
            cnv_img_path = sdPath + "/" + CNV_IMG_DIR;  //保管ファイルフォルダー指定

            list_btn_ll.setVisibility(View.VISIBLE);
            list_garbage_btn_ll.setVisibility(View.GONE);
            grbg_icon.setVisibility(View.GONE);
            new_file_icon.setVisibility(View.VISIBLE);
            list_close_btn.setVisibility(View.GONE);
        }else{
            //ゴミ箱モード
            sdPath = common.get_seve_dir(getActivity());
            cnv_img_path = sdPath + "/" + CNV_IMG_DIR + "/" + GRBG_DIR;  //ゴミ箱フォルダー指定
            cnv_img_path_saki = sdPath + "/" + CNV_IMG_DIR;  //保管ファイルフォルダー指定

            list_btn_ll.setVisibility(View.GONE);
            list_garbage_btn_ll.setVisibility(View.VISIBLE);
            grbg_icon.setVisibility(View.VISIBLE);
            new_file_icon.setVisibility(View.GONE);
            list_close_btn.setVisibility(View.VISIBLE);
        }

        //ファイル名変更を実行
        set_rename_btn_ClickListener(rename_btn);

        // Creates the folder when it is missing, so that listFiles later sees a directory and
        // returns an empty array instead of null on first use.
        File dir = new File(cnv_img_path);
        if (dir.exists() == false) {
            dir.mkdirs();
        }

        //並び替えをクリックした時の処理
        set_sort_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current options are fetched only so they can be written back through
                // set_option with index 0 after the toggle.
                String set_option_str[] = set_option.get_option(getContext());

                // Flips between 0 (newest first) and 1 (by name); any other value is left
                // unchanged.
                if (sort_flg == 0) {
                    sort_flg = 1;
                } else if (sort_flg == 1) {
                    sort_flg = 0;
                }

                set_option.set_option(getActivity(), set_option_str, 0);

                // Rebuilding the grid also resets position to -1, so the previous selection is
                // dropped.
                set_list();     //リストメイン処理
            }
        });

        //開く
        open_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a tap since the last rebuild and at least one real image. When only the
                // placeholder is shown, list_add_cnt is 0, so opening is refused with msg_002.
                if (position >= 0 && list_add_cnt > 0 && position <= list_add_cnt) {
                    MainActivity MainActivity = (MainActivity) getContext();    //MainActivity指定
                    String item_Click_nm_str = list_data_ary[position];    //リストの名前を取得

                    if (item_Click_nm_str != null && !item_Click_nm_str.equals("") && MainActivity != null) {
                        MainActivity.call_Fragment_note_canvas(0,item_Click_nm_str);    //メモキャンパス表示
                    }

                    // Closes the list after the canvas has been opened with the chosen name,
                    // passing the current mode and 0.
                    MainActivity.call_note_canvas_close(mode_flg,0);    //ファイルリストを閉じる
                }else{
                    Toast.makeText(getActivity(), getString(R.string.msg_002), Toast.LENGTH_LONG).show();
                }
            }
        });

        //ゴミ箱へ移動
        grbg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity MainActivity = (MainActivity) getContext();    //MainActivity指定

                // Only starts confirmation dialog 5 here and moves no file itself.
                if (position >= 0) {
                    String item_Click_nm_str = list_data_ary[position];    //リストの名前を取得

                    int disp_flg = 0;   //0=表示 -1=非表示
                    if (MainActivity.note_canvas_file_nm != null && !MainActivity.note_canvas_file_nm.equals("")) {
                        if (MainActivity.note_canvas_file_nm.equals(item_Click_nm_str)) {
                            disp_flg = -1;
                        }
                    }

                    MainActivity.call_DialogFragment_msg(5);

                    //削除ファイル名を変数に代入
                    MainActivity.note_canvas_file_nm = item_Click_nm_str;

                } else {
                    Toast.makeText(getActivity(), getString(R.string.msg_002), Toast.LENGTH_LONG).show();
                }
            }
        });

        //ゴミ箱から戻す
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity MainActivity = (MainActivity) getContext();    //MainActivity指定

                if (position >= 0) {
                    String item_Click_nm_str = list_data_ary[position];    //リストの名前を取得

                    //表示HM削除確認処理
                    int disp_flg = 0;   //0=表示 -1=非表示
                    if (MainActivity.note_canvas_file_nm != null && !MainActivity.note_canvas_file_nm.equals("")) {
                        if (item_Click_nm_str.equals(MainActivity.note_canvas_file_nm)) {
                            disp_flg = -1;
                        }
                    }

                    // The file whose name matches note_canvas_file_nm is not moved and gets
                    // msg_010 instead. Otherwise sv_canvas_file_mv with 1 moves the same name from
                    // the garbage folder to cnv_img_path_saki. Both branches close with mode 0 and
                    // 1.
                    if (disp_flg == 0) {
                        //ゴミ箱から移動処理
                        MainActivity.sv_canvas_file_mv(1,item_Click_nm_str,item_Click_nm_str,cnv_img_path,cnv_img_path_saki);
                        Toast.makeText(getActivity(), "『" + item_Click_nm_str + "』" + getString(R.string.msg_011), Toast.LENGTH_LONG).show();

                        MainActivity.call_note_canvas_close(0,1);    //一覧画面を閉じる
                    } else {
                        Toast.makeText(getActivity(), "『" + item_Click_nm_str + "』" + getString(R.string.msg_010), Toast.LENGTH_LONG).show();

                        MainActivity.call_note_canvas_close(0,1);    //一覧画面を閉じる
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.msg_002), Toast.LENGTH_LONG).show();
                }
            }
        });

        //完全削除
        dell_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity MainActivity = (MainActivity) getContext();    //MainActivity指定

                if (position >= 0) {
                    String item_Click_nm_str = list_data_ary[position];    //リストの名前を取得

                    // An empty name skips deletion and only closes the list.
                    if (item_Click_nm_str != null && !item_Click_nm_str.equals("")) {
                        //表示HM削除確認処理
                        int disp_flg = 0;   //0=表示 -1=非表示
                        if (MainActivity.note_canvas_file_nm != null && !MainActivity.note_canvas_file_nm.equals("")) {
                            if (item_Click_nm_str.equals(MainActivity.note_canvas_file_nm)) {
                                disp_flg = -1;
                            }
                        }

                        // Same open-canvas guard as restore; after sv_file_del the stored canvas
                        // name is cleared, because that file no longer exists.
                        if (disp_flg == 0) {
                            MainActivity.sv_file_del(1, item_Click_nm_str, cnv_img_path);  //削除処理

                            Toast.makeText(getActivity(), "『" + item_Click_nm_str + "』" + getString(R.string.msg_004), Toast.LENGTH_LONG).show();

                            MainActivity.call_note_canvas_close(mode_flg,1);    //一覧画面を閉じる

                            MainActivity.note_canvas_file_nm = "";
                        } else {
                            Toast.makeText(getActivity(), "『" + item_Click_nm_str + "』" + getString(R.string.msg_010), Toast.LENGTH_LONG).show();

                            MainActivity.call_note_canvas_close(mode_flg, 1);    //一覧画面を閉じる
                        }
                    } else {
                        MainActivity.call_note_canvas_close(mode_flg,1);    //一覧画面を閉じる
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.msg_002), Toast.LENGTH_LONG).show();
                }
            }
        });

        //閉じる
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity MainActivity = (MainActivity) getContext();    //MainActivity指定

                MainActivity.call_note_canvas_close(mode_flg,0);    //一覧画面を閉じる
            }
        });

        // The count is kept so that open_btn can tell real images from the placeholder.
        list_add_cnt = set_list();  //リストメイン処理

        return view;
    }

//リストセット処理
public int set_list(){
    // Counts only thumbnails that decoded and serves as the next free slot in list_data_ary, which
    // keeps it aligned with set_List.
    int list_cnt = 0;   //リストインデックス

    String canvas_img_file[] = get_canvas_file_data_ary(0);    //メモキャンバス画像ファイル名を取得

    //リスト登録
    file_umu_flg = 0;   //ファイル無し
    list_data_ary = new String[canvas_img_file.length];   //リストのディスプレイ名

    set_List = new ArrayList<file_ListItem>();

for(int i=0; i<canvas_img_file.length; i++){
    String img_file_nm = canvas_img_file[i];

    int disp_flg = 0;   //0=表示 -1=非表示
    // A match drops exactly that one file from the grid.
    if (un_disp_file_nm != null && !un_disp_file_nm.equals("")) {

        if (un_disp_file_nm.equals(img_file_nm)) {
            disp_flg = -1;
        }
    }

    // get_canvas_file_data_ary fills names from the front and leaves trailing nulls where entries
    // were filtered out. The first null or empty name therefore marks the end, and setting i to
    // the length ends the loop.
    if(img_file_nm != null && !img_file_nm.equals("")) {
        if (disp_flg == 0) {

            String img_file_path = cnv_img_path + "/" + img_file_nm;
            bitmap = null;

            // decodeFile yields null for files that are not readable images; those take no slot
            // and do not set file_umu_flg. This includes files without an extension, which pass
            // the name filter.
            bitmap = BitmapFactory.decodeFile(img_file_path);
            if(bitmap != null) {
                // Every thumbnail is forced to 200x200, whatever its aspect ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);

                file_ListItem set_ListItem = new file_ListItem(bitmap, img_file_nm);
                set_List.add(set_ListItem);

                list_data_ary[list_cnt] = img_file_nm;       //リスト名を登録

                list_cnt++;
                file_umu_flg = 1;   //ファイル有り
            }
        }
    }else{
        i = canvas_img_file.length;
    }

}

//新規ファイル名追加処理
if(file_umu_flg == 0) {
    String add_file_nm = this.getString(R.string.add_file_st);   //ファイル名設定

    list_data_ary = new String[1];        //リストのディスプレイ名
    list_data_ary[0] = add_file_nm;             //リスト名を登録

    bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ass_file_st);
    bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);

    file_ListItem set_ListItem = new file_ListItem(bitmap, add_file_nm);
    set_List.add(set_ListItem);
}

    // The grid and adapter are set up again on every call, because set_list also runs after each
    // sort toggle.
    gridview = (GridView) view.findViewById(R.id.gridview_canvas);     //gridviewの指定

    GridAdapter_convas_img GridAdapter_convas_img = new GridAdapter_convas_img(getContext(),R.layout.grid_canvas_items,set_List,list_data_ary);

    //クリックした時のリスナーを登録
    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id){
            // Every tap records the index for the buttons; only the placeholder tap acts at once.
            position = pos;
            if(position == 0 && file_umu_flg == 0) {
                //新規ファイル
                MainActivity MainActivity = (MainActivity) getContext();    //MainActivity指定
                MainActivity.call_note_canvas_new_file();   //新規ファイル
            }
        }
    });

    gridview.setAdapter(GridAdapter_convas_img);
    position = -1;  // a rebuilt list has no selection
    gridview.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

    //並び替えテキスト処理
    if(sort_flg == 0) {
        set_sort_nm.setText(R.string.sort_text_01);
    }else if(sort_flg == 1){
        set_sort_nm.setText(R.string.sort_text_02);
    }

    // Returns the number of real thumbnails, which does not include the placeholder.
    return list_cnt;

}

//メモキャンバス画像ファイル名取得
public String[] get_canvas_file_data_ary(int disp_flg){

    // Starts empty, so a folder that cannot be listed yields no names.
    String canvas_img_file[] = new String[]{};

    File dir = new File(cnv_img_path);

    files = dir.listFiles();

    if(files != null){
        //メモキャンバス画像ファイル名を取得

        //並び替え処理
        if (sort_flg == 0) {
            // Orders by descending lastModified; for example, times 200 and 100 put the file with
            // 200 first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Newest first: f1 goes after f2 when it is older; equal times compare equal.
                    int ret = -1;
                    if (f1.lastModified() < f2.lastModified()) {
                        ret = 1;
                    } else if (f1.lastModified() == f2.lastModified()) {
                        ret = 0;
                    }

                    return ret;
                }
            });
        } else if (sort_flg == 1) {
            // File's natural order compares pathnames, and since all files share one folder, this
            // orders them by file name.
            Arrays.sort(files);
        }

        // Sized to every entry, including folders and rejected files, so unused trailing slots
        // stay null.
        canvas_img_file = new String[files.length];

        int list_cnt = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                String file_nm = files[i].getName();
                if(file_nm != null && !file_nm.equals("")) {
                    String file_extension = "";
                    //ファイルの拡張子を取得
                    int file_extension_Index = file_nm.lastIndexOf(".");
                    if (file_extension_Index > 0) {
                        file_extension = file_nm.substring(file_extension_Index + 1, file_nm.length());
                    }

                    // Accepts names ending in png or with no extension, except the temporary
                    // canvas file.
                    if (file_extension != null && (file_extension.equals("png") || file_extension.equals("")) && !file_nm.equals(CNV_TMP_FILE)) {

                        canvas_img_file[list_cnt] = file_nm;

                        list_cnt++;
                    }
                }
            }
        }
    }

    return canvas_img_file;
}

    //リネームボタンをクリックした時の処理
    public void set_rename_btn_ClickListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a selection; an empty name at that position does nothing and leaves the
                // list open.
                if (position >= 0) {
                    String item_Click_nm_str = list_data_ary[position];    //リストの名前を取得

                    if (item_Click_nm_str != null && !item_Click_nm_str.equals("")) {
                        //表示HM削除確認処理
                        int disp_flg = 0;   //0=表示 -1=非表示
                        if (MainActivity.note_canvas_file_nm != null && !MainActivity.note_canvas_file_nm.equals("")) {
                            if (item_Click_nm_str.equals(MainActivity.note_canvas_file_nm)) {
                                disp_flg = -1;
                            }
                        }

                        // Renaming the file currently open as the canvas is refused with msg_010;
                        // both branches close the list with the current mode and 1.
                        if (disp_flg == 0) {
                            //リネーム処理

                            //ファイル名変更確認メソッド
                            MainActivity.call_canvas_file_nm_rename(item_Click_nm_str);  //ファイル名変更処理へ

                            MainActivity.call_note_canvas_close(mode_flg, 1);   //一覧画面を閉じる
                        } else {
                            Toast.makeText(getActivity(), "『" + item_Click_nm_str + "』" + getString(R.string.msg_010), Toast.LENGTH_LONG).show();

                            MainActivity.call_note_canvas_close(mode_flg, 1);    //一覧画面を閉じる
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.msg_002), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //新規ファイルボタンをクリックした時の処理
    public void set_new_file_icon_ClickListener(ImageButton btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon starts a new canvas directly and needs no selection.
                MainActivity MainActivity = (MainActivity) getContext();    //MainActivity指定
                MainActivity.call_note_canvas_new_file();   //新規ファイル
                }
        });
    }

@Override
public void onDestroy(){
    super.onDestroy();
    // Only the last bitmap assigned to the field is recycled here; the thumbnails held by set_List
    // are not touched.
    if (bitmap != null){
        bitmap.recycle();
    }
}

}
