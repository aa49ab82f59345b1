/*
 * Shows a modal progress dialog that neither the back key nor an outside touch can close. It
 * exposes its progress bar, message view and detail view so callers can update them while work
 * runs. The fragment is retained. onDestroyView leaves the dialog and cancelTask alone during a
 * configuration change, and otherwise dismisses the dialog and cancels an HttpCall task.
 */
package app.dialog;

import com.ralrevan.talikhidmat.R;
import http.HttpCall;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

	public String title;
	public ProgressBar progressBar;
	public TextView messageView;
	public TextView detailView;
	public Dialog dialog;

	public Object cancelTask;

	public ProgressDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setRetainInstance(true);

		// Back key is ignored
		dialog = new Dialog(getActivity()) {
			@Override
			public void onBackPressed() {
			}
		};

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.setContentView(R.layout.progress_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);

		// SETTING
		progressBar = dialog.findViewById(R.id.progress_bar);
		// These views are looked up once here and handed out by the getters below.
		messageView = dialog.findViewById(R.id.progressMessageView);
		detailView = dialog.findViewById(R.id.detailView);

		// OPEN
		dialog.show();
		return dialog;
	}

	// Get Objects
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public TextView getMessageView() {
		return messageView;
	}

	public TextView getDetailView() {
		return detailView;
	}

	// Setting
	public ProgressDialogFragment setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	public void onDestroyView() {
		// On a rotation isChangingConfigurations() is true, so the dialog stays up and the request
		// keeps running; when the activity finishes it is false, so both are stopped.
		boolean rotating = getActivity() != null && getActivity().isChangingConfigurations();

		try {
			if (!rotating) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}

		try {
			// Clearing the dismiss message keeps a retained dialog's dismissal from removing its
			// fragment.
			if (this.getDialog() != null && this.getRetainInstance()) {
				this.getDialog().setDismissMessage(null);
			}
			super.onDestroyView();
		} catch (Exception e) {
		}

		// Httpリクエストの停止
		try {
			if (!rotating && cancelTask != null && cancelTask instanceof HttpCall) {
				HttpCall task = (HttpCall) cancelTask;
				task.cancel();
			}
		} catch (Exception e) {
		}
	}
}
