/*
 * Saves the text typed into the caption dialog as the caption of the attachment at the caption
 * listener's stored position, then refreshes the grid and closes the dialog.
 */
package app.adapter;

import android.content.DialogInterface;

import com.ralrevan.talikhidmat.DATAARRAY_Images;

public class RenameClickListener implements DialogInterface.OnClickListener {
    public final CaptionClickListener captionListener;
    public final AlertDialogFragment dialog;

    public RenameClickListener(CaptionClickListener captionListener, AlertDialogFragment dialog) {
        this.captionListener = captionListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ((DATAARRAY_Images) captionListener.adapter.picker.caseActivity.attachments.get(captionListener.position)).setCaption("" + dialog.editText.getText());
        // The static adapter is refreshed so the grid redraws the new caption text.
        ImagePickerFragment.gridAdapter.notifyDataSetChanged();
        dialogInterface.dismiss();
    }
}
