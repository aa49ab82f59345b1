/*
 * Shows one remark chosen on the internal remark list, with its name, date and type, and one
 * tappable row for each file listed in its attachments JSON. onCreate takes the remark from the
 * items extra, deletes previously downloaded top-level files, binds the views and calls
 * populateAttachments. Tapping a row starts a FileDownloadTask with account and device headers.
 * The task reports back through onResult, which opens the saved file in another app chosen by its
 * MIME type. Refresh and search are disabled or hidden.
 */
package com.ralrevan.talikhidmat;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONArray;

import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.FileDownloadTask;
import app.adapter.ResultCallback;

public class PAGE_Chat_Multiple_Attachment extends PAGE_Base implements ResultCallback {

    public SwipeRefreshLayout swipeRefresh;
    public String sourceFrom;
    /**
     * Starts as an empty instance and is replaced only when the intent carries an items extra.
     */
    public DATAARRAY_XML item = new DATAARRAY_XML();
    public ViewGroup attachmentContainer;
    public TextView emptyText;
    public TextView nameText, dateText, typeText;
    public Button downloadButton;

    /**
     * As on the list page, matching ignores case and spaces; the float bar stays hidden in every
     * state, and only the empty text changes.
     */
    public void setState(String state) {
        if (state.trim().toUpperCase().equals("DEFAULT")) {
            floatBar.getView().setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else if (state.trim().toUpperCase().equals("LOADING")) {
            floatBar.getView().setVisibility(View.GONE);
        } else if (state.trim().toUpperCase().equals("RECORD_FOUND")) {
            floatBar.getView().setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the text views, attachmentContainer and emptyText bound first. Rows are appended
     * without clearing the container, so a second call would add the files again.
     */
    public void populateAttachments() {
        this.nameText.setText(this.item.name);
        this.dateText.setText(this.item.date);
        this.typeText.setText(this.item.type);

        // Concatenating with an empty string turns a null attachments value into the text null,
        // which JSONArray rejects, so the outer catch is reached and no rows appear.
        String attachmentJson = "" + this.item.attachments;

        try {
            JSONArray attachmentArray = new JSONArray(attachmentJson);
            for (int i = 0; i < attachmentArray.length(); i++) {
                try {
                // Each entry must have all four keys; a missing key throws here and only that
                // entry is skipped.
                final String attachmentLink = attachmentArray.getJSONObject(i).getString("attachment_link");
                final String attachmentName = attachmentArray.getJSONObject(i).getString("attachment_name");
                final String attachmentType = attachmentArray.getJSONObject(i).getString("attachment_type");
                final String attachmentSize = attachmentArray.getJSONObject(i).getString("attachment_size");

                // The size must be a whole number of bytes in text form; a value such as 12.5
                // makes parseLong throw, so that entry is dropped too.
                String attachmentLabel = attachmentName + " (" + AppUtils.formatFileSize(Long.parseLong(attachmentArray.getJSONObject(i).getString("attachment_size"))) + ")";
                View container = LayoutInflater.from(PAGE_Chat_Multiple_Attachment.this).inflate(R.layout.content_chat_bubble_attachment_style, null);
                TextView headingItem = (TextView) container.findViewById(R.id.attachmentText);
                headingItem.setTag(attachmentLink);
                headingItem.setText(attachmentLabel);
                final LinearLayout attachmentLayout = (LinearLayout) container.findViewById(R.id.answerLayout);
                attachmentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SYSTEM_Global.createMediaDirectories();
                        if (!item.attachments.trim().equals("")) {
                            LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
                            headers.put("page", "" + flagN);
                            headers.put("__MOONLIGHT_USER_ID__", "" + SYSTEM_Global.getUserLoginId());
                            headers.put("__MOONLIGHT_PASSWORD__", "" + SYSTEM_Global.getUserPassword());
                            headers.put("__MOONLIGHT_AUTH_METHOD__", "" + SYSTEM_Global.getUserLoginType());
                            // The forced locale code MS is sent as bm, and any other value as it
                            // is; for example ms becomes MS after trim and upper case and so maps
                            // to bm, while en stays en.
                            headers.put("__MOONLIGHT_LANG__", SYSTEM_Global.getForceLocal().trim().toUpperCase().equals("MS") ? "bm" : SYSTEM_Global.getForceLocal() + "");
                            headers.put("__MOONLIGHT_IS_NATIVE__", "1");
                            headers.put("__MOONLIGHT_VERSION__", "" + AppUtils.getVersionName(getApplicationContext()));
                            headers.put("__MOONLIGHT_VERSION_CODE__", "" + AppUtils.getVersionCode(getApplicationContext()));
                            headers.put("__MOONLIGHT_DEVICE_TYPE__", "android");
                            headers.put("__MOONLIGHT_DEVICE_VERSION__", "" + Build.VERSION.RELEASE);
                            headers.put("__MOONLIGHT_APP__", "talikhidmat");
                            headers.put("__MOONLIGHT_SESSION_ID__", "" + SYSTEM_Global.getSessionId());
                            headers.put("__MOONLIGHT_DEVICE_REGISTERED_ID__", "" + SYSTEM_Global.getRegistrationId());

                            // File name, MIME type and size go in params; onResult later reads the
                            // fileName and mimeType keys from the map it receives.
                            String urlDownload = "" + attachmentLink;
                            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                            params.put("fileName", "" + attachmentName);
                            params.put("mimeType", "" + attachmentType);
                            params.put("fileSize", "" + attachmentSize);
                            params.put("fileOriginalName", "" + attachmentName);
                            // The file is saved under the external files path with the attachment
                            // name, which is the same folder onCreate clears on each visit.
                            FileDownloadTask task = new FileDownloadTask(PAGE_Chat_Multiple_Attachment.this, headers, SYSTEM_Global.getExternalFilesPath(), attachmentName, params);
                            task.setCallback(PAGE_Chat_Multiple_Attachment.this);
                            task.execute(urlDownload);
                        }
                    }
                });
                final ImageView removeButton = (ImageView) container.findViewById(R.id.removeButton);
                // Rows on this page are read-only, so the layout's remove control is hidden.
                removeButton.setVisibility(View.GONE);
                attachmentContainer.addView(container);
                } catch (Exception entryEx) {
                    // skip an incomplete entry and keep showing the rest
                }
            }
        } catch (Exception ex) {
        }

        // Reached even when the array failed to parse, so the empty text is hidden whether or not
        // any rows were added.
        this.setState("RECORD_FOUND");
    }

    @Override
    public void onResult(String status, LinkedHashMap params) {
        if (status.trim().toUpperCase().equals("TRUE")) {
            // tempUri is built only so the fallback can take the file extension from it.
            String tempUri = "file://" + SYSTEM_Global.getExternalFilesPath() + "/" + params.get("fileName");
            Uri uri = Uri.fromFile(new File(SYSTEM_Global.getExternalFilesPath(), "" + params.get("fileName")));
            // From Android 7.0 a file URI passed to another app through an intent throws
            // FileUriExposedException, so the path is turned into a content URI from the
            // FileProvider registered under the package name plus .fileprovider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        this.getPackageName() + ".fileprovider",
                        new File(uri.getPath()));
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // First tries the MIME type sent with the download, with read permission granted
                // to the opening app.
                intent.setDataAndType(uri, "" + params.get("mimeType"));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                // fall back to a MIME type guessed from the file extension
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    intent.setDataAndType(uri, mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(tempUri)) ? mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(tempUri)) : "*/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception f) {
                    // Reached when neither intent could be started, for example when no installed
                    // app handles the type.
                    AlertDialogFragment dialog = new AlertDialogFragment();
                    dialog.setMessage("FAIL OPEN");
                    dialog.show(getSupportFragmentManager(), "");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View.inflate(this, R.layout.page_chat_multiple_attachment, (ViewGroup) findViewById(R.id.content_frame));

        currentPage = "PAGE_CHAT";
        this.sourceFrom = AppUtils.getStringExtra(getIntent(), "from", "");

        // getExtras returns null when the intent has no extras, hence the check before reading
        // items.
        if (getIntent().getExtras()!=null) {
            if (getIntent().getExtras().containsKey("items")) {
                this.item = (DATAARRAY_XML) getIntent().getExtras().getParcelable("items");
            }
        }

        this.setTitle(R.string.frontend_page_chat_portal);
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;

        floatBar.setView(R.layout.include_swipe_blank);
        floatBar.getView().setVisibility(View.GONE);
        // clear previously downloaded files (they sit at the top; folders such as a draft's images/ stay)
        File[] downloaded = new File(SYSTEM_Global.getExternalFilesPath()).listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, and the loop
        // condition then stops at once.
        for (int i = 0; downloaded != null && i < downloaded.length; i++) if (downloaded[i].isFile()) downloaded[i].delete();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresher);
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshing is disabled on this page
            }
        });

        emptyText = (TextView) findViewById(R.id.emptyLayoutIncluded);
        nameText = (TextView) findViewById(R.id.nameText);
        dateText = (TextView) findViewById(R.id.dateText);
        typeText = (TextView) findViewById(R.id.typeText);
        downloadButton = (Button) findViewById(R.id.downloadButton);
        attachmentContainer = (ViewGroup) findViewById(R.id.attachment_container);
        // Runs after every view above is bound, since it writes into them and into the float bar
        // through setState.
        this.populateAttachments();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            // Both items are consumed with no action; onPrepareOptionsMenu also hides them.
            case R.id.menu_refresh:
            case R.id.menu_search:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // While the drawer is open, the drawer indicator and the original title return; otherwise
        // the indicator stays off while menuReady is false, which onCreate sets.
        if (drawerLayout.isDrawerOpen(this.drawerContent)) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            this.getSupportActionBar().setTitle(this.originalTitle);
        } else if (!this.menuReady) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
        MenuItem itemSearch = menu.findItem(R.id.menu_search);
        itemSearch.setVisible(false);
        itemSearch = menu.findItem(R.id.menu_refresh);
        itemSearch.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
