/*
 * Shows a selectable list of notes in one of two modes and hands the chosen row to MainActivity.
 * Mode 0 lists the txt or extension-less files in the save directory, optionally filtered by the
 * category chosen in the spinner. Mode 31 lists the history entries. Every refresh goes through
 * set_list, which picks get_01_02_data_ary or get_03_01_data_ary by mode_flg, rebuilds the adapter
 * and updates the tab backgrounds and the sort label. Both sources read the sort direction from
 * option index 2 of set_option, and the selected row is kept in position, which the buttons read
 * and the tab switches reset to -1.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Fragment_note_file_list extends Fragment {

    /**
     * Root view inflated in onCreateView; set_list finds the ListView through it, so it must be
     * set before any refresh.
     */
    View view;

    /**
     * Rows currently shown; set_list replaces it with a fresh list on each call.
     */
    List<file_ListItem> set_List = new ArrayList<file_ListItem>();
    ListView listView;
    /**
     * Directory listing from the latest get_01_02_data_ary call, sorted in place there.
     */
    File[] files;

    LinearLayout set_ctg_nm_ll;
    Spinner set_ctg_nm_note;
    LinearLayout set_sort_ll;
    TextView set_sort_nm;
    Button open_btn;
    Button rename_btn;
    Button grbg_btn;
    Button new_file_btn;
    ListView lv;

    TextView title_01_02_file_list;
    TextView title_01_02_hist_list;

    String backup_dir = "backup";
    /**
     * Subdirectory name under the save directory; onCreateView creates it when missing.
     */
    String grbg_dir = "garbage";

    String sdPath = "";
    String dir_tmp = "";
    /**
     * Names from the current mode's source; set_list ignores every entry from the first null or
     * empty one onward.
     */
    String[] list_data_ary = new String[0];


    ImageButton new_file_icon;
    ImageButton list_close_btn;

    /**
     * 0 for the file list, 31 for the history list; set_list dispatches on it and the title tabs
     * switch it.
     */
    int mode_flg = 0;
    int file_opne_flg = 0;
    /**
     * Index of the selected row, or -1 when nothing is selected; the open, rename and garbage
     * actions require it to be 0 or more.
     */
    int position = -1;
    /**
     * Copy of option index 2: 0 means descending, newest first, and 1 ascending; re-read from the
     * stored options whenever a list is built.
     */
    int sort_flg = 0;
    /**
     * Row count from the first set_list call in onCreateView; the open button checks position
     * against it, and later refreshes leave it unchanged.
     */
    int list_add_cnt = 0;
    int color_sel_on = 0;
    int color_sel_off = 0;
    /**
     * Category id used to filter the file list; 0 means no filter.
     */
    int list_ctgid = 0;

    common common = new common();
    set_option set_option = new set_option();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment is recreated from saved state it removes itself, but the rest of this
        // method still runs for this instance.
        if (savedInstanceState != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }

        // View の設定
        this.view = inflater.inflate(R.layout.fragment_note_file_list, container, false);
        // Start with no selection so the buttons ask for a row first.
        position = -1;

        int display_width = getResources().getDisplayMetrics().widthPixels;

        // Same directory that get_01_02_data_ary lists, so the garbage subdirectory sits beside
        // the notes; it stays out of the list there because only regular files are kept.
        sdPath = common.get_seve_dir(getActivity());
        String grbg_dir_full = sdPath + "/" + grbg_dir;
        color_sel_on = common.get_color(getContext(), R.attr.list_sel_on);
        color_sel_off = common.get_color(getContext(), R.attr.list_sel_off);
        set_ctg_nm_note = view.findViewById(R.id.set_ctg_nm_note);
        set_ctg_nm_ll = view.findViewById(R.id.set_ctg_nm_ll);
        set_sort_nm = view.findViewById(R.id.set_sort_nm);
        set_sort_ll = view.findViewById(R.id.set_sort_ll);
        open_btn = view.findViewById(R.id.open_btn);
        rename_btn = view.findViewById(R.id.rename_btn);
        new_file_btn = view.findViewById(R.id.new_file_btn);
        grbg_btn = view.findViewById(R.id.grbg_btn);
        new_file_icon = view.findViewById(R.id.new_file_icon);
        list_close_btn = view.findViewById(R.id.list_close_btn);

        title_01_02_file_list = view.findViewById(R.id.title_01_02_file_list);
        title_01_02_hist_list = view.findViewById(R.id.title_01_02_hist_list);

        // The lookups above must finish first, because the spinner listener and set_list read the
        // tab titles, the sort label and the root view through these fields.
        set_new_file_icon_ClickListener(new_file_icon);

        set_ctg_nm_note_ClickListener();

        //ごみ箱用ディレクトリ確認
        File file = new File(grbg_dir_full);

        // mkdirs also creates the save directory itself if it is absent.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The row count is kept so the open button can check the selection against it.
        list_add_cnt = set_list();
        // Controls are wired only when there is something to show, a category filter is set or the
        // history tab is on; otherwise the menu is closed at once.
        if (list_add_cnt > 0 || list_ctgid > 0 || mode_flg == 31) {

            //<画像ボタン>
            list_close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getContext()).call_menu01_02_close();
                };
            });

            //<タイトル>ファイル一覧
            title_01_02_file_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    position = -1;
                    // Switches only when coming from history, so tapping the active tab does not
                    // rebuild the list.
                    if (mode_flg == 31) {
                        set_ctg_nm_ll.setVisibility(View.VISIBLE);
                        mode_flg = 0;
                        set_list();
                    }
                };
            });

            //<タイトル>履歴
            title_01_02_hist_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    position = -1;
                    if (mode_flg == 0) {
                        // The category filter applies only to the file list, so its row is hidden
                        // in history mode.
                        set_ctg_nm_ll.setVisibility(View.GONE);
                        mode_flg = 31;
                        set_list();
                    }
                };
            });

            set_sort_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //昇順、降順の切替
                    String[] option_ary = set_option.get_option(getContext());
                    // Toggles the stored direction: a current 0 saves "1", and any other value
                    // saves "0". set_list then re-reads the option, so the order and the label
                    // follow the saved value.
                    if (sort_flg != 0) {
                        //降順に設定
                        option_ary[2] = "0";
                    } else if (sort_flg != 1) {
                        //昇順に設定
                        option_ary[2] = "1";
                    }

                    // Saved before set_list because both list builders take the direction from the
                    // stored options, not from sort_flg.
                    set_option.set_option(getActivity(), option_ary, 0);

                    set_list();

                }
            });

            open_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs a selection within the count from the first load; the list view's
                    // current count is checked again below before the row is read.
                    if (position >= 0 && list_add_cnt > 0 && position <= list_add_cnt) {
                        MainActivity activity1 = (MainActivity) getContext();

                        // 件数の取得
                        int list_cnt = listView.getCount();

                        if (list_cnt > 0 && position < list_cnt) {

                            file_ListItem listItem = (file_ListItem) listView.getItemAtPosition(position);
                            String file_nm_data = listItem.getTitle();

                            if (file_nm_data != null && !file_nm_data.equals("")) {

                            }


                        }


                        activity1.call_menu01_02_close();

                    } else {
                        //項目選択メッセージ
                        Toast.makeText(getActivity(), getString(R.string.msg_002), Toast.LENGTH_LONG).show();

                    }
                };
            });

            rename_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= 0) {
                        MainActivity activity1 = (MainActivity) getContext();

                        // 件数の取得
                        int list_cnt = listView.getCount();

                        // Re-checks against the live row count, since position may exceed what the
                        // current list shows.
                        if (list_cnt > 0 && position < list_cnt) {
                            //ListItemでgetItemAtPositionしたデータを取得・型をListItemに変換
                            file_ListItem listItem = (file_ListItem) listView.getItemAtPosition(position);
                            String file_nm_data = listItem.getTitle();

                            // Passes the selected row's title to MainActivity, the same call that
                            // a second tap on a row makes.
                            activity1.call_menu01_07(file_nm_data);

                        }

                        activity1.call_menu01_02_close();

                    } else {
                        //項目選択メッセージ
                        Toast.makeText(getActivity(), getString(R.string.msg_002), Toast.LENGTH_LONG).show();

                    }
                };
            });

            new_file_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //新規作成
                    ((MainActivity)getContext()).call_menu01_02_close();
                };
            });

            // Only asks for a confirmation dialog here; nothing is moved in this handler.
            grbg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //ごみ箱に移動
                    remove_grbg_chk(getContext());
                };
            });

        } else {
            ((MainActivity) getContext()).call_menu01_02_close();

        }

        return this.view;
    }

    /**
     * Asks MainActivity for message dialog 5; the context argument is not used, the fragment's own
     * context is.
     */
    public void remove_grbg_chk(Context context) {
        ((MainActivity)getContext()).call_DialogFragment_msg(5);

    }

    /**
     * Acts only when a row is selected; otherwise it shows the same select-an-item message as the
     * buttons.
     */
    public void remove_grbg(Context context) {
        if (position >= 0) {
            MainActivity activity1 = (MainActivity) getContext();

            listView.getCount();

            activity1.call_menu01_02_close();

        } else {
            //項目選択メッセージ
            Toast.makeText(getActivity(), getString(R.string.msg_002), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Builds the mode 0 names from the save directory. The result is sized to the whole directory
     * and filled from index 0, so it ends in nulls where directories, other extensions or other
     * categories were skipped, and set_list stops at the first null. With listctgid1 above 0, a
     * file is kept only when one of its sel_file_ctg rows has that id in column 0.
     */
    public String[] get_01_02_data_ary(int listctgid1) {

        DatabaseHelper dbHelper = new DatabaseHelper(getContext());

        String dir = common.get_seve_dir(getActivity());

        File[] files = new File(dir).listFiles();

        this.files = files;

        // A missing directory makes listFiles return null, which gives an empty result.
        String[] data_ary1 = new String[files != null ? files.length : 0];

        if (files != null && files.length > 0) {
            String[] option_ary = set_option.get_option(getContext());

            // Option index 2 must hold an integer, or parseInt throws.
            sort_flg = Integer.parseInt(option_ary[2]);

            // 0 sorts by modification time, newest first. 1 uses File's natural order, which
            // compares pathnames, so names sort lexicographically. Any other value keeps
            // listFiles' order.
            if (sort_flg == 0) {
                //DESC
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        // Newest first by modification time; equal times compare equal.
                        return Long.compare(file2.lastModified(), file1.lastModified());
                    }
                });

            } else if (sort_flg == 1) {
                //ASC 小さい順
                Arrays.sort(files);

            }

            int cnt = 0;
            /**一覧データ取得 **/

            for (int i = 0; i < files.length; i++) {

                if (files[i].isFile()) {

                    String file_nm = files[i].getName();

                    if (file_nm != null && !file_nm.equals("")) {
                        // The extension is the text after the last dot when that dot is not the
                        // first character. "a.txt" gives "txt" and "notes" gives "". ".cfg" also
                        // gives "" because its dot is at index 0, so such a file is listed too.
                        int f_cut_pt = file_nm.lastIndexOf(".");
                        String extension = "";
                        if (f_cut_pt > 0) {
                            f_cut_pt = f_cut_pt + 1;
                            extension = file_nm.substring(f_cut_pt, file_nm.length());
                        }

                        // Only txt files and files without an extension pass.
                        if (extension != null && (extension.equals("txt") || extension.equals(""))) {
                            if (listctgid1 > 0) {
                                String[][] ctg_nm_ary = dbHelper.sel_file_ctg(file_nm, 0);
                                int ctg_add_flg = 0;
                                for (int j = 0; j < ctg_nm_ary.length; j++) {

                                    if (ctg_nm_ary[j][0] != null && !ctg_nm_ary[j][0].equals("")) {
                                        int ctgid = Integer.parseInt(ctg_nm_ary[j][0]);
                                        if (listctgid1 == ctgid) {
                                            // Setting j to the length ends the loop after the
                                            // first match.
                                            j = ctg_nm_ary.length;
                                            ctg_add_flg = ctg_add_flg + 1;

                                        }
                                    }
                                }
                                if (ctg_add_flg > 0) {
                                    data_ary1[cnt] = file_nm;
                                    cnt = cnt + 1;
                                }
                            } else {
                                data_ary1[cnt] = file_nm;
                                cnt = cnt + 1;

                            }
                        }
                    }
                }
            }

        }

        return data_ary1;
    }

    /**
     * Builds the mode 31 names from common_hist. For ascending order it copies the entries up to
     * the first empty one, sorts them with String's natural order and writes them from index 0
     * into an array of HIST_CNT_LIMIT, leaving the rest null. Otherwise it returns the array from
     * get_hist_csv as it is, in its stored order.
     */
    public String[] get_03_01_data_ary() {
        String[] hist_data_ary = new String[define.HIST_CNT_LIMIT];

        common_hist common_hist = new common_hist();

        String[] hist_csv_ary1 = common_hist.get_hist_csv(getContext());

        String[] option_ary = set_option.get_option(getContext());

        sort_flg = Integer.parseInt(option_ary[2]);

        if (sort_flg == 1) {
            //ASC 小さい順
            List<file_ListItem> set_List_tmp = new ArrayList<file_ListItem>();

            List<String> hist_csv_list = new ArrayList<>();

            for (int i = 0; i < hist_csv_ary1 .length; i++) {

                if (hist_csv_ary1[i] != null && !hist_csv_ary1[i].equals("")) {

                    // ListItemインスタンス生成し追加。
                    Bitmap bmpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.file_info_icon);
                    set_List_tmp.add(new file_ListItem(bmpIcon, hist_csv_ary1[i]));
                    hist_csv_list.add(hist_csv_ary1[i]);
                } else {
                    //データなければループを抜ける
                    i = hist_csv_ary1.length;
                }
            }

            //リストを昇順にソート
            Collections.sort(hist_csv_list);

            int cnt = 0;
            for (String item : hist_csv_list) {
                hist_data_ary[cnt] = item;
                cnt = cnt + 1;

            }
        } else {
            hist_data_ary = hist_csv_ary1;
        }
        return hist_data_ary;
    }

    //☆新規作成ボタン
    public void set_new_file_icon_ClickListener(ImageButton new_file_icon1) {
        new_file_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getContext()).call_menu01_02_close();
            }
        });

    }

    //☆カテゴリ選択
    public void set_ctg_nm_note_ClickListener() {

        DatabaseHelper dbHelper = new DatabaseHelper(getContext());

        List<String> list = new ArrayList<>();
        // Column 3 holds the display name and column 0 the id parsed on selection.
        String[][] ctg_nm_ary = dbHelper.readData_ctg_mst(0);
        int ctg_nm_ary_len = ctg_nm_ary.length;

        //リスト（項目）
        list.add(getString(R.string.ctg_nm_all));
        for (int i = 0; i < ctg_nm_ary_len; i++) {
            String ctg_nm = ctg_nm_ary[i][3];
            if (ctg_nm != null && !ctg_nm.equals("")) {
                list.add(ctg_nm);
            }
        }

        //アイテムを追加します
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_02, list);
        set_ctg_nm_note.setAdapter(adapter);
        set_ctg_nm_note.setSelection(0);

        //スピナーの項目選択が変更された時(※カテゴリ名スピナー)
        set_ctg_nm_note.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View view, int pos, long id) {

                // Item 0 is the all entry added first, so item n maps to row n-1 of ctg_nm_ary:
                // picking item 2 reads the id in column 0 of row 1.
                int pos_tmp = pos - 1;
                if (pos_tmp < 0) {
                    //カテゴリ未設定
                    list_ctgid = 0;
                } else {
                    list_ctgid = Integer.parseInt(ctg_nm_ary[pos_tmp][0]);
                }
                set_ctg_nm_note.setSelection(pos);

                set_list();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });

    }

    /**** 一覧データ設定 ****/
    //一覧データ(メモデータ)
    public int set_list() {

        // Rebuilds the rows for the current mode and returns how many were added; for any other
        // mode_flg the previous list_data_ary is reused.
        if (mode_flg == 0) {
            //通常モードの場合
            list_data_ary = get_01_02_data_ary(list_ctgid);
        } else if (mode_flg == 31) {

            list_data_ary = get_03_01_data_ary();
        }

        int cnt = 0;
        // ListViewに表示させるListItemオブジェクトのArrayListを生成
        set_List = new ArrayList<file_ListItem>();

        /**一覧データ取得 **/

        for (int i = 0; i < list_data_ary.length; i++) {

            String file_nm = list_data_ary[i];

            // The sources pad with nulls, so the first null or empty entry ends the loop:
            // ["a","b",null,"c"] yields 2 rows.
            if (file_nm != null && !file_nm.equals("")) {

                // ListItemインスタンス生成し追加。
                Bitmap bmpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.file_info_icon);
                set_List.add(new file_ListItem(bmpIcon, file_nm));

                cnt = cnt + 1;

            } else {
                //データなければループを抜ける
                i = list_data_ary.length;
            }
        }
        /**ListViewに表示 **/

        // アダプタとListViewを紐付ける
        file_ListAdapter customListViewAdapter = new file_ListAdapter(getActivity(), R.layout.dialogfragment_menu01_02_list, set_List);

        // Each call attaches a new adapter and a new click listener, replacing the previous ones.
        listView =  (ListView) view.findViewById(R.id.listView1);
        //CHOICE_MODE_SINGLE CHOICE_MODE_MULTIPLE
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listView.setAdapter(customListViewAdapter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                String title = "";

                // A first tap only records the row, and a second tap on the same row opens its
                // title through call_menu01_07. Tapping row 2 sets position to 2, tapping it again
                // opens it, and tapping row 3 moves the selection.
                if (position == pos) {

                    file_ListItem listItem = (file_ListItem) ((ListView) parent).getItemAtPosition(position);
                    String file_nm_data = listItem.getTitle();

                    if (file_nm_data != null && !file_nm_data.equals("")) {
                        title = file_nm_data;
                        if (title != null && !title.equals("")) {
                            ((MainActivity) getContext()).call_menu01_07(title);

                        }
                    }
                }
                position = pos;
            }
        });

        // Highlights the tab that matches the mode.
        if (mode_flg == 0) {
            title_01_02_file_list.setBackgroundResource(R.drawable.tab_sel_on);
            title_01_02_hist_list.setBackgroundResource(R.drawable.tab_sel_off);
        } else {
            title_01_02_file_list.setBackgroundResource(R.drawable.tab_sel_off);
            title_01_02_hist_list.setBackgroundResource(R.drawable.tab_sel_on);
        }

        //昇順、降順 タイトル表示
        String[] option_ary = set_option.get_option(getContext());

        // The label follows the saved direction: 0 shows sort_text_01, 1 shows sort_text_02, and
        // other values leave the text unchanged.
        sort_flg = Integer.parseInt(option_ary[2]);

        if (sort_flg == 0) {
            set_sort_nm.setText(R.string.sort_text_01);

        } else if (sort_flg == 1) {
            set_sort_nm.setText(R.string.sort_text_02);

        }

        // onCreateView stores this count in list_add_cnt.
        return cnt;

    }

}
