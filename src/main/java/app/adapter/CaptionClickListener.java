/*
 * Handles a tap on an image caption in the picker grid. Outside selection mode it opens an
 * edit-text dialog prefilled with the caption, whose cancel button only dismisses and whose rename
 * button writes the typed text back. In selection mode it toggles the tapped attachment's id in
 * the fragment's selected list, shows the new count in the action-mode title and refreshes the
 * shared static adapter.
 */
package app.adapter;

import android.view.View;

import com.ralrevan.talikhidmat.DATAARRAY_Images;
import com.ralrevan.talikhidmat.R;

public class CaptionClickListener implements View.OnClickListener {
    public final ImagePickerFragment.ImageGridAdapter adapter;
    public final DATAARRAY_Images image;
    public final int position;

    public CaptionClickListener(ImagePickerFragment.ImageGridAdapter adapter, DATAARRAY_Images image, int position) {
        this.adapter = adapter;
        this.image = image;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.picker.inSelectionMode) {

            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setShowEditText(true);
            dialog.setHintRes(R.string.dialog_imageCaptionPlaceholder);
            dialog.setText2("" + image.caption);
            // The slots are crossed on purpose of wiring: the positive button carries the cancel
            // text and only dismisses, while the negative button carries the rename action.
            dialog.setPositiveButton(adapter.picker.getString(R.string.dialog_cancel), new CancelClickListener(this));
            dialog.setNegativeButton(adapter.picker.getString(R.string.dialog_rename), new RenameClickListener(this, dialog));
            dialog.show(adapter.picker.getActivity().getSupportFragmentManager(), "");

        } else {
            // The id is read from the activity's attachments at the stored position rather than
            // from image, so the position must still match the list when the tap happens.
            if (!adapter.picker.selectedImages.contains(((DATAARRAY_Images) adapter.picker.caseActivity.attachments.get(position)).id)) {
                adapter.picker.selectedImages.add(((DATAARRAY_Images) adapter.picker.caseActivity.attachments.get(position)).id);
            } else {
                adapter.picker.selectedImages.remove(((DATAARRAY_Images) adapter.picker.caseActivity.attachments.get(position)).id);
            }
            adapter.picker.actionMode.setTitle(adapter.picker.selectedImages.size() + " " + adapter.picker.getString(R.string.selected));
            ImagePickerFragment.gridAdapter.notifyDataSetChanged();
        }
    }
}
