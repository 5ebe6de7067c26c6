/*
 * Wraps a single string so it can travel inside a Parcel, such as an Intent extra: writeToParcel
 * writes it and CREATOR rebuilds the object by reading it back.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.os.Parcel;
import android.os.Parcelable;

public class set_bitmap_file_obj implements Parcelable{
    public String mString;

    public set_bitmap_file_obj(String string) {
        mString = string;
    }

    @Override
    public int describeContents() {
        // 特殊なオブジェクト（FileDescriptore等）を保持しない場合は0
        return 0;
    }

    // フィールドの値をParcelに書き込む
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(mString);
    }

    // Parcelからオブジェクトを作成する
    public static final Parcelable.Creator<set_bitmap_file_obj> CREATOR = new Parcelable.Creator<set_bitmap_file_obj>() {
        @Override
        public set_bitmap_file_obj createFromParcel(Parcel in) {
            return new set_bitmap_file_obj(in);
        }

        @Override
        public set_bitmap_file_obj[] newArray(int size) {
            return new set_bitmap_file_obj[size];
        }
    };

    // コンストラクタ。Parcelからオブジェクトを再生成する
    private set_bitmap_file_obj(Parcel in) {
        // Reads the one string at the position writeToParcel wrote it; any added field needs the
        // same order on both sides.
        mString = in.readString();
    }

}
