/*
 * Builds a full-screen alert dialog with a transparent background from public fields that are set
 * before it is shown: an optional icon, title, message, up to two edit texts, three buttons and a
 * list. onCreateDialog reads those fields once and shows or hides each view of dialog_alert. It
 * wires button and list clicks to the stored DialogInterface listeners, passing the dialog itself,
 * so later field changes do not reach the views. The instance is retained, and onDestroyView
 * dismisses the dialog and cancels cancelTask when it is an HttpCall.
 */
package app.dialog;

import http.HttpCall;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralrevan.talikhidmat.R;

public class AlertDialogFragment extends DialogFragment {

	/**
	 * Rows for the fallback single-choice list and for the multi-choice list; clicks on either go
	 * to secondListListener.
	 */
	public CharSequence[] singleItems;
	/**
	 * Rows of the first list, used only when isMultiChoice is false; it takes priority over
	 * singleItems, and clicks go to firstListListener.
	 */
	public CharSequence[] items;
	public DialogInterface.OnClickListener firstListListener;
	public DialogInterface.OnClickListener secondListListener;
	/**
	 * Any value above -1 is pre-checked, so the default of 0 checks the first row unless it is set
	 * to -1.
	 */
	public int checkedItem;
	/**
	 * Positions as decimal strings, for example {"0", "", "2"} checks rows 0 and 2; empty entries
	 * are skipped, and non-numeric ones make Integer.parseInt throw.
	 */
	public String[] checkedItems;
	public boolean isMultiChoice = false;
	/**
	 * Picks only the row layout (single_choice or single_choice2 when true, double_choice
	 * otherwise); the choice mode comes from isMultiChoice.
	 */
	public boolean singleChoice;

	/**
	 * For each resource id below, 0 means unset, and a non-null string field takes precedence over
	 * its id.
	 */
	public int iconResId;
	public int titleResId;
	public String title;
	public String message;
	public int messageResIdAlt;

	public String positiveText;
	public String neutralText;
	public String negativeText;
	public DialogInterface.OnClickListener neutralListener;
	public DialogInterface.OnClickListener positiveListener;
	public DialogInterface.OnClickListener negativeListener;

	/**
	 * Passed as the DialogInterface argument to every button and list listener.
	 */
	public Dialog dialog;
	public TextView titleView;
	public TextView messageView;
	public Button neutralButton;
	public Button positiveButton;
	public Button negativeButton;
	public EditText firstEditText;
	public boolean firstEditEnabled;
	public EditText secondEditText;
	public boolean secondEditEnabled;
	/**
	 * The hint and text fields feed both edit texts, so two enabled fields start with identical
	 * content.
	 */
	public int hintResId;
	public String hint;
	public int textResId;
	public String text;

	/**
	 * Cancelled in onDestroyView only if it is an HttpCall; objects of any other type are ignored.
	 */
	public Object cancelTask;

	public AlertDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Keeps this instance across configuration changes, so the public fields survive even
		// though none are written to the Bundle.
		setRetainInstance(true);

		dialog  = new Dialog(getActivity());
		// Window features must be requested before setContentView below, or Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.setContentView(R.layout.dialog_alert);
		// A transparent window background lets the layout's own background show as the dialog's
		// shape.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		// ICON
		if (iconResId != 0) {
			((ImageView) dialog.findViewById(R.id.iconView)).setImageResource(iconResId);
		} else {
			((ImageView) dialog.findViewById(R.id.iconView)).setVisibility(View.GONE);
		}
		// TITLE
		if (titleResId != 0 || title != null) {
			((LinearLayout) dialog.findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
			// titleView stays null when neither title nor titleResId is set.
			titleView = dialog.findViewById(R.id.titleView);
			if (title != null) {
				titleView.setText(title);
			} else {
				titleView.setText(titleResId);
			}
		}
		// MESSAGE
		if ( messageResIdAlt != 0 || message != null ) {
			((ScrollView) dialog.findViewById(R.id.contentView)).setVisibility(View.VISIBLE);
			((TextView) dialog.findViewById(R.id.messageView)).setVisibility(View.VISIBLE);
			// messageView stays null when no message is set.
			messageView = dialog.findViewById(R.id.messageView);
			if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setText(messageResIdAlt);
			}
		} else {
			((TextView) dialog.findViewById(R.id.messageView)).setVisibility(View.GONE);
		}
		// EDITTEXT
		if (firstEditEnabled) {
			((ScrollView) dialog.findViewById(R.id.contentView)).setVisibility(View.VISIBLE);
			((EditText) dialog.findViewById(R.id.firstEditText)).setVisibility(View.VISIBLE);
			firstEditText = dialog.findViewById(R.id.firstEditText);
			if (textResId != 0 || text != null ) {
				if (text != null) {
					firstEditText.setText(text);
				} else {
					firstEditText.setText(textResId);
				}
			}
			if (hintResId != 0 || hint != null ) {
				if (hint != null) {
					firstEditText.setHint(hint);
				} else {
					firstEditText.setHint(hintResId);
				}
			}
		} else {
			((EditText) dialog.findViewById(R.id.firstEditText)).setVisibility(View.GONE);
		}
		if (secondEditEnabled) {
			((ScrollView) dialog.findViewById(R.id.contentView)).setVisibility(View.VISIBLE);
			((EditText) dialog.findViewById(R.id.secondEditText)).setVisibility(View.VISIBLE);
			secondEditText = dialog.findViewById(R.id.secondEditText);
			// Uses the same text and hint fields as the first edit text.
			if (textResId != 0 || text != null ) {
				if (text != null) {
					secondEditText.setText(text);
				} else {
					secondEditText.setText(textResId);
				}
			}
			if (hintResId != 0 || hint != null ) {
				if (hint != null) {
					secondEditText.setHint(hint);
				} else {
					secondEditText.setHint(hintResId);
				}
			}
		} else {
			((EditText) dialog.findViewById(R.id.secondEditText)).setVisibility(View.GONE);
		}
		// BUTTON
		if (positiveText != null) {
			((LinearLayout) dialog.findViewById(R.id.button_container)).setVisibility(View.VISIBLE);
			positiveButton = dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveText);
			// Without a listener the button is shown but does nothing; a click never dismisses the
			// dialog by itself, so the listener must do so.
			if (positiveListener != null) {
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener receives the BUTTON_POSITIVE constant as its which
						// argument.
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
		} else {
			// Hiding one button leaves button_container as it is; the container is made visible by
			// any button that has text.
			dialog.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}
		if (negativeText != null) {
			((LinearLayout) dialog.findViewById(R.id.button_container)).setVisibility(View.VISIBLE);
			negativeButton = dialog.findViewById(R.id.negativeButton);
			negativeButton.setText(negativeText);
			if (negativeListener != null) {
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
		} else {
			dialog.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		}
		if (neutralText != null) {
			((LinearLayout) dialog.findViewById(R.id.button_container)).setVisibility(View.VISIBLE);
			neutralButton = dialog.findViewById(R.id.neutralButton);
			neutralButton.setText(neutralText);
			if (neutralListener != null) {
				neutralButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
					}
				});
			}
		} else {
			dialog.findViewById(R.id.neutralButton).setVisibility(View.GONE);
		}
		// LIST
		if (isMultiChoice == false) {
			// If both items and singleItems are set, only items is shown here.
			if (items != null) {
				ListView listItem = (ListView) dialog.findViewById(R.id.list_view);
				listItem.setVisibility(View.VISIBLE);
				ArrayAdapter<CharSequence> adapter;
				if (singleChoice) {
					adapter = new ArrayAdapter<CharSequence>(
							getActivity(),
							R.layout.single_choice,
							R.id.TextView01,
							items);
				} else {
					adapter = new ArrayAdapter<CharSequence>(
							getActivity(),
							R.layout.double_choice,
							R.id.TextView01,
							items);
				}
				adapter.setNotifyOnChange(true);
				listItem.setAdapter(adapter);
				listItem.setItemsCanFocus(false);
				listItem.setFadingEdgeLength(4);
				// Choice mode is single whatever singleChoice says.
				listItem.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// PUT SELECTED ITEM
				if (checkedItem > -1) {
					String curstr = "";
					curstr += checkedItem;
					listItem.setItemChecked(checkedItem, true);
					listItem.setSelected(true);
					listItem.smoothScrollToPosition(checkedItem);
				}
				if (items != null) {
					listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The which argument here is the row position, not a BUTTON_*
							// constant.
							firstListListener.onClick(dialog, position);
						}
					});
				}
			} else if (singleItems != null) {
				ListView listItem = (ListView) dialog.findViewById(R.id.list_view);
				listItem.setVisibility(View.VISIBLE);
				ArrayAdapter<CharSequence> adapter;
				if (singleChoice) {
					adapter = new ArrayAdapter<CharSequence>(
							getActivity(),
							R.layout.single_choice2,
							R.id.TextView01,
							singleItems);
				} else {
					adapter = new ArrayAdapter<CharSequence>(
							getActivity(),
							R.layout.double_choice,
							R.id.TextView01,
							singleItems);
				}
				adapter.setNotifyOnChange(true);
				listItem.setAdapter(adapter);
				listItem.setItemsCanFocus(false);
				listItem.setFadingEdgeLength(4);
				listItem.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// PUT SELECTED ITEM
				if (checkedItem > -1) {
					listItem.setItemChecked(checkedItem, true);
					listItem.setSelected(true);
					listItem.smoothScrollToPosition(checkedItem);
				}
				if (singleItems != null) {
					listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							secondListListener.onClick(dialog, position);
						}
					});
				}
			}
		} else {
			// The multi-choice list appears only when checkedItems and singleItems are non-null,
			// even if they are empty. Its rows come from singleItems.
			if (checkedItems != null && singleItems != null) {
				ListView listItem = (ListView) dialog.findViewById(R.id.list_view);
				listItem.setVisibility(View.VISIBLE);
				ArrayAdapter<CharSequence> adapter;
				if (singleChoice) {
					adapter = new ArrayAdapter<CharSequence>(
							getActivity(),
							R.layout.single_choice2,
							R.id.TextView01,
							singleItems);
				} else {
					adapter = new ArrayAdapter<CharSequence>(
							getActivity(),
							R.layout.double_choice,
							R.id.TextView01,
							singleItems);
				}
				adapter.setNotifyOnChange(true);
				listItem.setAdapter(adapter);
				listItem.setItemsCanFocus(false);
				listItem.setFadingEdgeLength(4);
				// Lets several rows stay checked at once.
				listItem.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				// PUT SELECTED ITEMS (positions given as strings, empty ones skipped)
				if (checkedItems.length > 0) {
					String[] changeItems = checkedItems;
					for (String s : changeItems) {
						if (!s.equals("")) {
							listItem.setItemChecked(Integer.parseInt(s), true);
							listItem.setSelected(true);
						}
					}
				}
				if (singleItems != null) {
					listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Receives the clicked row's position.
							secondListListener.onClick(dialog, position);
						}
					});
				}
			}
		}

		dialog.show();

		return dialog;
	}

	/**
	 * Each setter returns this so calls can be chained before the dialog is created.
	 */
	public AlertDialogFragment setSingleChoice(boolean singleChoice) {
		this.singleChoice = singleChoice;
		return this;
	}

	public AlertDialogFragment setMessage(String message) {
		this.message = message;
		return this;
	}

	public AlertDialogFragment setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
		return this;
	}

	public AlertDialogFragment setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
		return this;
	}

	/**
	 * Each step has its own try block, so an exception in dismissing the dialog does not stop the
	 * HTTP call from being cancelled.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		try {
			// The dismiss message is cleared first, so dismissing a retained dialog does not
			// remove its fragment.
			if (this.getDialog() != null && this.getRetainInstance()) this.getDialog().setDismissMessage(null);
			dialog.dismiss();
		} catch (Exception e) {
		}

		try {
			if (this.getDialog() != null && this.getRetainInstance()) {
				this.getDialog().setDismissMessage(null);
			}
			super.onDestroyView();
		} catch (Exception e) {
		}

		// Httpリクエストの停止
		try {
			// The instanceof test is false for null as well, so any non-HttpCall value is skipped.
			if (cancelTask != null && cancelTask instanceof HttpCall) {
				HttpCall task = (HttpCall) cancelTask;
				task.cancel();
			}
		} catch (Exception e) {
		}
	}
}
