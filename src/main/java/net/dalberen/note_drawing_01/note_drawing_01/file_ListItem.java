/*
 * Holds one row's thumbnail bitmap and title for file_ListAdapter, which reads them through
 * getThumbnail and getTitle.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.graphics.Bitmap;

public class file_ListItem {
	private Bitmap file_info_icon = null;
	private String mTitle = null;

	/**
	 * Leaves both fields null until the setters run.
	 */
	public file_ListItem() {
	}

	public file_ListItem(Bitmap mThumbnail, String title) {
		this.file_info_icon = mThumbnail;
		this.mTitle = title;
	}

	public void setThumbnail(Bitmap mThumbnail) {
		this.file_info_icon = mThumbnail;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public Bitmap getThumbnail() {
		return file_info_icon;
	}
	public String getTitle() {
		return mTitle;
	}
}
