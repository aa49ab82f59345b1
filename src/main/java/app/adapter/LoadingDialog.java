package app.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import http.HttpCall;

/**
 * Progress dialog with a message, shown while a portal request runs. When the user cancels it (back
 * key, once setCancelable(true)), it cancels the task it was given, which then answers no callback.
 */
public class LoadingDialog extends DialogFragment {
	public String message;
	public int messageRes;
	public HttpCall task;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Kept across a configuration change, as the app's other dialogs are, so the page that
		// showed it can still dismiss it when its reply arrives.
		setRetainInstance(true);
		ProgressDialog dialog = new ProgressDialog(requireActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(message != null ? message : messageRes != 0 ? getString(messageRes) : "");
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (task != null) {
			task.cancel();
		}
		super.onCancel(dialog);
	}

	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	public void setMessage(int messageRes) {
		this.messageRes = messageRes;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTask(HttpCall task) {
		this.task = task;
	}
}
