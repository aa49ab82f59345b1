package app.net;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.adapter.AlertDialogFragment;

/**
 * Tells a portal reply that is an error or a notice from one that is payload, and shows the former.
 * Payload: an empty body, XML (lists, records, options), HTML, JSON, and control texts whose status
 * starts with SUCCESS ("SUCCESS", "SUCCESS##SPLIT##id", "SUCCESS_WITH_LOGOUT##SPLIT##msg##ACTION##a").
 * Anything else is shown: the portal's errors and notices come as "STATUS##SPLIT##message" with
 * another status (e.g. "ERROR##SPLIT##Wrong password", "NOTICE##SPLIT##Reset link sent"), and the
 * message (up to any ##ACTION##) is shown; a plain text, such as a task's transport error, is shown
 * whole.
 */
public class ResponseDialogs {

	/**
	 * Returns true when the body was shown as an error or notice, so the caller stops; false when it
	 * is payload for the caller.
	 */
	public static boolean showResponse(Activity activity, String body) {
		String text = body == null ? "" : body.trim();
		String[] parts = text.split("##SPLIT##", 2);
		if (text.equals("") || "<{[".indexOf(text.charAt(0)) >= 0 || parts[0].trim().toUpperCase().startsWith("SUCCESS")) {
			return false;
		}
		AlertDialogFragment dialog = new AlertDialogFragment();
		dialog.setMessage(parts[parts.length - 1].split("##ACTION##")[0].trim());
		dialog.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "RESPONSE");
		return true;
	}
}
