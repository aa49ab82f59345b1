/*
 * Builds a custom dialog from the activity_dialog layout, configured through fields that chained
 * setters fill and return this. Nothing is drawn until onCreateDialog runs and reads those fields.
 * Each section (icon, title, message, input, the three buttons and a list) is shown when its field
 * is set. A String value takes priority over the matching resource id. Button and item clicks are
 * forwarded to the stored DialogInterface listeners. onDestroyView dismisses the dialog and
 * cancels any stored AsyncTask.
 */
package com.ralrevan.talikhidmat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

public class SYSTEM_DialogFragment extends DialogFragment {

	Dialog dialog;

	/**
	 * Resource ids use 0 to mean not set, and each has a String counterpart that wins when both
	 * are set.
	 */
	int iconResource, titleResource, messageResource, inputTextResource, inputHintResource;
	String title, message, inputText, inputHint;
	TextView titleView, messageView;
	EditText inputView;
	DialogInterface.OnClickListener positiveListener, neutralListener, negativeListener;
	Button positiveButton, negativeButton, neutralButton;
	boolean hasInput, compactLayout;
	String positiveLabel, negativeLabel, neutralLabel;
	/**
	 * items and listItems both feed the single-choice list, with items checked first. Multi-choice
	 * mode reads listItems only.
	 */
	CharSequence[] items;
	/**
	 * Index to pre-check in single-choice lists; -1 or below checks nothing. Left at its default
	 * of 0, the first row is checked.
	 */
	int checkedItem;
	CharSequence[] listItems;
	DialogInterface.OnClickListener itemListener, dismissListener;
	AsyncTask asyncTask;
	AsyncTask asyncTaskSecondary;
	boolean multiChoice = false;
	/**
	 * String row indexes to check in multi-choice mode. Empty strings are skipped, and every other
	 * key must parse as an int.
	 */
	String[] checkedItemKeys;

	public SYSTEM_DialogFragment setMessage(String message){

		this.message = message; 
		return this;
	}

	public SYSTEM_DialogFragment setPositiveButton(String positiveLabel, DialogInterface.OnClickListener listener){

		this.positiveLabel = positiveLabel;
		this.positiveListener = listener;

		return this;
	}

	/**
	 * checkedItem follows the -1 convention, and the listener receives the clicked row index as
	 * its which argument.
	 */
	public SYSTEM_DialogFragment setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener){

		this.items = items;
		this.checkedItem = checkedItem;
		this.itemListener = listener;

		return this;
	}

	public SYSTEM_DialogFragment setMessageResource(int message){

		this.messageResource = message;
		return this;
	}

	public SYSTEM_DialogFragment setInputText(String inputText){

		this.inputText = inputText;
		return this;
	}

	public SYSTEM_DialogFragment setNegativeButton(String negativeLabel, DialogInterface.OnClickListener listener){

		this.negativeLabel = negativeLabel;
		this.negativeListener = listener;

		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){

		// Keeps this fragment and its configured fields across activity recreation, so the dialog
		// can be rebuilt from them.
		setRetainInstance(true);

		dialog = new Dialog(getActivity());
		// FEATURE_NO_TITLE has to be requested before setContentView, which is why it comes first.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.activity_dialog);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Only outside touches are ignored here; the dialog's cancelable flag is left untouched.
		dialog.setCanceledOnTouchOutside(false);

		if(iconResource != 0){
			((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(iconResource);
		}
		else{
			((ImageView) dialog.findViewById(R.id.dialog_icon)).setVisibility(View.GONE);
		}

		if(titleResource != 0 || title != null){
			((LinearLayout) dialog.findViewById(R.id.dialog_title_bar)).setVisibility(View.VISIBLE);
			titleView = (TextView) dialog.findViewById(R.id.dialog_title);
			
			if(title != null){
				titleView.setText(title);
			}
			else{
				titleView.setText(titleResource);
			}
		}

		if(messageResource != 0 || message != null){
			((ScrollView) dialog.findViewById(R.id.dialog_message_bar)).setVisibility(View.VISIBLE);
			((TextView) dialog.findViewById(R.id.dialog_message)).setVisibility(View.VISIBLE);

			messageView = (TextView) dialog.findViewById(R.id.dialog_message);
			
			if(message != null){
				messageView.setText(message);
			}
			else{
				messageView.setText(messageResource);
			}
		}
		else{
			((TextView) dialog.findViewById(R.id.dialog_message)).setVisibility(View.GONE);
		}

		// The input shares the message's scroll container, so that container is made visible even
		// when there is no message.
		if(hasInput){
			((ScrollView) dialog.findViewById(R.id.dialog_message_bar)).setVisibility(View.VISIBLE);
			((EditText) dialog.findViewById(R.id.dialog_input)).setVisibility(View.VISIBLE);

			inputView = (EditText) dialog.findViewById(R.id.dialog_input);

			if(inputTextResource != 0 || inputText != null){
				if(inputText != null){
					inputView.setText(inputText);
				}
				else{
					inputView.setText(inputTextResource);
				}
			}

			if(inputHintResource != 0 || inputHint != null){
				if(inputHint != null){
					inputView.setHint(inputHint);
				}
				else{
					inputView.setHint(inputHintResource);
				}
			}
		}
		else{
			((EditText) dialog.findViewById(R.id.dialog_input)).setVisibility(View.GONE);
		}

		// All three buttons follow this pattern. A label shows the button bar and the button, and
		// a missing label hides only that button. A label without a listener leaves the button
		// with no click handler.
		if(positiveLabel != null){
			((LinearLayout) dialog.findViewById(R.id.dialog_button_bar)).setVisibility(View.VISIBLE);
			positiveButton = (Button) dialog.findViewById(R.id.dialog_button_positive);

			positiveButton.setText(positiveLabel);
			if(positiveListener != null){
				positiveButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {

						// The DialogInterface argument is null and which is 0, so listeners must
						// not use either to find or close the dialog.
						positiveListener.onClick(null, 0);
					}
				});
			}
		}
		else{
			dialog.findViewById(R.id.dialog_button_positive).setVisibility(View.GONE);
		}

		if(negativeLabel != null){
			((LinearLayout) dialog.findViewById(R.id.dialog_button_bar)).setVisibility(View.VISIBLE);
			negativeButton = (Button) dialog.findViewById(R.id.dialog_button_negative);

			negativeButton.setText(negativeLabel);
			if(negativeListener != null){
				negativeButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {

						negativeListener.onClick(null, 0);
					}
				});
			}
		}
		else{
			dialog.findViewById(R.id.dialog_button_negative).setVisibility(View.GONE);
		}

		if(neutralLabel != null){
			((LinearLayout) dialog.findViewById(R.id.dialog_button_bar)).setVisibility(View.VISIBLE);
			neutralButton = (Button) dialog.findViewById(R.id.dialog_button_neutral);

			neutralButton.setText(neutralLabel);
			if(neutralListener != null){
				neutralButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {

						neutralListener.onClick(null, 0);
					}
				});
			}
		}
		else{
			dialog.findViewById(R.id.dialog_button_neutral).setVisibility(View.GONE);
		}

		// Single-choice mode shows whichever of items or listItems is set. Multi-choice mode shows
		// a list only when checkedItemKeys is set.
		if(multiChoice == false){
			if(items != null){
				ListView menu = (ListView) dialog.findViewById(R.id.dialog_listview);
				menu.setVisibility(View.VISIBLE);
				ArrayAdapter<CharSequence> arrayAdapter;

				// compactLayout switches only the row layout; both row layouts use list_text_view
				// as the text id.
				if(compactLayout){
					arrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.list_category, R.id.list_text_view, items);
				}
				else{
					arrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.list_select_dialog, R.id.list_text_view, items);
				}

				arrayAdapter.setNotifyOnChange(true);
				menu.setAdapter(arrayAdapter);
				menu.setItemsCanFocus(false);
				menu.setFadingEdgeLength(4);
				menu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				// Worked example: checkedItem 2 checks the third row and scrolls to it, while -1
				// leaves every row unchecked.
				if(checkedItem > -1){
					menu.setItemChecked(this.checkedItem, true);
					menu.setSelected(true);
					menu.smoothScrollToPosition(this.checkedItem);
				}

				if(items != null){
					menu.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// Passes the row position as which; itemListener must be non-null
							// whenever a list is shown.
							itemListener.onClick(null, position);
						}
					});
				}
			}
			else if(listItems != null){
				ListView menu = (ListView) dialog.findViewById(R.id.dialog_listview);
				menu.setVisibility(View.VISIBLE);
				ArrayAdapter<CharSequence> arrayAdapter;

				if(compactLayout){
					arrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.list_text, R.id.list_text_view, listItems);
				}
				else{
					arrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.list_select_dialog, R.id.list_text_view, listItems);
				}

				arrayAdapter.setNotifyOnChange(true);
				menu.setAdapter(arrayAdapter);
				menu.setItemsCanFocus(false);
				menu.setFadingEdgeLength(4);
				menu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				if(checkedItem > -1){
					menu.setItemChecked(this.checkedItem, true);
					menu.setSelected(true);
					menu.smoothScrollToPosition(this.checkedItem);
				}

				if(listItems != null){
					menu.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							itemListener.onClick(null, position);
						}
					});
				}
			}
		}
		else{
			// listItems must also be set here, as the adapter is built from it.
			if(checkedItemKeys != null){
				ListView menu = (ListView) dialog.findViewById(R.id.dialog_listview);
				menu.setVisibility(View.VISIBLE);
				ArrayAdapter<CharSequence> arrayAdapter;

				if(compactLayout){
					arrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.list_text, R.id.list_text_view, listItems);
				}
				else{
					arrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.list_select_dialog, R.id.list_text_view, listItems);
				}

				arrayAdapter.setNotifyOnChange(true);
				menu.setAdapter(arrayAdapter);
				menu.setItemsCanFocus(false);
				menu.setFadingEdgeLength(4);
				menu.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

				if(checkedItemKeys.length > 0){
					for(String checkedItemKey : checkedItemKeys){
						if(!checkedItemKey.equals("")){
							// Worked example: keys {"0", "", "3"} check rows 0 and 3.
							menu.setItemChecked(Integer.parseInt(checkedItemKey), true);
							menu.setSelected(true);
						}
					}
				}

				if(listItems != null){
					menu.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							itemListener.onClick(null, position);
						}
					});
				}
			}
		}

		dialog.show();

		return dialog;
	}

	public SYSTEM_DialogFragment setInputHintResource(int inputHint) {
		this.inputHintResource = inputHint;
		return this;
	}

	public SYSTEM_DialogFragment setHasInput(boolean hasInput) {
		this.hasInput = hasInput;
		return this;
	}
	
	public SYSTEM_DialogFragment setCompactItems(boolean compactItems) {
		this.compactLayout = compactItems;
		return this;
	}

	@Override
	public void onDestroyView(){

		if(getDialog() != null && getRetainInstance()){
			getDialog().setDismissMessage(null);
		}
		// dialog is the field assigned in onCreateDialog, so this call assumes onCreateDialog has
		// already run.
		dialog.dismiss();
		// Each cancel allows interruption, and each step sits in its own try so that one failure
		// does not skip the rest.
		try{
			if(asyncTask != null){
				asyncTask.cancel(true);
			}
		}
		catch(Exception e){

		}
		try{
			if(asyncTaskSecondary != null){
				asyncTaskSecondary.cancel(true);
			}
		}
		catch(Exception e){

		}
		try{
			if(getDialog() != null && getRetainInstance()){
				// Clears the Message the Dialog would send on dismiss, before super.onDestroyView() runs.
				getDialog().setDismissMessage(null);
			}

			super.onDestroyView();
		}
		catch(Exception ex){

		}
	}
}
