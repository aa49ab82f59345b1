/*
 * Closes the dialog it is attached to when its button is pressed, leaving the image caption
 * unchanged.
 */
package app.adapter;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final CaptionClickListener captionListener;

    public CancelClickListener(CaptionClickListener captionListener) {
        this.captionListener = captionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
