/*
 * Shows a modal full-screen progress dialog with an animated vector loader that repeats without
 * end and an optional message. onCreateDialog builds the retained dialog and starts the animation.
 * onDismiss dismisses the dialog, clears its dismiss message and cancels cancelTask when it is an
 * HttpCall, then hands on to DialogFragment.
 */
package app.dialog;

import com.ralrevan.talikhidmat.R;
import http.HttpCall;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

public class ProgressAnimationDialogFragment extends DialogFragment {

	public String message;
	public int messageResId;
	public Dialog dialog;
	public TextView messageView;

	public Object cancelTask;

	public ProgressAnimationDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Retaining the instance keeps message and cancelTask across configuration changes.
		setRetainInstance(true);

		dialog  = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);

		// Set after requestFeature, which must come before content is added.
		dialog.setContentView(R.layout.progress_animation_dialog);

		// アニメーション設定（無限ループ）
		final AppCompatImageView loaderView = dialog.findViewById(R.id.loaderView);
		Drawable animation = loaderView.getDrawable();
		// Only an AnimatedVectorDrawable is animated; any other drawable stays static.
		if (animation instanceof AnimatedVectorDrawable) {
			AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) animation;
			// Each time an end is reported the callback starts the drawable again, which gives the
			// endless loop.
			animatedVectorDrawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
				@Override
				public void onAnimationEnd(Drawable drawable) {
					super.onAnimationEnd(drawable);
					animatedVectorDrawable.start();
				}
			});
			animatedVectorDrawable.start();
		}

		// TEXT
		if (messageResId != 0 || message != null ) {
			messageView = dialog.findViewById(R.id.loaderMessageView);

			if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setText(messageResId);
			}
		}

		return dialog;
	}

	public ProgressAnimationDialogFragment setMessage(String message) {
		this.message = message;
		return this;
	}

	/**
	 * Each step has its own try block so a failure does not stop the HTTP call from being
	 * cancelled, and super.onDismiss runs last.
	 */
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// ダイアログを閉じ、終了メッセージを削除
		try {
			dialogInterface.dismiss();
		} catch (Exception e ) {
		}
		try {
			if (this.getDialog() != null && this.getRetainInstance()) {
				this.getDialog().setDismissMessage(null);
			}
		} catch (Exception e) {
		}

		// Httpリクエストの停止
		try {
			if (cancelTask != null && cancelTask instanceof HttpCall) {
				HttpCall task = (HttpCall) cancelTask;
				task.cancel();
			}
		} catch (Exception e) {
		}

		super.onDismiss(dialogInterface);
	}
}
