/*
 * Parcelable carrier for a picked picture, returned in the PictureSelectActivity result extra.
 * path is null unless cut is true, in which case path and uri both point at the saved cut file.
 */
package com.cocos.thirdlib.pictureselector;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The chosen picture: its Uri, and when it was cut, the path of the cut file.
 */
public class PictureBean implements Parcelable {
    private String path;
    private Uri uri;
    private boolean cut;

    public PictureBean(String path, Uri uri, boolean cut) {
        this.path = path;
        this.uri = uri;
        this.cut = cut;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (path, uri, then cut as one
     * byte), so changing either method alone breaks unparcelling.
     */
    protected PictureBean(Parcel in) {
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        cut = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isCut() {
        return cut;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        // The boolean travels as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (cut ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureBean> CREATOR = new Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel in) {
            return new PictureBean(in);
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };
}
