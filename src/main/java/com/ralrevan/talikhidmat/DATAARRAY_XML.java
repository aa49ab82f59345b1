package com.ralrevan.talikhidmat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One list row built from a parsed reply, passed between screens as the parcelable "items" extra.
 * The first argument of every constructor is showArrow; the letters k to r hold the 2nd to 9th
 * arguments of the 5- and 9-argument forms, which FollowUpAdapter, PAGE_Chat and the map
 * search read by letter. Fields no constructor fills stay null.
 */
public class DATAARRAY_XML implements Parcelable
{
    public String showArrow, title, subtitle, detail, status, remark, description, date, name, type, key;
    public String id, caseId, isOldCase, jsonData, attachments;
    public String primaryPhone, secondaryPhone, firstNumber, secondNumber;
    public String rsId, raId, agId, agName, adId, adName, auId, auName, aoId;
    public String k, l, m, n, o, p, q, r;

    public DATAARRAY_XML() { }

    /** Geolocation, emergency and feedback rows: text, subtitle and two numbers (or lng/lat). */
    public DATAARRAY_XML(String showArrow, String title, String subtitle, String primaryPhone, String secondaryPhone)
    {
        this.showArrow = showArrow;
        this.title = k = title;
        this.subtitle = l = subtitle;
        this.primaryPhone = m = primaryPhone;
        this.secondaryPhone = n = secondaryPhone;
    }

    /** Emergency child rows of PAGE_Browse_Emergency: name and two numbers (the last is unused). */
    public DATAARRAY_XML(String showArrow, String title, String subtitle, String firstNumber, String secondNumber, String unused)
    {
        this.showArrow = showArrow;
        this.title = title;
        this.subtitle = subtitle;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
    }

    /** Agency office rows: address, phone, fax, website, email, id. */
    public DATAARRAY_XML(String showArrow, String title, String subtitle, String detail, String status, String remark, String id)
    {
        this.showArrow = showArrow;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.status = status;
        this.remark = remark;
        this.id = id;
    }

    /** Case rows: date, case no, status text, status colour, message, case id, is_old_case. */
    public DATAARRAY_XML(String showArrow, String title, String subtitle, String detail, String status, String remark, String caseId, String isOldCase)
    {
        this(showArrow, title, subtitle, detail, status, remark, null);
        this.caseId = caseId;
        this.isOldCase = isOldCase;
    }

    /**
     * Agency category rows (name, order, key) and chat rows: k row type ("2" = own), l title or
     * date, m message, n sender, o file URL (or the attachment JSON), p file name, q size in bytes,
     * r mime type.
     */
    public DATAARRAY_XML(String showArrow, String k, String l, String m, String n, String o, String p, String q, String r)
    {
        this.showArrow = showArrow;
        this.title = this.k = k;
        this.date = this.l = l;
        this.key = this.type = this.m = m;
        this.name = this.n = n;
        this.attachments = this.o = o;
        this.p = p;
        this.q = q;
        this.r = r;
    }

    /** Agency and locality rows of PAGE_Search: name, id and the branch JSON (or raw entry). */
    public DATAARRAY_XML(String showArrow, String title, String id, String a4, String a5, String a6, String a7, String a8,
                         String a9, String a10, String a11, String a12, String a13, String jsonData)
    {
        this.showArrow = showArrow;
        this.title = this.name = title;
        this.id = id;
        this.jsonData = jsonData;
    }

    /** Agency rows of PAGE_Browse_Agencies: name, id and the branch JSON. */
    public DATAARRAY_XML(String showArrow, String title, String id, String a4, String a5, String a6, String a7, String a8,
                         String a9, String a10, String a11, String a12, String a13, String a14, String a15, String jsonData)
    {
        this(showArrow, title, id, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, jsonData);
    }

    /** Assignment rows: agency, officer, status text, status colour, two labels, an unused label, then the ids. */
    public DATAARRAY_XML(String showArrow, String title, String subtitle, String detail, String status, String remark,
                         String description, String statusLabel, String rsId, String raId, String agId, String agName,
                         String adId, String adName, String auId, String auName, String aoId)
    {
        this(showArrow, title, subtitle, detail, status, remark, null);
        this.description = description;
        this.rsId = rsId;
        this.raId = raId;
        this.agId = agId;
        this.agName = agName;
        this.adId = adId;
        this.adName = adName;
        this.auId = auId;
        this.auName = auName;
        this.aoId = aoId;
    }

    public int describeContents()
    {
        return 0;
    }

    // The Parcel constructor reads the fields back in this same order.
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeStringArray(new String[] { showArrow, title, subtitle, detail, status, remark, description, date, name, type, key,
                id, caseId, isOldCase, jsonData, attachments, primaryPhone, secondaryPhone, firstNumber, secondNumber,
                rsId, raId, agId, agName, adId, adName, auId, auName, aoId, k, l, m, n, o, p, q, r });
    }

    public DATAARRAY_XML(Parcel in)
    {
        String[] v = in.createStringArray();
        int i = 0;
        showArrow = v[i++]; title = v[i++]; subtitle = v[i++]; detail = v[i++]; status = v[i++]; remark = v[i++];
        description = v[i++]; date = v[i++]; name = v[i++]; type = v[i++]; key = v[i++];
        id = v[i++]; caseId = v[i++]; isOldCase = v[i++]; jsonData = v[i++]; attachments = v[i++];
        primaryPhone = v[i++]; secondaryPhone = v[i++]; firstNumber = v[i++]; secondNumber = v[i++];
        rsId = v[i++]; raId = v[i++]; agId = v[i++]; agName = v[i++]; adId = v[i++]; adName = v[i++];
        auId = v[i++]; auName = v[i++]; aoId = v[i++];
        k = v[i++]; l = v[i++]; m = v[i++]; n = v[i++]; o = v[i++]; p = v[i++]; q = v[i++]; r = v[i++];
    }

    public static final Parcelable.Creator<DATAARRAY_XML> CREATOR = new Parcelable.Creator<DATAARRAY_XML>()
    {
        public DATAARRAY_XML createFromParcel(Parcel in) { return new DATAARRAY_XML(in); }

        public DATAARRAY_XML[] newArray(int size) { return new DATAARRAY_XML[size]; }
    };
}
