/*
 * A record of 61 public string fields, text01 to text61, that can travel both as a Parcelable and
 * through Java serialization. writeToParcel sends text01 to text57 one string at a time and the
 * last four as a single string array. The Parcel constructor reads them back in exactly that
 * sequence. Setters exist for only some fields; the rest can be assigned directly because every
 * field is public.
 */
package com.ralrevan.talikhidmat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Java serialization writes each String field by name through reflection, so it does not depend on
 * the hand-written order used by the Parcel path.
 */
public class DATAARRAY_General implements Parcelable, Serializable
{
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * A Parcel stores values without names, so this write order is the format. Each readString in
     * the Parcel constructor takes the next value. Moving, adding or dropping a field here without
     * the same change there shifts every later value onto the wrong field.
     */
    public void writeToParcel(Parcel out, int flags)
    {
        // writeString accepts null and readString returns it as null, so unset fields keep being
        // distinct from empty strings after a round trip.
        out.writeString(text01);
        out.writeString(text02);
        out.writeString(text03);
        out.writeString(text04);
        out.writeString(text05);
        out.writeString(text06);
        out.writeString(text07);
        out.writeString(text08);
        out.writeString(text09);
        out.writeString(text10);
        out.writeString(text11);
        out.writeString(text12);
        out.writeString(text13);
        out.writeString(text14);
        out.writeString(text15);
        out.writeString(text16);
        out.writeString(text17);
        out.writeString(text18);
        out.writeString(text19);
        out.writeString(text20);
        out.writeString(text21);
        out.writeString(text22);
        out.writeString(text23);
        out.writeString(text24);
        out.writeString(text25);
        out.writeString(text26);
        out.writeString(text27);
        out.writeString(text28);
        out.writeString(text29);
        out.writeString(text30);
        out.writeString(text31);
        out.writeString(text32);
        out.writeString(text33);
        out.writeString(text34);
        out.writeString(text35);
        out.writeString(text36);
        out.writeString(text37);
        out.writeString(text38);
        out.writeString(text39);
        out.writeString(text40);
        out.writeString(text41);
        out.writeString(text42);
        out.writeString(text43);
        out.writeString(text44);
        out.writeString(text45);
        out.writeString(text46);
        out.writeString(text47);
        out.writeString(text48);
        out.writeString(text49);
        out.writeString(text50);
        out.writeString(text51);
        out.writeString(text52);
        out.writeString(text53);
        out.writeString(text54);
        out.writeString(text55);
        out.writeString(text56);
        out.writeString(text57);
        // The last four fields travel as one four-element array. The reader allocates a String[4]
        // to receive them, so the length here and there must stay the same.
        out.writeStringArray(new String[] { text58, text59, text60, text61 });
    }

    /**
     * Android uses CREATOR to rebuild instances. createFromParcel defers to the Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<DATAARRAY_General> CREATOR = new Parcelable.Creator()
    {
        public DATAARRAY_General createFromParcel(Parcel in) { return new DATAARRAY_General(in); }

        public DATAARRAY_General[] newArray(int size) { return new DATAARRAY_General[size]; }
    };
    /**
     * text01 through text57 are parcelled one by one, in declaration order.
     */
    public String text01;
    public String text02;
    public String text03;
    public String text04;
    public String text05;
    public String text06;
    public String text07;
    public String text08;
    public String text09;
    public String text10;
    public String text11;
    public String text12;
    public String text13;
    public String text14;
    public String text15;
    public String text16;
    public String text17;
    public String text18;
    public String text19;
    public String text20;
    public String text21;
    public String text22;
    public String text23;
    public String text24;
    public String text25;
    public String text26;
    public String text27;
    public String text28;
    public String text29;
    public String text30;
    public String text31;
    public String text32;
    public String text33;
    public String text34;
    public String text35;
    public String text36;
    public String text37;
    public String text38;
    public String text39;
    public String text40;
    public String text41;
    public String text42;
    public String text43;
    public String text44;
    public String text45;
    public String text46;
    public String text47;
    public String text48;
    public String text49;
    public String text50;
    public String text51;
    public String text52;
    public String text53;

    public String text54;

    public String text55;
    public String text56;

    public String text57;

    /**
     * text58 to text61 are the four values carried together in the string array, not by individual
     * writeString calls.
     */
    public String text58;
    public String text59;
    public String text60;
    public String text61;

    /**
     * Leaves every field null until it is set.
     */
    public DATAARRAY_General() { }

    /**
     * Reads the fields in the same sequence writeToParcel wrote them. The Parcel must be
     * positioned at the start of this object's data.
     */
    public DATAARRAY_General(Parcel in)
    {
        text01 = in.readString();
        text02 = in.readString();
        text03 = in.readString();
        text04 = in.readString();
        text05 = in.readString();
        text06 = in.readString();
        text07 = in.readString();
        text08 = in.readString();
        text09 = in.readString();
        text10 = in.readString();
        text11 = in.readString();
        text12 = in.readString();
        text13 = in.readString();
        text14 = in.readString();
        text15 = in.readString();
        text16 = in.readString();
        text17 = in.readString();
        text18 = in.readString();
        text19 = in.readString();
        text20 = in.readString();
        text21 = in.readString();
        text22 = in.readString();
        text23 = in.readString();
        text24 = in.readString();
        text25 = in.readString();
        text26 = in.readString();
        text27 = in.readString();
        text28 = in.readString();
        text29 = in.readString();
        text30 = in.readString();
        text31 = in.readString();
        text32 = in.readString();
        text33 = in.readString();
        text34 = in.readString();
        text35 = in.readString();
        text36 = in.readString();
        text37 = in.readString();
        text38 = in.readString();
        text39 = in.readString();
        text40 = in.readString();
        text41 = in.readString();
        text42 = in.readString();
        text43 = in.readString();
        text44 = in.readString();
        text45 = in.readString();
        text46 = in.readString();
        text47 = in.readString();
        text48 = in.readString();
        text49 = in.readString();
        text50 = in.readString();
        text51 = in.readString();
        text52 = in.readString();
        text53 = in.readString();
        text54 = in.readString();
        text55 = in.readString();
        text56 = in.readString();
        text57 = in.readString();
        // readStringArray copies into the supplied array, whose length must equal the four that
        // were written. ary[0] to ary[3] then map back to text58 to text61 in the order they were
        // packed.
        String[] ary = new String[4];
        in.readStringArray(ary); text58 = ary[0]; text59 = ary[1]; text60 = ary[2]; text61 = ary[3];
    }
    /**
     * Each setter only assigns its field. There is no trimming, validation or null check, so
     * passing null stores null.
     */
    public void setText01(String var)
    {
        text01 = var;
    }

    public void setText02(String var)
    {
        text02 = var;
    }

    public void setText04(String var)
    {
        text04 = var;
    }

    public void setText05(String var)
    {
        text05 = var;
    }

    public void setText06(String var)
    {
        text06 = var;
    }

    public void setText07(String var)
    {
        text07 = var;
    }

    public void setText08(String var)
    {
        text08 = var;
    }

    public void setText09(String var)
    {
        text09 = var;
    }

    public void setText10(String var)
    {
        text10 = var;
    }

    public void setText11(String var)
    {
        text11 = var;
    }

    public void setText12(String var)
    {
        text12 = var;
    }

    public void setText13(String var)
    {
        text13 = var;
    }

    public void setText14(String var)
    {
        text14 = var;
    }

    public void setText16(String var)
    {
        text16 = var;
    }

    public void setText17(String var)
    {
        text17 = var;
    }

    public void setText18(String var)
    {
        text18 = var;
    }

    public void setText19(String var)
    {
        text19 = var;
    }

    public void setText23(String var)
    {
        text23 = var;
    }

    public void setText24(String var)
    {
        text24 = var;
    }

    public void setText25(String var)
    {
        text25 = var;
    }

    public void setText26(String var)
    {
        text26 = var;
    }

    public void setText27(String var)
    {
        text27 = var;
    }

    public void setText28(String var)
    {
        text28 = var;
    }

    public void setText29(String var)
    {
        text29 = var;
    }

    public void setText30(String var)
    {
        text30 = var;
    }

    public void setText31(String var)
    {
        text31 = var;
    }

    public void setText35(String var)
    {
        text35 = var;
    }

    public void setText36(String var)
    {
        text36 = var;
    }

    public void setText37(String var)
    {
        text37 = var;
    }

    public void setText38(String var)
    {
        text38 = var;
    }

    public void setText39(String var)
    {
        text39 = var;
    }

    public void setText40(String var)
    {
        text40 = var;
    }

    public void setText41(String var)
    {
        text41 = var;
    }

    public void setText44(String var)
    {
        text44 = var;
    }

    public void setText45(String var)
    {
        text45 = var;
    }

    public void setText46(String var)
    {
        text46 = var;
    }

    public void setText47(String var)
    {
        text47 = var;
    }

    public void setText48(String var)
    {
        text48 = var;
    }

    public void setText49(String var)
    {
        text49 = var;
    }

    public void setText50(String var)
    {
        text50 = var;
    }

    public void setText51(String var)
    {
        text51 = var;
    }

    public void setText52(String var)
    {
        text52 = var;
    }

    public void setText53(String var)
    {
        text53 = var;
    }

    public void setText54(String var)
    {
        text54 = var;
    }

    public void setText55(String var)
    {
        text55 = var;
    }

    public void setText56(String var)
    {
        text56 = var;
    }

    /**
     * text57 is the last field with its own writeString and readString. text58 to text61 have no
     * setters here.
     */
    public void setText57(String var)
    {
        text57 = var;
    }
}
