/*
 * Builds a custom dialog from the general_alert_fragment layout, driven by public fields that the
 * chainable setters fill in before the fragment is shown. onCreateDialog reads every field once
 * and shows or hides the matching views: icon, title, message, edit text, up to three buttons and
 * an optional list. A button click calls its DialogInterface listener with the Dialog and a
 * BUTTON_* constant, and a list row click passes the row position instead. onDestroyView dismisses
 * the dialog and cancels a MultipartTask held in task, except while the activity is only changing
 * configuration.
 */
package app.adapter;

import com.ralrevan.talikhidmat.R;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.net.MultipartTask;

public class AlertDialogFragment extends DialogFragment {
	/**
	 * Chooses the alternate row layouts for the list; false uses the default single-choice row
	 * layout.
	 */
	public boolean altLayout;
	public TextView titleView, messageView;
	public EditText editText;
	public Button positiveButton, negativeButton, neutralButton;
	public Dialog dialog;
	/**
	 * A resource ID of 0 means "not set" here and in the other *Res fields, because each is
	 * checked against 0.
	 */
	public int messageRes;
	public int iconRes;
	public int titleRes;
	public String message;
	public String title;
	public boolean showEditText;
	/**
	 * Row positions as decimal strings; empty strings are skipped, and any other non-number would
	 * make Integer.parseInt throw while the dialog is built.
	 */
	public String[] checkedItems;
	public DialogInterface.OnClickListener positiveListener, negativeListener, singleChoiceListener, neutralListener, multiChoiceListener;
	public CharSequence[] items, altItems;
	/**
	 * checkedItem below 0 checks no row; left at its default of 0 it checks the first row.
	 */
	public int textRes, hintRes, checkedItem;
	public String negativeText, positiveText, neutralText, text, hint;
	public boolean useCheckedList = false;
	public boolean cancelButtonVisible;
	/**
	 * Only a MultipartTask held here is acted on, by cancelling it when the view is destroyed.
	 */
	public Object task;

	/**
	 * Create Dialog
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Keeping the instance across configuration changes keeps these fields, so a rebuilt
		// dialog comes from the same settings and onDestroyView can tell rotation from real
		// teardown.
		setRetainInstance(true);
		dialog = new Dialog(getActivity());
		// Window features must be requested before setContentView, or Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.general_alert_fragment);
		// A transparent window background lets only the layout's own drawing show around the
		// content.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Only outside touches are blocked; the back key can still cancel the dialog.
		dialog.setCanceledOnTouchOutside(false);

		if (iconRes != 0) {
			((ImageView) dialog.findViewById(R.id.icon)).setImageResource(iconRes);
		} else {
			((ImageView) dialog.findViewById(R.id.icon)).setVisibility(View.GONE);
		}

		// The string wins over the resource: with title "Save" and titleRes also set, "Save" is
		// shown; with neither, the title panel keeps the layout's own visibility.
		if (titleRes != 0 || title != null) {
			((LinearLayout) dialog.findViewById(R.id.titlePanel)).setVisibility(View.VISIBLE);
			titleView = ((TextView) dialog.findViewById(R.id.alertTitle));
			if (title != null) {
				titleView.setText(title);
			} else {
				titleView.setText(titleRes);
			}
		}

		// The message and the edit text share one scroll view, so either one makes it visible.
		if (messageRes != 0 || message != null) {
			((ScrollView) dialog.findViewById(R.id.scrollView)).setVisibility(View.VISIBLE);
			((TextView) dialog.findViewById(R.id.message)).setVisibility(View.VISIBLE);
			messageView = ((TextView) dialog.findViewById(R.id.message));
			if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setText(messageRes);
			}
		} else {
			((TextView) dialog.findViewById(R.id.message)).setVisibility(View.GONE);
		}

		// The initial text and the hint follow the same rule as the title: a non-null string beats
		// its resource ID.
		if (showEditText) {
			((ScrollView) dialog.findViewById(R.id.scrollView)).setVisibility(View.VISIBLE);
			((EditText) dialog.findViewById(R.id.edittext)).setVisibility(View.VISIBLE);
			editText = ((EditText) dialog.findViewById(R.id.edittext));

			if ((textRes != 0 || text != null)) {
				if (text != null) {
					editText.setText(text);
				} else {
					editText.setText(textRes);
				}
			}
			if ((hintRes != 0 || hint != null)) {
				if (hint != null) {
					editText.setHint(hint);
				} else {
					editText.setHint(hintRes);
				}
			}
		} else {
			((EditText) dialog.findViewById(R.id.edittext)).setVisibility(View.GONE);
		}

		// A button appears only when its text is non-null; with no listener it is visible but this
		// code attaches no click action.
		if (positiveText != null) {
			((LinearLayout) dialog.findViewById(R.id.buttonPanel)).setVisibility(View.VISIBLE);
			positiveButton = ((Button) dialog.findViewById(R.id.positiveBtn));

			positiveButton.setText(positiveText);
			if (positiveListener != null) {
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener gets the Dialog, not the fragment, so calling dismiss on it
						// closes the dialog window.
						positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
					}
				});
			}
		} else {
			dialog.findViewById(R.id.positiveBtn).setVisibility(View.GONE);
		}

		// Without its own negative button, setCancelButtonVisible adds one that only closes the dialog.
		if (cancelButtonVisible && negativeText == null) {
			// This must run before the negative-button block below, which then finds negativeText
			// set and shows this Cancel button.
			setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
				}
			});
		}

		if (negativeText != null) {
			((LinearLayout) dialog.findViewById(R.id.buttonPanel)).setVisibility(View.VISIBLE);
			negativeButton = ((Button) dialog.findViewById(R.id.negativeBtn));

			negativeButton.setText(negativeText);
			if (negativeListener != null) {
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
					}
				});
			}
		} else {
			dialog.findViewById(R.id.negativeBtn).setVisibility(View.GONE);
		}

		if (neutralText != null) {
			((LinearLayout) dialog.findViewById(R.id.buttonPanel)).setVisibility(View.VISIBLE);
			neutralButton = ((Button) dialog.findViewById(R.id.neutralBtn));

			neutralButton.setText(neutralText);
			if (neutralListener != null) {
				neutralButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						neutralListener.onClick(dialog, Dialog.BUTTON_NEUTRAL);
					}
				});
			}
		} else {
			dialog.findViewById(R.id.neutralBtn).setVisibility(View.GONE);
		}

		// useCheckedList false: items (single choice) takes priority over altItems; true: a
		// multiple-choice list is built only when checkedItems is non-null.
		if (!useCheckedList) {
			if (items != null) {
				ListView listview = (ListView) dialog.findViewById(R.id.parentPanel);
				listview.setVisibility(View.VISIBLE);
				ArrayAdapter<CharSequence> adapter;
				if (altLayout) {
					adapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.simple_list_item_single_choice_alternatelayout, R.id.text1, items);
				} else {
					adapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.simple_list_item_single_choice_defaultlayout, R.id.text1, items);
				}
				adapter.setNotifyOnChange(true);
				listview.setAdapter(adapter);
				listview.setItemsCanFocus(false);
				listview.setFadingEdgeLength(4);
				listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				// With checkedItem 5, row 5 is checked and the list scrolls until it is in view.
				if (checkedItem > -1) {
					listview.setItemChecked(checkedItem, true);
					listview.setSelected(true);
					listview.smoothScrollToPosition(checkedItem);
				}

				if (items != null) {
					// A row click does not close the dialog; the listener receives the position as
					// its which argument and must dismiss if needed.
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@SuppressWarnings("rawtypes")
						@Override
						public void onItemClick(AdapterView parent, View v, int position, long id) {
							singleChoiceListener.onClick(dialog, position);
						}
					});
				}
			} else if (altItems != null) {
				ListView listview = (ListView) dialog.findViewById(R.id.parentPanel);
				listview.setVisibility(View.VISIBLE);
				ArrayAdapter<CharSequence> adapter;
				if (altLayout) {
					adapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.simple_list_item_multiple_choice_alternatelayout, R.id.text1, altItems);
				} else {
					adapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.simple_list_item_single_choice_defaultlayout, R.id.text1, altItems);
				}
				adapter.setNotifyOnChange(true);
				listview.setAdapter(adapter);
				listview.setItemsCanFocus(false);
				listview.setFadingEdgeLength(4);
				listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				if (checkedItem > -1) {
					listview.setItemChecked(checkedItem, true);
					listview.setSelected(true);
					listview.smoothScrollToPosition(checkedItem);
				}

				if (altItems != null) {
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@SuppressWarnings("rawtypes")
						@Override
						public void onItemClick(AdapterView parent, View v, int position, long id) {
							multiChoiceListener.onClick(dialog, position);
						}
					});
				}
			}
		} else {//use checked list
			if (checkedItems != null) {
				ListView listview = (ListView) dialog.findViewById(R.id.parentPanel);
				listview.setVisibility(View.VISIBLE);

				ArrayAdapter<CharSequence> adapter;
				if (altLayout) {
					adapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.simple_list_item_multiple_choice_alternatelayout, R.id.text1, altItems);
				} else {
					adapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.simple_list_item_single_choice_defaultlayout, R.id.text1, altItems);
				}
				adapter.setNotifyOnChange(true);
				listview.setAdapter(adapter);
				listview.setItemsCanFocus(false);
				listview.setFadingEdgeLength(4);
				// Multiple choice lets each row toggle on its own, unlike the single-choice lists
				// above.
				listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

				// For checkedItems {"0", "", "2"}, rows 0 and 2 are checked and the empty entry is
				// skipped.
				if (checkedItems.length > 0) {
					for (String item : checkedItems) {
						if (!item.equals("")) {
							listview.setItemChecked(Integer.parseInt(item), true);
							listview.setSelected(true);
						}
					}
				}

				if (altItems != null) {
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@SuppressWarnings("rawtypes")
						@Override
						public void onItemClick(AdapterView parent, View v, int position, long id) {
							multiChoiceListener.onClick(dialog, position);
						}
					});
				}
			}
		}

		dialog.show();

		return dialog;
	}

	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		// Committing with state loss avoids an IllegalStateException when shown after the activity
		// saved its state, at the cost that this add may not be restored.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Every setter only stores a field and returns this for chaining; the values take effect only
	 * when onCreateDialog runs.
	 */
	public AlertDialogFragment setShowEditText(boolean showEditText) {
		this.showEditText = showEditText;
		return this;
	}

	public AlertDialogFragment setAltLayout(boolean altLayout) {
		this.altLayout = altLayout;
		return this;
	}

	/**
	 * Set Edit Text Hint
	 *
	 * @param hintRes
	 */
	public AlertDialogFragment setHintRes(int hintRes) {
		this.hintRes = hintRes;
		return this;
	}

	/**
	 * Set Dialog Message
	 *
	 * @param messageRes
	 */
	public AlertDialogFragment setMessageRes(int messageRes) {
		this.messageRes = messageRes;
		return this;
	}

	/**
	 * Set Dialog Message
	 *
	 * @param message
	 */
	public AlertDialogFragment setMessage(String message) {
		this.message = message;
		return this;
	}

	public AlertDialogFragment setCancelButtonVisible(boolean cancelButtonVisible) {
		this.cancelButtonVisible = cancelButtonVisible;
		return this;
	}

	/**
	 * Passing null text hides the negative button, unless setCancelButtonVisible(true) later
	 * supplies a Cancel one.
	 */
	public AlertDialogFragment setNegativeButton(String text, DialogInterface.OnClickListener onClickListener) {
		this.negativeText = text;
		negativeListener = onClickListener;
		return this;
	}

	public AlertDialogFragment setPositiveButton(String text, DialogInterface.OnClickListener onClickListener) {
		this.positiveText = text;
		positiveListener = onClickListener;
		return this;
	}

	/**
	 * checkedItem is the row shown as already chosen; use -1 for none.
	 */
	public AlertDialogFragment setItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener onClickListener) {
		this.items = items;
		this.checkedItem = checkedItem;
		singleChoiceListener = onClickListener;
		return this;
	}

	/**
	 * Sets the edit text's starting content, which beats textRes when both are set.
	 */
	public AlertDialogFragment setText2(String text) {
		this.text = text;
		return this;
	}

	@Override
	public void onDestroyView() {
		// Without an attached activity this counts as real teardown, not a configuration change.
		boolean changingConfigurations = getActivity() != null && getActivity().isChangingConfigurations();
		if (!changingConfigurations) {
			// During rotation the dialog is left open, so the retained fragment can reuse its
			// state.
			dialog.dismiss();
		}
		try {
			// cancel(true) may interrupt the running task; any exception from cancelling is
			// ignored.
			if (!changingConfigurations && task instanceof MultipartTask) {
				((MultipartTask) task).cancel(true);
			}
		} catch (Exception e) {
		}
		try {
			// For a retained instance, clearing the dismiss message means this Dialog's dismissal
			// does not post the fragment's dismiss callback as the view is torn down.
			if (getDialog() != null && getRetainInstance()) {
				getDialog().setDismissMessage(null);
			}
			// Exceptions from the superclass teardown are caught and ignored, like those from the
			// task above.
			super.onDestroyView();
		} catch (Exception e) {
		}
	}
}
