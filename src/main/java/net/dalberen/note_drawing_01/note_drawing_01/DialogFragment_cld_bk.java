/*
 * Shows a list of cloud backup entries passed in through file_ary and lets the user restore or
 * delete one of them. Each row of file_ary holds an id, a number, a file name and a message in
 * columns 0 to 3. Only the names are listed, stopping at the first empty one, so list positions
 * match row indices. Tapping a row stores its index in position, and the restore and delete
 * buttons act on that row and then dismiss. Delete removes the entry through cld_bk_db.del_data;
 * restore shows a message naming the file.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DialogFragment_cld_bk extends DialogFragment {

    Dialog dialog;
    ImageButton list_close_btn;
    Button cld_bk_delete;
    Button cld_bk_restore;

    /**
     * -1 means nothing is selected; it is reset in onCreateDialog so a rebuilt dialog starts
     * without a selection.
     */
    int position = -1;
    /**
     * Must be filled by the caller before the dialog is built; the buttons index it directly with
     * position.
     */
    String[][] file_ary = null;

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //ダイアログ表示処理
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_cld_bk);

        int dl_width = (int) (getResources().getDisplayMetrics().widthPixels * define.DIALOG_WSIZE_W);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = dl_width;
        dialog.getWindow().setAttributes(wmlp);

        List<String> itemList = new ArrayList<String>();

        cld_bk_restore = dialog.findViewById(R.id.cld_bk_restore);
        cld_bk_restore = dialog.findViewById(R.id.cld_bk_restore);
        cld_bk_delete = dialog.findViewById(R.id.cld_bk_delete);

        position = -1;
        // 空のファイル名が現れるまでリストに追加
        // file_ary is lost when Android builds the dialog again (e.g. turned): the list is empty then.
        for(int i=0;file_ary != null && i<file_ary.length;i++) {
            String file_nm = file_ary[i][2];
            if(file_nm != null && !file_nm.equals("")) {
                itemList.add(file_nm);//要素lに項目をセットする。
            }else{
                // Setting i to the length ends the loop at the first null or empty name. For names
                // a, b, "", c only a and b are listed, and c can never be chosen.
                i = file_ary.length;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dialogfragment_cld_bk_list, itemList);

        // ListViewのインスタンスを生成
        final ListView listView = (ListView) dialog.findViewById(R.id.listView1);
        // The list allows a single choice, but the selection is tracked in position rather than
        // read back from the list.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // アダプターを設定
        listView.setAdapter(adapter);

        // リスナーを登録
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Rows are added in order with none skipped before the stop, so pos is also the
                // row index in file_ary.
                position = pos;
            }
        });

        cld_bk_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no row tapped the button only dismisses. Columns 0 and 1 go through
                // Integer.parseInt, so they must hold decimal integers or a NumberFormatException
                // is thrown.
                if(position >=0) {
                    int _id = Integer.parseInt(file_ary[position][0]);
                    int number = Integer.parseInt(file_ary[position][1]);
                    String file_nm = file_ary[position][2];
                    String file_msg = file_ary[position][3];

                    MainActivity MainActivity = (MainActivity) (Activity) getContext();

                    String msg_text = "(" + file_nm + ")" + getString(R.string.msg_009);
                    Toast.makeText(getActivity(), msg_text, Toast.LENGTH_LONG).show();

                }

                dismiss();

            }
        });

        cld_bk_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position >=0) {
                    int _id = Integer.parseInt(file_ary[position][0]);
                    int number = Integer.parseInt(file_ary[position][1]);
                    String file_nm = file_ary[position][2];
                    String file_msg = file_ary[position][3];

                    // Delete requires the host activity to be an Activity_GoogleSignIn. The entry
                    // is selected by its google_uid together with the row's number column.
                    Activity_GoogleSignIn Activity_GoogleSignIn = (Activity_GoogleSignIn) (Activity) getContext();

                    cld_bk_db cld_bk_db = new cld_bk_db();
                    cld_bk_db.del_data(Activity_GoogleSignIn.google_uid,number); //db削除

                    String msg_text = "(" + file_nm + ")" + getString(R.string.msg_004);
                    Toast.makeText(getActivity(), msg_text, Toast.LENGTH_LONG).show();
                }
                dismiss();

            }
        });
        // ダイアログ表示処理 end
        /*****************×ボタン処理*******************/
        list_close_btn = dialog.findViewById(R.id.list_close_btn);
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment_cld_bk.this.dismiss(); //ダイアログを閉じる
            }
        });

        // ×ボタン処理 end *****************************/
        return dialog;
    }

}
