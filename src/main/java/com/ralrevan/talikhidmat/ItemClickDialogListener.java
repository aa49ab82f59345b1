/*
 * Shows a phone-number dialog when a row of the emergency contact list is tapped. The tapped
 * position indexes `records`, whose entries are cast to DATAARRAY_XML, and `search` is the screen
 * that owns the dialog and places the call. Each number the record holds gets a
 * PhoneOneClickListener or PhoneTwoClickListener. Those listeners keep a reference to this object
 * and the position, and read the number from the same list when tapped.
 */
package com.ralrevan.talikhidmat;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ItemClickDialogListener implements AdapterView.OnItemClickListener
{
    /**
     * Screen used as the dialog's context and, through the phone listeners, as the target of
     * dialNumber.
     */
    public final PAGE_Search search;
    /**
     * Rows backing the list, in adapter order, so a click position indexes this list directly;
     * each entry must be a DATAARRAY_XML or the casts below throw.
     */
    public final List records;

    public ItemClickDialogListener(PAGE_Search search, List records)
    {
        this.search = search;
        this.records = records;
    }

    //item click listener
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // A row with neither number opens nothing; with only one number the dialog still opens and
        // the missing side shows "-".
        if(((DATAARRAY_XML) records.get(position)).secondaryPhone == null && ((DATAARRAY_XML) records.get(position)).primaryPhone == null) { return; }

        //container dialog
        final Dialog dialog = new Dialog(search);
        // requestFeature must be called before setContentView, or the window rejects it, so this
        // order is required.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_emergency_contacts);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not close the dialog; it is closed by back or by controls in the
        // layout.
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout button;

        //show both phone buttons
        button = (RelativeLayout) dialog.findViewById(R.id.button_phone_1);
        button.setVisibility(RelativeLayout.VISIBLE);
        button = (RelativeLayout) dialog.findViewById(R.id.button_phone_2);
        button.setVisibility(RelativeLayout.VISIBLE);

        if(((DATAARRAY_XML) records.get(position)).primaryPhone != null)
        {
            TextView titleOneLabel = (TextView) dialog.findViewById(R.id.label_phone_1);
            titleOneLabel.setText(((DATAARRAY_XML) records.get(position)).primaryPhone.trim());

            button = (RelativeLayout) dialog.findViewById(R.id.button_phone_1);
            // The listener gets the position, not the number, and reads the record again when
            // tapped.
            button.setOnClickListener(new PhoneOneClickListener(this, position));
        }
        else
        {
            TextView titleOneLabel = (TextView) dialog.findViewById(R.id.label_phone_1);
            // No click listener is set in this branch, so the visible button does nothing when
            // tapped.
            titleOneLabel.setText("-");
        }

        if(((DATAARRAY_XML) records.get(position)).secondaryPhone != null)
        {
            TextView titleTwoLabel = (TextView) dialog.findViewById(R.id.label_phone_2);
            titleTwoLabel.setText(((DATAARRAY_XML) records.get(position)).secondaryPhone.trim());

            button = (RelativeLayout) dialog.findViewById(R.id.button_phone_2);
            button.setOnClickListener(new PhoneTwoClickListener(this, position));
        }
        else
        {
            TextView titleTwoLabel = (TextView) dialog.findViewById(R.id.label_phone_2);
            titleTwoLabel.setText("-");
        }

        //show
        dialog.show();
    }
}
