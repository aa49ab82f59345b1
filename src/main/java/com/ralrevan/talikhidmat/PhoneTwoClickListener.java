/*
 * Dials the second number of the record at `position` in the outer listener's list, reading it at
 * tap time, and trims it before passing it to the screen's dialNumber.
 */
package com.ralrevan.talikhidmat;

import android.view.View;

public class PhoneTwoClickListener implements View.OnClickListener
{
    public final ItemClickDialogListener outer;
    public final int position;

    public PhoneTwoClickListener(ItemClickDialogListener host, int id)
    {
        outer = host;
        position = id;
    }

    //onclick
    @Override
    public void onClick(View v)
    {
        outer.search.dialNumber(((DATAARRAY_XML) outer.records.get(position)).secondaryPhone.trim());
    }
}
