package com.ralrevan.talikhidmat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One image attachment: id, path, thumbnail path and caption, in constructor order. The callers
 * read the same four values under a second name each: fileName is id, filePath and imageUrl are
 * path, fileDesc is caption. It goes through a Parcel (saved state, DATAARRAY_Container) and Java
 * serialization (the new-case draft).
 */
public class DATAARRAY_Images implements Parcelable, Serializable
{
    public String id, path, thumbPath, caption;
    public String fileName, filePath, imageUrl, fileDesc;

    public DATAARRAY_Images(String id, String path, String thumbPath, String caption)
    {
        this.id = this.fileName = id;
        this.path = this.filePath = this.imageUrl = path;
        this.thumbPath = thumbPath;
        setCaption(caption);
    }

    public DATAARRAY_Images(Parcel in)
    {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public void setCaption(String caption)
    {
        this.caption = this.fileDesc = caption;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(id);
        out.writeString(path);
        out.writeString(thumbPath);
        out.writeString(caption);
    }

    public static final Parcelable.Creator<DATAARRAY_Images> CREATOR = new Parcelable.Creator<DATAARRAY_Images>()
    {
        public DATAARRAY_Images createFromParcel(Parcel in) { return new DATAARRAY_Images(in); }

        public DATAARRAY_Images[] newArray(int size) { return new DATAARRAY_Images[size]; }
    };
}
