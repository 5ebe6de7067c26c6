/*
 * Opens the pen type dialog from its layout on a transparent window; no listeners are attached
 * here, so its views do only what the layout itself declares.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DialogFragment_note_canvas_pen_type extends DialogFragment {

    common common = new common();
    set_option set_option = new set_option();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_note_canvas_pen_type);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

}
