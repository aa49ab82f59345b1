/*
 * A Parcelable holder of a count and a list of DATAARRAY_Images. It writes the int and then the
 * typed list, and reads them back in the same order.
 */
package com.ralrevan.talikhidmat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DATAARRAY_Container implements Parcelable
{
    public int total;
    public List<DATAARRAY_Images> images = new ArrayList<DATAARRAY_Images>();

    public DATAARRAY_Container() { }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(total);
        out.writeTypedList(images);
    }

    public static final Parcelable.Creator<DATAARRAY_Container> CREATOR = new Parcelable.Creator()
    {
        public DATAARRAY_Container createFromParcel(Parcel in) { return new DATAARRAY_Container(in); }

        public DATAARRAY_Container[] newArray(int size) { return new DATAARRAY_Container[size]; }
    };

    public final void readFromParcel(Parcel in)
    {
        total = in.readInt();
        // readTypedList fills the list that this() created in the Parcel constructor, so that
        // chaining must come before readFromParcel.
        in.readTypedList(images, DATAARRAY_Images.CREATOR);
    }

    public DATAARRAY_Container(Parcel in)
    {
        this();
        readFromParcel(in);
    }
}
