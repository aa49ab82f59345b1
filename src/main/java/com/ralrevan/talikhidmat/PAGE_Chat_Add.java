/*
 * Screen for writing a remark with at most one file attached and posting both as a multipart POST
 * to one of three endpoints chosen by the "from" intent extra. A picked file is copied into the
 * temp directory. The copy is described by filePath, fileName, fileSize, fileLabel and the preview
 * view's tag, which the picker result, removal, submit and save/restore all read or write. onPause
 * copies the remark and attachment into formData, onSaveInstanceState parcels it, and onCreate
 * reads it back. A successful post ends the screen with RESULT_OK.
 */
package com.ralrevan.talikhidmat;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.LoadingDialog;
import app.adapter.UriPathResolver;
import app.net.MultipartTask;
import app.net.ResponseDialogs;

/**
 * Builds on PAGE_Base, whose drawerToggle, drawerLayout, drawerContent, menuReady, originalTitle
 * and currentPage fields are set or read here.
 */
public class PAGE_Chat_Add extends PAGE_Base {

    //DECLARE VARIABLES
    public String fromPage;
    /**
     * Left null when the "from" extra matches none of the three known sources, and then shown as
     * the title as is.
     */
    public String titleText;

    /**
     * The id extra is read for all three sources; the rs_id, ra_id and room_id extras are read
     * only for the sources that send them.
     */
    public String recordId;
    public String rsId;
    public String raId;
    public String roomId;
    /**
     * Holds the state that survives recreation: text25 is the remark, and text54 to text57 are the
     * attachment path, size, name and label.
     */
    public DATAARRAY_General formData = new DATAARRAY_General();
    public String data_placeholder1 = "";
    public String data_placeholder2 = "";
    /**
     * An empty string here means no attachment; the submit step and onCreate's restore both test
     * for it.
     */
    public String filePath = "";
    public String fileName = "";
    public String fileSize = "";
    public String fileLabel = "";

    //DECLARE UI COMPONENTS
    public TextView hintText;
    public EditText remarkInput;
    public LinearLayout attachContainer;
    public ImageView attachPreview;
    public TextView attachInfo;

    /**
     * Cuts from the last dot, wherever it sits in the string: "a.b.txt" gives "a.b", and "report"
     * has no dot and comes back unchanged.
     */
    public static String subExtension(final String filename) {
        int i = filename.lastIndexOf('.');
        if (i == -1)
            return filename;
        return filename.substring(0, i);
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1. Exceptions raised while copying are
     * printed and rethrown, so the caller can drop a partial copy.
     */
    public final void copyUriToFile(final File targetFile, Uri uri, Context context) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            // Creating the output stream creates the target file or truncates an existing one, so
            // an earlier copy with the same name is overwritten.
            os = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024]; // Adjust if you want
            int bytesRead;
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            //  Close the stream
            if (is != null) is.close();
            if (os != null) os.close();
        }
    }

    //remove the attachment
    public void removeAttachment() {
        // The fields are reset to empty strings rather than null, because the submit step and
        // onCreate's restore call equals("") on filePath.
        filePath = "";
        fileName = "";
        fileSize = "";
        fileLabel = "";

        // Clearing the tag makes the next tap on the attachment area open the picker directly
        // instead of the attach/remove menu.
        attachPreview.setTag(null);
        attachInfo.setText(R.string.pageProfileAdd_5);
    }

    public void openFilePicker() {
        try {
            // Request code 1 is the value onActivityResult checks to recognise the picker's reply.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            AlertDialogFragment dialogFragment = new AlertDialogFragment();
            dialogFragment.setAltLayout(false);
            dialogFragment.setMessageRes(R.string.upload_no_file_manager_msg);
            String[] messageArray = getResources().getStringArray(R.array.upload_no_file_manager_items_msg);
            dialogFragment.setPositiveButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogFragment.setItems(messageArray, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        //checking click event
                        if(which == 1) {
                            Uri uri = Uri.parse("market://details?id=com.estrongs.android.pop");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else if (which == 0) {
                            Uri uri = Uri.parse("market://details?id=com.mobisystems.fileman");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        //File manager activity
        if (requestCode == 1) {
            // A cancelled pick leaves the current attachment untouched.
            if (resultCode == RESULT_OK) {
                //remove old files
                try {
                    // Delete the directory
                    AppUtils.deleteRecursively(new File(SYSTEM_Global.getTempDir()));
                    // The temp directory is wiped and recreated before each copy, so it holds at
                    // most the newest picked file.
                    SYSTEM_Global.createMediaDirectories();

                    Uri selectedFile = data.getData();
                    // No MIME type from the resolver means the name cannot be taken from the
                    // provider's columns, so it comes from a resolved path or, failing that, from
                    // the URI text.
                    if (getContentResolver().getType(selectedFile) == null) {
                        // This local filePath shadows the field. The field keeps its old value
                        // until the copy below succeeds.
                        String filePath = UriPathResolver.getPath(PAGE_Chat_Add.this, selectedFile);
                        if(filePath == null) {
                            filePath = subExtension(selectedFile.toString());
                            fileName = filePath;
                        } else {
                            fileName = new File(filePath).getName();
                        }
                    } else {
                        //getting the selected file name
                        Cursor returnCursor = getContentResolver().query(data.getData(), null, null, null, null);
                        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        returnCursor.moveToFirst();
                        fileName = returnCursor.getString(nameIndex);
                        Long.toString(returnCursor.getLong(sizeIndex));
                        returnCursor.close();
                    }

                    //save the file to the cache
                    File localFile = new File(SYSTEM_Global.getTempDir() + "/" + new File(fileName).getName());
                    try {
                        copyUriToFile(localFile, selectedFile, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The copy failed, so no attachment is kept
                        removeAttachment();
                        return;
                    }

                    // These are set from the local copy. The size is the copied file's length,
                    // not the provider-reported size.
                    filePath = localFile.getPath();
                    fileSize = AppUtils.formatFileSize(localFile.length());
                    fileLabel = fileName + " (" + fileSize + ")";

                    //show preview
                    attachPreview.setTag(filePath);
                    attachInfo.setText(fileLabel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's layout is inflated into PAGE_Base's content container rather than set as
        // the whole content view.
        View.inflate(this, R.layout.page_chat_add, (ViewGroup)findViewById(R.id.pageContent_Base));
        currentPage = "PAGE_CHAT_ADD";

        //GET INPUT VALUE
        fromPage = AppUtils.getStringExtra(getIntent(), "from", "");
        // The source is matched after trimming and upper-casing, so " page_chat_follow_up" selects
        // the follow-up branch.
        if((fromPage.toUpperCase().trim()).equals("PAGE_CHAT_INTERNAL_REMARK")){

            recordId = AppUtils.getStringExtra(getIntent(), "id", "");
            rsId = AppUtils.getStringExtra(getIntent(), "rs_id", "");
            raId = AppUtils.getStringExtra(getIntent(), "ra_id", "");
            titleText = getString(R.string.pageChatAdd_Intenttitle4);

        } else if((fromPage.toUpperCase().trim()).equals("PAGE_CHAT_DISCUSSION_CORNER")){

            recordId = AppUtils.getStringExtra(getIntent(), "id", "");
            rsId = AppUtils.getStringExtra(getIntent(), "rs_id", "");
            raId = AppUtils.getStringExtra(getIntent(), "ra_id", "");
            roomId = AppUtils.getStringExtra(getIntent(), "room_id", "");
            titleText = getString(R.string.pageChatAdd_Intenttitle2);

        } else if((fromPage.toUpperCase().trim()).equals("PAGE_CHAT_FOLLOW_UP")){

            recordId = AppUtils.getStringExtra(getIntent(), "id", "");
            titleText = getString(R.string.pageChatAdd_Intenttitle1);
        }

        //UPDATE ACTIONBAR
        setTitle(titleText);
        // The drawer indicator and the standard title are switched off and the drawer is locked
        // closed; the custom bar below supplies the title, back and done controls instead.
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //UPDATE CUSTOM TITLE
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        //Custom action bar view
        View customNav = LayoutInflater.from(this).inflate(R.layout.actionbar_toggle_only, null);
        getSupportActionBar().setCustomView(customNav, params);

        ImageView actionbarBack = (ImageView) customNav.findViewById(R.id.actionbarBack);
        ImageView actionbarDone = (ImageView) customNav.findViewById(R.id.actionbarDone);
        TextView titleView = (TextView) customNav.findViewById(R.id.titleView);

        titleView.setText(titleText);

        // This listener reads remarkInput only when clicked, so it is fine that the field is
        // assigned further down in onCreate.
        actionbarDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String errorMsg = "";
                boolean trigger = false;

                // A remark that is blank after trimming blocks submission. The attachment is
                // optional.
                if(remarkInput.getText().toString().trim().equals("")){
                    errorMsg = getString(R.string.pageCaseAdd_Message2) + " " + getString(R.string.required_field);
                    trigger = true;
                }

                if(trigger == true) {
                    AlertDialogFragment dialogFragment = new AlertDialogFragment();
                    dialogFragment.setMessage(errorMsg);
                    dialogFragment.setPositiveButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialogFragment.show(getSupportFragmentManager(), "");

                    return;
                }

                //process begin
                final LoadingDialog progress = new LoadingDialog();
                final MultipartTask task = new MultipartTask();
                String url = "";
                // LinkedHashMap keeps insertion order, so the fields go out as remark, id, the
                // source-specific ids, then the login fields.
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();

                params.put("remark", remarkInput.getText() + "");
                // Concatenating with "" turns a null recordId into the text "null", which is what
                // is sent when the source matched no branch.
                params.put("id", recordId + "");

                if((fromPage.toUpperCase().trim()).equals("PAGE_CHAT_INTERNAL_REMARK")){

                    params.put("rs_id",rsId + "");
                    params.put("ra_id",raId + "");

                } else if((fromPage.toUpperCase().trim()).equals("PAGE_CHAT_DISCUSSION_CORNER")){

                    params.put("rs_id",rsId + "");
                    params.put("ra_id",raId + "");
                    params.put("room_id",roomId + "");

                }

                //credential info
                params = SYSTEM_Global.addLoginParams(params);

                // The copied temp file is sent under the part name "files" only when an attachment
                // exists.
                if(!filePath.equals("")){
                    files.put("files", new File(filePath));
                }

                // If the source matches none of these, url stays an empty string.
                if((fromPage.toUpperCase().trim()).equals("PAGE_CHAT_INTERNAL_REMARK")){
                    url = ActionResolver.resolve("PAGE_INTERNAL_REMARK_ADD");
                } else if((fromPage.toUpperCase().trim()).equals("PAGE_CHAT_DISCUSSION_CORNER")){
                    url = ActionResolver.resolve("PAGE_DISCUSSION_CORNER_ADD");
                } else if((fromPage.toUpperCase().trim()).equals("PAGE_CHAT_FOLLOW_UP")){
                    url = ActionResolver.resolve("PAGE_CASE_FOLLOWUP_ADD");
                }

                task.configure(
                        getApplicationContext(),
                        MultipartTask.METHOD_POST,
                        url,
                        params,
                        files,
                        new MultipartTask.MultipartCallback() {
                            @Override
                            public void onSuccess(String response) {
                                progress.dismiss();
                                // The confirmation appears only when ResponseDialogs.showResponse
                                // returns false for the reply.
                                if(ResponseDialogs.showResponse(PAGE_Chat_Add.this, response) == false){
                                    //show confirmation
                                    AlertDialogFragment dialogFragment = new AlertDialogFragment();
                                    dialogFragment.setMessageRes(R.string.pageCaseAdd_Message1);
                                    dialogFragment.setPositiveButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            // Closing the confirmation sets RESULT_OK for the
                                            // launching activity and then finishes this screen.
                                            setResult(RESULT_OK, intent);
                                            finish();
                                            dialog.dismiss();
                                        }
                                    });
                                    dialogFragment.show(getSupportFragmentManager(), "");
                                }
                            }

                            @Override
                            public void onError(String response) {
                                progress.dismiss();

                                if(ResponseDialogs.showResponse(PAGE_Chat_Add.this, response) == true){
                                    return;
                                }
                            }
                        }
                );
                // The loading dialog is shown before the task starts and is dismissed in both
                // callbacks. setTask gives the cancelable dialog a reference to the running task.
                progress.setMessage(R.string.ajaxRetrieving);
                progress.show(getSupportFragmentManager(), "PROGRESS");
                progress.setCancelable(true);
                progress.setTask(task);
                task.execute();
            }
        });

        actionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // These views must be looked up before the restore block below, which sets the preview tag
        // and info text.
        remarkInput = (EditText) findViewById(R.id.remark);
        attachContainer = (LinearLayout) findViewById(R.id.attachContainer);
        attachPreview = (ImageView) findViewById(R.id.attachPreview);
        hintText = (TextView) findViewById(R.id.hint);
        attachInfo = (TextView) findViewById(R.id.attachInfo);

        attachContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a file attached, tapping the area offers a menu: item 1 removes the
                // attachment, and any other item opens the picker to replace it.
                if(attachPreview.getTag() != null) {
                    AlertDialogFragment dialogFragment = new AlertDialogFragment();
                    dialogFragment.setAltLayout(false);
                    String[] menuArray = getResources().getStringArray(R.array.list_menu_attachment);
                    dialogFragment.setPositiveButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialogFragment.setItems(menuArray, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (which == 1) {
                                removeAttachment();

                            } else {
                                openFilePicker();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialogFragment.show(getSupportFragmentManager(), "");
                } else {
                        openFilePicker();
                    }
                }
        });

        //RESUME FROM PREVIOUS PAGE
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState. Only the attachment is
            // put back by hand; the remark text is restored by the EditText itself.
            formData = (DATAARRAY_General) savedInstanceState.getParcelable("placeholder_form");
            // put the saved attachment back (the remark box restores its own text)
            filePath = formData.text54; fileSize = formData.text55; fileName = formData.text56; fileLabel = formData.text57;
            if (!filePath.equals("")) { attachPreview.setTag(filePath); attachInfo.setText(fileLabel); }
        } else {
            // A fresh start clears the remark slot, so onPause is the first place it is filled.
            formData.setText25("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance to consume the item.
        if (drawerToggle.onOptionsItemSelected(item)) return true;

        switch (item.getItemId()) {

            case android.R.id.home:
                // app icon in action bar clicked
                onBackPressed();
                return true;

            // Continue and done are consumed without action; onPrepareOptionsMenu keeps both
            // hidden because the custom bar has its own done button.
            case R.id.action_continue:
                return true;

            case R.id.action_done:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        // The remark and attachment fields are copied into formData here, so the bundle written
        // later in onSaveInstanceState carries current values.
        formData.setText25(remarkInput.getText() + "");

        formData.setText54(filePath);
        formData.setText55(fileSize);
        formData.setText56(fileName);
        formData.setText57(fileLabel);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // if navigation drawer is opened, show the drawer indicator and title
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle);
        } else {
            if(menuReady == false){
                drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }

        menu.findItem(R.id.action_done).setVisible(false);
        menu.findItem(R.id.action_continue).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outSate) {
        super.onSaveInstanceState(outSate);
        // formData is parcelled as it was last filled by onPause.
        outSate.putParcelable("placeholder_form", formData);
    }
}
