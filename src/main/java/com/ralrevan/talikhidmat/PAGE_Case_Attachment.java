/*
 * Shows a case's attachments as a grid of images, built from a delimited string passed in the
 * "attachment_link" extra. onCreate reads that extra and calls checkPermissions. checkPermissions
 * either asks for the permissions in PermissionHelper.activePermissions or goes straight to
 * loadAttachments. loadAttachments clears the local cases directory, splits the string into
 * DATAARRAY_Images entries and binds them to AttachmentGridAdapter. The adapter loads each image
 * with Picasso, writes a JPEG copy into the cases directory, and opens that copy in an external
 * viewer when it is tapped.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.adapter.AppUtils;

import app.permission.PermissionHelper;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PAGE_Case_Attachment extends PAGE_Base {

    public GridView gridView;
    public TextView noRecordView;
    public String attachmentLink;
    public AttachmentGridAdapter adapter;
    /**
     * Entries parsed by loadAttachments; the adapter holds this same list and reads it in getCount
     * and getView.
     */
    public List images = new ArrayList();

    public ActivityResultContracts.RequestMultiplePermissions permissionsContract;
    public ActivityResultLauncher permissionLauncher;

    /**
     * Registers the permission callback and then decides whether to prompt at all.
     * registerForActivityResult must be called before the activity reaches STARTED, which is why
     * this runs from onCreate and not later.
     */
    public void checkPermissions() {
        permissionsContract = new ActivityResultContracts.RequestMultiplePermissions();
        permissionLauncher = registerForActivityResult(permissionsContract, new
                ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> map) {
                handlePermissionResult(map);
            }

            // A single false value in the result map counts as a denial, even when the other
            // permissions were granted.
            private void handlePermissionResult(Map<String, Boolean> map) {

                boolean permissionDenied = false;
                if (map.containsValue(false)) {
                    permissionDenied = true;
                }

                if (permissionDenied) {
                    // On denial the rationale dialog lists only the permissions still missing. Its
                    // first button dismisses the dialog and loads the attachments anyway, and its
                    // second opens the app's system settings.
                    PermissionHelper.create(PAGE_Case_Attachment.this).buildRationaleDialog(
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    loadAttachments();
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionHelper.create(PAGE_Case_Attachment.this).openAppSettings();
                                }
                            },
                            PermissionHelper.create(PAGE_Case_Attachment.this).getNotGrantedPermissions(PermissionHelper.activePermissions)
                    );
                } else {
                    loadAttachments();
                }
            }
        });

        // When everything is already granted, no prompt is shown and the grid loads at once.
        if (!PermissionHelper.create(PAGE_Case_Attachment.this).areAllGranted(PermissionHelper.activePermissions)) {
            permissionLauncher.launch(PermissionHelper.activePermissions);
        } else {
            loadAttachments();
        }
    }

    /**
     * Must run after onCreate has set attachmentLink, because a null link would fail at trim().
     * Each call adds to the existing images list and does not replace it.
     */
    public void loadAttachments() {
        // Old local copies are removed because files are named only by index (0.jpg, 1.jpg, ...).
        // Without this, a tap could open an image saved during an earlier load.
        AppUtils.deleteRecursively(new File(SYSTEM_Global.getMyCasesDir()));
        SYSTEM_Global.createMediaDirectories();
        noRecordView = (TextView) findViewById(R.id.attachment_no_record);
        if (!attachmentLink.trim().equals("")) {
            noRecordView.setVisibility(View.GONE);
            // entries are separated by ###SPLIT###, each may carry a caption after ###CAPTION###
            String[] images = attachmentLink.split("###SPLIT###");
            for (int i = 0; i < images.length; i++)
            {
                String[] imageData = images[i].split("###CAPTION###");

                if (imageData.length > 1){
                    this.images.add(new DATAARRAY_Images(i + ".jpg", "" + imageData[0], "" + imageData[0], "" + imageData[1]));
                } else {
                    // A missing caption becomes a single space rather than "". getView then treats
                    // it as non-empty and shows a blank caption instead of hiding the view.
                    this.images.add(new DATAARRAY_Images(i + ".jpg", "" + imageData[0], "" + imageData[0], " "));
                }
            }

            adapter = new AttachmentGridAdapter(PAGE_Case_Attachment.this, this.images);
            gridView = (GridView) findViewById(R.id.case_attachment);
            gridView.setAdapter(adapter);
        } else {
            noRecordView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Grid adapter over the parsed entries. Item ids are simply positions, and selectedKeys holds
     * file names whose cells get a tinted foreground.
     */
    public class AttachmentGridAdapter extends BaseAdapter {

        public List items = new ArrayList();
        public LayoutInflater inflater;
        public ArrayList selectedKeys = new ArrayList();

        public AttachmentGridAdapter(Context context, List items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public FrameLayout container;
            public ImageView image;
            public TextView caption;
            public ProgressBar progress;
        }

        /**
         * Reuses recycled cells through a ViewHolder stored in the view's tag, so the findViewById
         * lookups happen only when a cell is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_attachment, parent, false);
                viewHolder.container = (FrameLayout) convertView.findViewById(R.id.asset_photo_frame);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.asset_photo);
                viewHolder.caption = (TextView) convertView.findViewById(R.id.asset_photo_caption);
                viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.asset_progress);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DATAARRAY_Images item = (DATAARRAY_Images) getItem(position);

            try {
                final ImageView image = viewHolder.image;
                final ProgressBar progressBar = viewHolder.progress;
                // The image stays hidden behind the progress bar until Picasso reports success or
                // error. On error the error drawable is shown instead.
                image.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                final ImageView imageView = viewHolder.image;
                // Local copy path for this entry, e.g. <cases dir>/0.jpg. The click handler below
                // opens the file at this same path.
                final File file = new File(SYSTEM_Global.getMyCasesDir(), "" + item.fileName);

                Picasso.with(PAGE_Case_Attachment.this)
                        .load("" + item.imageUrl)
                        .error(R.drawable.warning_image)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                image.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                // keep a local copy of the loaded image so it can be opened later
                                final Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                // The JPEG write (quality 80) runs 50 ms later on this Handler's
                                // looper, which is the main thread here, not on a background
                                // thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileOutputStream out = null;

                                        try {
                                            out = new FileOutputStream(file);
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                if (out != null) {
                                                    out.close();
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        new StringBuilder().append("image saved to >>>").append(file.getAbsolutePath());
                                    }
                                }, 50);
                            }

                            @Override
                            public void onError() {
                                image.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                // Tapping does nothing until the saved copy exists, so an image that failed to
                // load or has not been written yet cannot be opened.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (new File(SYSTEM_Global.getMyCasesDir(), "" + item.fileName).exists()) {
                                Uri uri = Uri.parse("file://" + String.valueOf(file));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", new File(uri.getPath()));
                                }

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                MimeTypeMap mime = MimeTypeMap.getSingleton();
                                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                                String type = "*/*";
                                if (mime.hasExtension(extension)) {
                                    type = mime.getMimeTypeFromExtension(extension);
                                }
                                intent.setDataAndType(uri, type);
                                // Grants the chosen viewer read access to the content URI. A
                                // missing viewer or any other failure is silently ignored by the
                                // catch below.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
            } catch (Exception e) {
            }

            ColorDrawable itemBgColor = null;

            if (selectedKeys.contains(item.fileName)) {
                // ARGB colour with partial alpha for selected file names. Unselected cells get a
                // fully transparent foreground, which also clears the tint from a recycled cell.
                itemBgColor = new ColorDrawable(0x4dff0000);
            } else {
                itemBgColor = new ColorDrawable(0x00000000);
            }

            viewHolder.container.setForeground(itemBgColor);

            if (!item.caption.equals("")) {
                viewHolder.caption.setText(item.caption);
            } else {
                viewHolder.caption.setVisibility(View.GONE);
            }

            return convertView;

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Inflates this page into the shared content parent from PAGE_Base and turns off the drawer
     * indicator. It also hides the floating loading bar before the permission check starts
     * loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(this, R.layout.page_case_attachment, (ViewGroup) findViewById(R.id.slidingPaneLayout_contents_parent));
        currentPage = "PAGE_CASE_ATTACHMENT";
        setTitle(R.string.case_attachment_title);
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;
        floatBar.setView(R.layout.layout_general_loading);
        floatBar.getView().setVisibility(View.GONE);

        attachmentLink = AppUtils.getStringExtra(getIntent(),"attachment_link","");

        checkPermissions();

    }

    /**
     * The drawer toggle gets first claim on the selection. Home acts as back, and the two list
     * actions are consumed without doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (drawerToggle.onOptionsItemSelected(item)) return true;

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_cases_list:
                return true;
            case R.id.action_contacts_list:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * While the drawer is open, the indicator and the original title are restored. The contacts
     * and cases list actions are always hidden on this page.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle);
        } else {
            if (!menuReady) {
                drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }
        menu.findItem(R.id.action_contacts_list).setVisible(false);
        menu.findItem(R.id.action_cases_list).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
