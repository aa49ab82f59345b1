/*
 * Screen for writing a remark with optional file attachments and posting it as a multipart request
 * to one of three endpoints, picked from the "from" intent extra. onCreate reads the extras,
 * builds a custom action bar with back and submit icons, empties the temp media directory, and
 * wires the attach button to the system content picker. Content picked there comes back through
 * onActivityResult under request code 1. It is copied into the temp directory and shown as a row
 * whose name view's tag holds the copied path, and submit reads those tags to build the file
 * parts. A successful post ends with a done dialog that sets RESULT_OK and finishes the page.
 */
package com.ralrevan.talikhidmat;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.LoadingDialog;
import app.adapter.UriPathResolver;

import app.net.MultipartTask;
import app.net.ResponseDialogs;

public class PAGE_Chat_Add_Temp extends PAGE_Base
{
	/**
	 * Assigned in onCreate after the listeners are set up; submit reads it for validation and
	 * sending, and onPause copies it into formData.
	 */
	public EditText remarkInput;

	/**
	 * Only its text25 slot is used here, written from the remark on pause. It is stored under
	 * "placeholder_form" and replaced entirely by the saved copy when the activity is recreated.
	 */
	public DATAARRAY_General formData = new DATAARRAY_General();

	/**
	 * Filled from intent extras in onCreate; which ones get a value depends on sourcePage, and any
	 * not read there stay null.
	 */
	public String sourcePage,
		   titleText,
		   recordId,
		   rsId,
		   raId,
		   roomId;

	/**
	 * Holds one row per attached file; submit walks its children in order, and each row's remove
	 * button takes itself out.
	 */
	public ViewGroup attachmentsContainer;

	public Button attachButton;

	public String pendingText		= "",
		   pendingTitle		= "";

	@Override
	public void onPause()
	{
		super.onPause();

		// Keeps the typed remark in formData, which onSaveInstanceState then writes into the
		// bundle.
		formData.setText25(remarkInput.getText().toString());
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The key must match the one read back in onCreate.
		outState.putParcelable("placeholder_form", formData);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Inflates the form into the base page's aroundView container; the findViewById calls for
		// the remark input and attachment views further down depend on this having run.
		View.inflate(this, R.layout.page_incident_add, (ViewGroup) findViewById(R.id.aroundView));

		currentPage	= "PAGE_CHAT_ADD";

		// Defaults to "" when absent; every comparison uppercases and trims it, so
		// "page_chat_follow_up " still selects the follow-up branch.
		sourcePage	= AppUtils.getStringExtra(getIntent(), "from", "");

		// Each recognised source reads its own extras and title; for any other value titleText
		// stays null and no ids are read.
		if(sourcePage.toUpperCase().trim().equals("PAGE_CHAT_INTERNAL_REMARK"))
		{
			recordId	= AppUtils.getStringExtra(getIntent(), "id", "");
			rsId		= AppUtils.getStringExtra(getIntent(), "rs_id", "");
			raId		= AppUtils.getStringExtra(getIntent(), "ra_id", "");
			titleText	= getString(R.string.title_internal_remark);
		}
		else if(sourcePage.toUpperCase().trim().equals("PAGE_CHAT_DISCUSSION_CORNER"))
		{
			recordId	= AppUtils.getStringExtra(getIntent(), "id", "");
			rsId		= AppUtils.getStringExtra(getIntent(), "rs_id", "");
			raId		= AppUtils.getStringExtra(getIntent(), "ra_id", "");
			roomId		= AppUtils.getStringExtra(getIntent(), "room_id", "");
			titleText	= getString(R.string.title_discussion_corner);
		}
		else if(sourcePage.toUpperCase().trim().equals("PAGE_CHAT_FOLLOW_UP"))
		{
			recordId	= AppUtils.getStringExtra(getIntent(), "id", "");
			titleText	= getString(R.string.title_follow_up);
		}

		setTitle(titleText);

		// Together with menuReady false, this keeps the drawer indicator hidden, since
		// onPrepareOptionsMenu only turns it back on while the drawer is open.
		drawerToggle.setDrawerIndicatorEnabled(false);

		menuReady = false;

		ActionBar actionBar = getSupportActionBar();

		// The stock title and home views are turned off so the custom bar inflated below takes
		// their place.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		// The drawer is locked closed so it cannot be swiped open over the form.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		ActionBar.LayoutParams layoutActionBar = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		LayoutInflater layoutInflater = LayoutInflater.from(this);

		View viewActionBar = layoutInflater.inflate(R.layout.page_incident_add_action_bar, null);

		actionBar.setCustomView(viewActionBar, layoutActionBar);

		ImageView label_back	= viewActionBar.findViewById(R.id.label_back);

		ImageView label_submit	= viewActionBar.findViewById(R.id.label_submit);

		TextView labelActionBarTitle = viewActionBar.findViewById(R.id.label_ActionBar_Title);
		labelActionBarTitle.setText(titleText);

		label_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String msgError		= "";

				int numberError		= 0;

				// Trimmed only for the check, so a remark of just spaces counts as empty and
				// raises the single error.
				String getcontent	= remarkInput.getText().toString().trim();

				if(getcontent.equals(""))
				{
					msgError		= getString(R.string.remark)+" "+getString(R.string.this_required);

					numberError	= 1;
				}

				if(numberError == 1)
				{
					AlertDialogFragment alertDialogFragment	= new AlertDialogFragment();

					alertDialogFragment.setMessage(msgError);

					alertDialogFragment.setPositiveButton(
						getString(R.string.ok),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}
					);

					alertDialogFragment.show(getSupportFragmentManager(), "");
				}
				else
				{
					final LoadingDialog loadingDialog	= new LoadingDialog();

					MultipartTask httpTask	= new MultipartTask();

					LinkedHashMap<String, String> stringParts = new LinkedHashMap<String, String>();

					LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();

					// Each attachment row keeps its copied file's path in its name view's tag; each
					// file goes as a part named after the file, as the new-case form sends its photos.
					for (int i = 0; i < attachmentsContainer.getChildCount(); i++)
					{
						File file = new File((String) attachmentsContainer.getChildAt(i).findViewById(R.id.media_path).getTag());

						// Parts are keyed by file name, so two attachments with the same name
						// leave only the later one in the map.
						files.put(file.getName(), file);
					}

					// Sent as typed, without trimming.
					stringParts.put("remark", remarkInput.getText()+"");

					stringParts.put("id", recordId+"");

					// Internal remark adds rs_id and ra_id, discussion corner adds room_id as
					// well, and follow-up sends only remark and id.
					if(sourcePage.toUpperCase().trim().equals("PAGE_CHAT_INTERNAL_REMARK"))
					{
						stringParts.put("rs_id", rsId+"");

						stringParts.put("ra_id", raId+"");
					}
					else if(sourcePage.toUpperCase().trim().equals("PAGE_CHAT_DISCUSSION_CORNER"))
					{
						stringParts.put("rs_id", rsId+"");

						stringParts.put("ra_id", raId+"");

						stringParts.put("room_id", roomId+"");
					}

					// Login fields are merged in after the form fields; LinkedHashMap keeps this
					// insertion order for the request.
					stringParts	= SYSTEM_Global.addLoginParams(stringParts);

					String url	= "";

					// Each source maps to its own action key; an unrecognised source leaves the
					// url as "".
					if(sourcePage.toUpperCase().trim().equals("PAGE_CHAT_INTERNAL_REMARK"))
					{
						url		= ActionResolver.resolve("PAGE_INTERNAL_REMARK_ADD");
					}
					else if(sourcePage.toUpperCase().trim().equals("PAGE_CHAT_DISCUSSION_CORNER"))
					{
						url		= ActionResolver.resolve("PAGE_DISCUSSION_CORNER_ADD");
					}
					else if(sourcePage.toUpperCase().trim().equals("PAGE_CHAT_FOLLOW_UP"))
					{
						url		= ActionResolver.resolve("PAGE_CASE_FOLLOWUP_ADD");
					}

					httpTask.configure(
						getApplicationContext(),
						MultipartTask.METHOD_POST,
						url,
						stringParts,
						files,
						new MultipartTask.MultipartCallback()
						{
							@Override
							public void onSuccess(String response)
							{
								// The loading dialog is closed before any response dialog is
								// shown.
								loadingDialog.dismiss();

								boolean isRobotProtectionAlertVisible	= ResponseDialogs.showResponse(PAGE_Chat_Add_Temp.this, response);

								// When showResponse returns true, the done dialog is skipped and
								// the page stays open.
								if (!isRobotProtectionAlertVisible)
								{
									AlertDialogFragment alertDialogFragment	= new AlertDialogFragment();

									alertDialogFragment.setMessageRes(R.string.system_done);

									alertDialogFragment.setPositiveButton(
										getString(R.string.ok),
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												Intent intent = new Intent();

												// Tells the launching page that a post went through;
												// the result intent carries no data.
												setResult(Activity.RESULT_OK, intent);

												finish();

												dialog.dismiss();
											}
										}
									);

									alertDialogFragment.show(getSupportFragmentManager(), "");
								}
							}

							@Override
							public void onError(String error)
							{
								// Errors go through the same response dialog helper, and the page
								// stays open so the user can retry.
								loadingDialog.dismiss();

								ResponseDialogs.showResponse(PAGE_Chat_Add_Temp.this, error);
							}
						}
					);

					// The dialog is shown and given the task before execute starts the request.
					loadingDialog.setMessage(R.string.app_name);

					loadingDialog.show(getSupportFragmentManager(), "PROGRESS");

					loadingDialog.setCancelable(true);

					loadingDialog.setTask(httpTask);

					httpTask.execute();
				}
			}
		});

		label_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});

		remarkInput = (EditText) findViewById(R.id.input_remark);

		// Every onCreate, including a recreation, wipes the temp directory of earlier copies, then
		// has the media directories created before any picked file is copied in.
		AppUtils.deleteRecursively(new File(SYSTEM_Global.getTempDir()));

		SYSTEM_Global.createMediaDirectories();

		// Find the attach button
		attachButton = findViewById(R.id.btn_add_attachment);

		// Find the container holding the attachment rows
		attachmentsContainer = findViewById(R.id.attachments_container);

		// Set click listener: open file explorer
		attachButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openFilePicker();
			}
		});

		// Get saved data if any :)

		if(savedInstanceState != null)
		{
			formData = savedInstanceState.getParcelable("placeholder_form");
		}
		else
		{
			// On first creation the stored remark starts empty; on recreation the whole formData
			// comes from the bundle instead.
			formData.setText25("");
		}
	}

	/**
	 * Asks for any openable content of any MIME type; request code 1 must match the check in
	 * onActivityResult. If no activity handles the intent, the exception path offers a list of
	 * file-manager store links.
	 */
	public void openFilePicker()
	{
		try
		{
			Intent filePickerIntent = new Intent(Intent.ACTION_GET_CONTENT);

			filePickerIntent.addCategory(
				Intent.CATEGORY_OPENABLE
			);

			filePickerIntent.setType("*/*");

			startActivityForResult(filePickerIntent, 1);
		}
		catch (Exception e)
		{
			AlertDialogFragment alertDialogFragment	= new AlertDialogFragment();

			alertDialogFragment.setAltLayout(false);

			alertDialogFragment.setMessageRes(R.string.system_install_file_manager);

			String[] arrayAppsListing	= getResources().getStringArray(R.array.apps_listing);

			alertDialogFragment.setPositiveButton(
				getString(R.string.cancel),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}
			);

			alertDialogFragment.setItems(arrayAppsListing,0,new DialogInterface.OnClickListener()
			{
				// List positions 0 and 1 each open a store page through a market: URI; launch
				// failures are ignored and the dialog closes either way.
				public void onClick(DialogInterface dialog, int which)
				{
					try
					{
						if(which == 1)
						{
							// ES File Explorer
							Uri uri 		= Uri.parse("market://details?id=com.estrongs.android.pop");

							Intent intent	= new Intent(Intent.ACTION_VIEW, uri);

							startActivity(intent);
						}
						else if(which == 0)
						{
							// File Commander
							Uri uri 		= Uri.parse("market://details?id=com.mobisystems.fileman");

							Intent intent	= new Intent(Intent.ACTION_VIEW, uri);

							startActivity(intent);
						}
					}
					catch (Exception e2) {}

					dialog.dismiss();
				}
			});

			alertDialogFragment.show(getSupportFragmentManager(), "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for code 1 is handled; a cancelled pick adds nothing.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			String filePath = "";

			try
			{
				Uri uri = data.getData();

				ContentResolver contentResolver = getContentResolver();

				String fileExtension = contentResolver.getType(uri);

				if (fileExtension == null)
				{
					String path2 = UriPathResolver.getPath(this, data.getData());

					if (path2 == null)
					{
						filePath = stripExtension(data.getData().toString());
					}
					else
					{
						File file	= new File(path2);

						filePath	= file.getName();
					}
				}
				else
				{
					uri = data.getData();

					// For typed content the name is the provider's display name column, read from
					// the first row.
					Cursor cursor	= getContentResolver().query(uri, null, null, null, null);

					try
					{
						int nameIndex	= cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
						int sizeIndex	= cursor.getColumnIndex(OpenableColumns.SIZE);

						cursor.moveToFirst();

						filePath = cursor.getString(nameIndex);

						String fileSize	= Long.toString(cursor.getLong(sizeIndex));
					}
					finally
					{
						if (cursor != null)
						{
							cursor.close();
						}
					}
				}

				File tempDir = new File(SYSTEM_Global.getTempDir());

				filePath = new File(filePath).getName();

				File file = new File(tempDir, filePath);

				// Rejects names that resolve outside the temp directory; ".." points to its
				// parent, and "" resolves to the directory itself without the trailing separator.
				// The exception lands in the outer catch, so no row is added.
				if (!file.getCanonicalPath().startsWith(tempDir.getCanonicalPath() + File.separator))
				{
					throw new IOException("Invalid file name: " + filePath);
				}

				try
				{
					// A failed copy is rethrown, which skips adding the row; a later pick with the
					// same name overwrites the earlier copy.
					copyUriToFile(file, data.getData(), this);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();

					throw ex;
				}

				// Path of the copied file
				String finalPath = file.getPath();

				long sizeInBytes = file.length(); // In bytes
				String fileSizer = AppUtils.formatFileSize(sizeInBytes);

				// Continue with adding it to the UI...
				String finalFileInfo = filePath + " (" + fileSizer + ")";

				View row = LayoutInflater.from(this)
					.inflate(R.layout.listitem_attachment, null);

				// File name (store full path in the TextView tag)
				TextView nameView = row.findViewById(R.id.media_path);

				// Submit rebuilds each File from this tag, so it must stay the full copied path.
				nameView.setTag(finalPath); // full path saved here

				nameView.setText(finalFileInfo);

				// Remove button
				ImageView removeBtn = row.findViewById(R.id.btn_remove);

				removeBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Removing the row only drops it from the upload; the copied file stays in
						// the temp directory until the next onCreate clears it.
						attachmentsContainer.removeView(row);
					}
				});

				// Add this row to your container:
				attachmentsContainer.addView(row);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// Copies the content behind the uri into dest
	private void copyUriToFile(File dest, Uri uri, Context context) throws IOException
	{
		InputStream inputStream		= null;
		OutputStream outputStream	= null;

		try
		{
			inputStream		= context.getContentResolver().openInputStream(uri);
			outputStream	= new FileOutputStream(dest);
			byte[] buffer	= new byte[1024];
			int read 		= -1;

			// Copies in 1024-byte chunks until read returns -1; a 2500-byte stream is written as
			// 1024, 1024, then 452 bytes.
			while ((read = inputStream.read(buffer)) > 0)
			{
				outputStream.write(buffer, 0, read);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			throw ex;
		}
		finally
		{
			// The nested finally still closes the output stream if closing the input throws.
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			finally
			{
				if (outputStream != null)
				{
					outputStream.close();
				}
			}
		}
	}

	/**
	 * Cuts at the last dot anywhere in the string: "a.txt" gives "a", "a.b/c" gives "a", ".hidden"
	 * gives "", and a string with no dot is returned unchanged.
	 */
	public static String stripExtension(String fileName)
	{
		int pos	= fileName.lastIndexOf(".");

		if(pos == -1)
		{
			return fileName;
		}

		return fileName.substring(0, pos);
    }

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * With the drawer open it restores the indicator and the base page's original title; otherwise
	 * the indicator stays hidden while menuReady is false. Notification and setting items are
	 * always hidden on this page.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// If navigation drawer is open
		if (drawerLayout.isDrawerOpen(drawerContent))
		{
			drawerToggle.setDrawerIndicatorEnabled(true);

			ActionBar actionBar = getSupportActionBar();

			actionBar.setTitle(originalTitle);
		}
		else
		{
			if (!menuReady)
			{
				drawerToggle.setDrawerIndicatorEnabled(false);
			}
		}

		// Hide the notification and setting items
		menu.findItem(R.id.action_notification).setVisible(false);
		menu.findItem(R.id.action_setting).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The drawer toggle gets the first chance at the item; setting and notification are
		// consumed without action, and home behaves like back.
		if (drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}

		switch (item.getItemId())
		{
			case R.id.action_setting:

				return true;

			case R.id.action_notification:

				return true;

			case android.R.id.home:

				onBackPressed();

				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
