/*
 * Parcelable folder record. writeToParcel writes the name and then the path list, and CREATOR
 * reads them back in the same order, so the two must stay matched.
 */
package com.melvevan.image;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹：文件夹名和其中图片的路径列表。
 * 以Parcelable放入Bundle传给ImgsActivity。
 */
public class FileTraversal implements Parcelable {

	public String filename;// 所属文件夹名
	public List<String> filecontent = new ArrayList<String>();// 图片路径

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeStringList(filecontent);
	}

	public static final Parcelable.Creator<FileTraversal> CREATOR = new Parcelable.Creator<FileTraversal>() {

		@Override
		public FileTraversal createFromParcel(Parcel source) {
			FileTraversal ft = new FileTraversal();
			ft.filename = source.readString();
			// createStringArrayList replaces the default empty list with a new ArrayList of the
			// written paths.
			ft.filecontent = source.createStringArrayList();
			return ft;
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
