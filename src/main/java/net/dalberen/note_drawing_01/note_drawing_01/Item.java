/*
 * Record of a file id, name and text; unmatched Firebase fields are ignored.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Item {
    public int     fid;
    public String  file_nm;
    public String  text;
}
