package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.Context;

import java.util.List;

/**
 * Grid counterpart of file_ListAdapter: one cell per item (thumbnail and name). The caller reads the
 * names from its own file_nm_ary (parallel, but longer), so the count comes from the item list.
 */
public class GridAdapter_convas_img extends file_ListAdapter {

    public GridAdapter_convas_img(Context context, int textViewResourceId, List<file_ListItem> objects, String[] file_nm_ary) {
        super(context, textViewResourceId, objects);
    }
}
