/*
 * Binds a list of file_ListItem entries to rows of a list view, showing each item's thumbnail and
 * title.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class file_ListAdapter extends ArrayAdapter<file_ListItem> {
	private int					   mResource;
	private List<file_ListItem>   mItems;
	private LayoutInflater		mInflater;

	public file_ListAdapter(Context context, int textViewResourceId, List<file_ListItem> objects) {
		super(context, textViewResourceId, objects);
		mResource = textViewResourceId;
		mItems = objects;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given, and otherwise inflates mResource with no
		// parent, so layout parameters on the layout's root are not applied.
		convertView = (convertView != null) ? convertView : mInflater.inflate(mResource, null);

		// position indexes the same list passed to the constructor, so that list must hold at
		// least position + 1 items.
		file_ListItem item = mItems.get(position);

		ImageView thumbnail = (ImageView)convertView.findViewById(R.id.file_info_icon);
		thumbnail.setImageBitmap(item.getThumbnail());

		TextView titleText = (TextView)convertView.findViewById(R.id.file_title);
		titleText.setText(item.getTitle());

		return convertView;

	}
}
