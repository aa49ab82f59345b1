package com.ralrevan.talikhidmat;

import android.location.Address;
import android.location.Geocoder;

import java.util.Locale;

/**
 * Looks up the address of PAGE_My_Case_Map's shown point with the platform Geocoder and writes it
 * into the address line.
 */
public class LocationAddressRunnable implements Runnable
{

    public final PAGE_My_Case_Map parent;

    public LocationAddressRunnable(final PAGE_My_Case_Map parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        // Runs on a worker thread, as getFromLocation blocks on the network; the address line is
        // set back on the UI thread. Asks for at most one result. No match gives an empty line; an
        // exception, such as no geocoder service, keeps obtaining_address.
        try {
            parent.geocoder = new Geocoder(parent, Locale.getDefault());
            parent.addresses = parent.geocoder.getFromLocation(parent.latitude, parent.longitude, 1);
            String addressText = "";
            if (parent.addresses.size() > 0) {
                addressText = ((Address) parent.addresses.get(0)).getAddressLine(0);
            }
            final String result = addressText;
            parent.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    parent.addressText = result;
                    parent.addressView.setText(parent.addressText);
                }
            });
        } catch (Exception e) {

        }
    }
}
