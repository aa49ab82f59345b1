package dialog;

import app.adapter.AlertDialogFragment;

/**
 * The app's alert dialog with a choice of two buttons, which can be made to close only through
 * them.
 */
public class ChoiceDialogFragment extends AlertDialogFragment {
	public ChoiceDialogFragment setDismissible(boolean dismissible) {
		setCancelable(dismissible);
		return this;
	}
}
