/*
 * Rebuilds StreetViewPanoramaOptions from a Parcel in the SafeParcel format. createFromParcel
 * reads the object header to learn where the object ends, then reads fields until that position,
 * routing each one by its field id into a local. The locals start as null or 0, so any field
 * absent from the parcel keeps that default. newArray supplies typed arrays as the
 * Parcelable.Creator contract requires.
 */
package app.maps.streetview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewSource;

public final class StreetViewPanoramaOptionsCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position just past this object and bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        StreetViewPanoramaCamera camera = null;
        String panoramaId = null;
        LatLng position = null;
        Integer radius = null;
        StreetViewSource source = null;
        // byte-encoded options, named by their field ids
        byte flag6 = 0;
        byte flag7 = 0;
        byte flag8 = 0;
        byte flag9 = 0;
        byte flag10 = 0;
        // Fields may arrive in any order; each case reads exactly one field, which moves
        // dataPosition forward.
        while (parcel.dataPosition() < end) {
            // The header carries the field id, and the read helpers also take it to know how much
            // to read.
            int readFieldHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readFieldHeader)) {
                case 2:
                    // Example: a parcel holding only fields 3 and 6 yields a panoramaId and flag6.
                    // Camera, position, radius and source stay null, and flags 7 to 10 stay 0.
                    camera = (StreetViewPanoramaCamera) SafeParcelReader.createParcelable(parcel, readFieldHeader, StreetViewPanoramaCamera.CREATOR);
                    break;
                case 3:
                    panoramaId = SafeParcelReader.createString(parcel, readFieldHeader);
                    break;
                case 4:
                    position = (LatLng) SafeParcelReader.createParcelable(parcel, readFieldHeader, LatLng.CREATOR);
                    break;
                case 5:
                    // Kept as an Integer rather than an int, so an absent radius stays null.
                    radius = SafeParcelReader.readIntegerObject(parcel, readFieldHeader);
                    break;
                case 6:
                    flag6 = SafeParcelReader.readByte(parcel, readFieldHeader);
                    break;
                case 7:
                    flag7 = SafeParcelReader.readByte(parcel, readFieldHeader);
                    break;
                case 8:
                    flag8 = SafeParcelReader.readByte(parcel, readFieldHeader);
                    break;
                case 9:
                    flag9 = SafeParcelReader.readByte(parcel, readFieldHeader);
                    break;
                case 10:
                    flag10 = SafeParcelReader.readByte(parcel, readFieldHeader);
                    break;
                case 11:
                    source = (StreetViewSource) SafeParcelReader.createParcelable(parcel, readFieldHeader, StreetViewSource.CREATOR);
                    break;
                default:
                    // Unrecognised ids are stepped over instead of failing, so a parcel with extra
                    // fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, readFieldHeader);
                    break;
            }
        }
        // Checks that reading stopped exactly at end, so an overrun by a field is caught here.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order must match the StreetViewPanoramaOptions constructor: source, read as
        // field 11, is passed last, after the five flags.
        return new StreetViewPanoramaOptions(camera, panoramaId, position, radius, flag6, flag7, flag8, flag9, flag10, source);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Returns an array of nulls of the requested length, typed as StreetViewPanoramaOptions.
        return new StreetViewPanoramaOptions[i];
    }
}
