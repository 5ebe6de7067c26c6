/*
 * Fills grid cells with task rows. For each cell, getView loads one row of sel_task_data_ary into
 * the shared DatabaseHelper_2 fields, then reads the title, text, file name, color and flags back
 * from them to style and fill a recycled cell. The cell count comes from setList but the data
 * comes from sel_task_data_ary, so the caller must assign that array with at least getCount() rows
 * before the grid asks for views. The constructor reads the general and paid display options once,
 * so option changes show only in a new adapter.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Fragment_task_GridAdapter extends BaseAdapter {

    common common = new common();
    /**
     * Assigned from outside after construction; getView indexes it by position.
     */
    String[][] sel_task_data_ary = null;
    String[] option_ary;
    /**
     * Element 0 gates the task icon: "0" hides it and "1" defers to option 25.
     */
    String[] paid_option_ary = new String[1];
    Context context = null;

    /**
     * A single helper reused for every row; its public fields hold whatever row set_task_col_data
     * loaded last.
     */
    DatabaseHelper DatabaseHelper_2;
    set_option set_option = new set_option();
    set_paid_option set_paid_option = new set_paid_option();
    private List<String> setList = new ArrayList<String>();
    private LayoutInflater inflater;
    private int layoutId;

    Fragment_task_GridAdapter(Context context, int layoutId, List<String> setList) {
        super();
        this.context = context;
        option_ary = set_option.get_option(context);
        paid_option_ary = set_paid_option.get_option(this.context);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        this.setList = setList;

        DatabaseHelper_2 = new DatabaseHelper(this.context);

    }

    @Override
    public int getCount() {
        return setList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Views are looked up once per inflated cell and reused through the tag.
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();

            holder.task_title = (TextView) view.findViewById(R.id.task_title);
            holder.task_text = (TextView) view.findViewById(R.id.task_text);
            holder.set_task_icon = (ImageView) view.findViewById(R.id.set_task_icon);
            holder.file_icon = (ImageView) view.findViewById(R.id.file_icon);
            holder.task_fusen = (ImageView) view.findViewById(R.id.task_fusen);

            holder.task_cl = (ImageView) view.findViewById(R.id.task_cl);
            holder.task_alm = (ImageView) view.findViewById(R.id.task_alm);

            holder.container = (LinearLayout) view.findViewById(R.id.container);

            holder.task_ll = (LinearLayout) view.findViewById(R.id.task_ll);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Must run before the field reads below, because they read this row back from the helper's
        // shared state.
        DatabaseHelper_2.set_task_col_data(this.sel_task_data_ary[position]);

        int fusen_flg = DatabaseHelper_2.fusen_flg;
        int remind_flg = DatabaseHelper_2.remind_flg;
        int task_flg = DatabaseHelper_2.task_flg;

        /*ヘッダー部*/

        String title = DatabaseHelper_2.title;
        String contact = DatabaseHelper_2.data;
        String file_nm = DatabaseHelper_2.file_nm;
        String file_color_str = String.valueOf(DatabaseHelper_2.color);
        // Sets common's color fields for this color value; the resource ids read below depend on
        // it.
        common.set_color(file_color_str);

        /**************
         * スタイル設定
         ***************/
        holder.container.setBackgroundColor(ContextCompat.getColor(context, common.tab_sel_off)); //縁取り

        //文字色（タイトル）
        holder.task_title.setTextColor(ContextCompat.getColor(context, common.color_text));

        //文字色・背景（タスク情報）
        holder.task_ll.setBackgroundColor(ContextCompat.getColor(context, common.tab_sel_off));
        holder.task_text.setTextColor(ContextCompat.getColor(context, common.color_text));

        //文字色・背景（編集項目）
        holder.task_text.setBackgroundColor(ContextCompat.getColor(context, common.color_edittext_bg));

        if (file_nm != null && !file_nm.equals("")) {
            holder.file_icon.setVisibility(View.VISIBLE);
        } else {
            holder.file_icon.setVisibility(View.GONE);
        }

        if (remind_flg == 1) {
            //アラーム設定アイコン表示
            holder.task_alm.setVisibility(View.VISIBLE);
        } else {
            //アラーム設定アイコン非表示
            holder.task_alm.setVisibility(View.GONE);
        }

        // Nothing here runs when the paid option is missing or empty.
        if (paid_option_ary != null && paid_option_ary[0] != null && !paid_option_ary[0].equals("")) {

            if (paid_option_ary[0].equals("0")) {
                holder.set_task_icon.setVisibility(View.GONE);

            } else if (paid_option_ary[0].equals("1")) {

                if (option_ary[25] != null && !option_ary[25].equals("")) {

                    // With option 25 at "0" the icon is shown, and set_task_icon is parsed as a
                    // drawable resource id, falling back to task_icon_img_00 when it is 0 or less.
                    if (option_ary[25].equals("0")) {
                        holder.set_task_icon.setVisibility(View.VISIBLE);

                        if (DatabaseHelper_2.set_task_icon != null) {
                            int task_icon = Integer.parseInt(DatabaseHelper_2.set_task_icon);

                            if (task_icon > 0) {
                                holder.set_task_icon.setImageResource(task_icon);
                            } else {
                                holder.set_task_icon.setImageResource(R.drawable.task_icon_img_00);
                            }
                        }
                    } else if (option_ary[25].equals("1")) {
                        holder.set_task_icon.setVisibility(View.GONE);
                    }
                } else {
                    holder.set_task_icon.setVisibility(View.GONE);
                }
            }
        }

        //行の高さと余白を取得
        float text_size = holder.task_text.getLineHeight();
        // The height fits four lines: (line height + the multiplier truncated to int) times 4,
        // plus vertical padding, plus 10 px. With line height 40, multiplier 1.0 and padding 8+8,
        // this gives (40+1)*4+16+10 = 190 px.
        float lineSpacingMultiplier =  holder.task_text.getLineSpacingMultiplier();
        float paddingAll = holder.task_text.getPaddingTop() + holder.task_text.getPaddingBottom();

        //LayoutParams取得
        ViewGroup.LayoutParams params = holder.task_text.getLayoutParams();

        //高さを設定（4行分）
        params.height = ((int)text_size + (int)lineSpacingMultiplier) * 4 + (int)paddingAll + 10;

        //高さを設定したLayoutParamsをTextViewに設定
        holder.task_text.setLayoutParams(params);

        /**************
         * 文字設定
         ***************/

        holder.task_title.setText(title);
        holder.task_text.setText(contact);

        return view;
    }
    /**
     * Caches a cell's child views; getView stores it as the cell's tag.
     */
    class ViewHolder {
        TextView task_title;
        TextView task_text;
        ImageView set_task_icon;
        ImageView file_icon;
        ImageView task_fusen;

        ImageView task_cl;
        ImageView task_alm;

        LinearLayout container;

        LinearLayout task_ll;
        LinearLayout task_icons;

    }
}
