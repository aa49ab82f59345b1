/*
 * Shows the hosting PAGE_New_Case activity's attachments list as an image grid where the user adds
 * pictures from the gallery or camera, opens them, edits captions and deletes several at once.
 * Changes are made on that list and then shown by calling notifyDataSetChanged on the static
 * gridAdapter. Gallery and camera results arrive in onActivityResult, which stores a rescaled
 * image and a thumbnail before appending an attachment. A long press starts an action mode that
 * hides the surrounding navigation; selected ids sit in selectedImages, shared with the adapter,
 * and survive recreation with the mode flag and camera file name.
 */
package app.adapter;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.permission.PermissionHelper;

import com.ralrevan.talikhidmat.DATAARRAY_Images;
import com.ralrevan.talikhidmat.PAGE_New_Case;
import com.ralrevan.talikhidmat.R;
import com.ralrevan.talikhidmat.SYSTEM_FloatBar;
import com.ralrevan.talikhidmat.SYSTEM_Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImagePickerFragment extends Fragment {
    /**
     * Output file handed to the camera app; onActivityResult reads it for request code 0, so it is
     * rebuilt from the saved name after recreation.
     */
    public File cameraFile;
    /**
     * Timestamp that serves as the new attachment's id and as the base name of both its image and
     * thumbnail files.
     */
    public String cameraFileName;
    public PAGE_New_Case caseActivity;
    /**
     * Set when a long press starts the contextual bar and reset to null in onDestroyActionMode.
     */
    public ActionMode actionMode;

    /**
     * Holds attachment ids, not positions. The same instance is passed to the adapter through
     * setSelectedKeys, so adding or removing here changes which cells are highlighted on the next
     * refresh.
     */
    public ArrayList selectedImages = new ArrayList();
    /**
     * Decides whether taps open or toggle images; set and cleared only by the action-mode
     * callback, or restored from saved state.
     */
    public boolean inSelectionMode = false;

    /**
     * Static so CaptionClickListener and RenameClickListener can refresh the grid from outside the
     * fragment.
     */
    public static ImageGridAdapter gridAdapter;
    public GridView gridView;
    public SYSTEM_FloatBar floatBar;

    /**
     * Drives multi-select: creating the mode hides the navigation around the grid, destroying it
     * restores everything and clears the selection.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu needs no update on prepare.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_collection, menu);
            // Locks the drawer and hides the tabs, page and float bar so only the grid and the
            // contextual bar stay usable while selecting.
            caseActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            caseActivity.tabHost.getTabWidget().setVisibility(View.GONE);
            caseActivity.pageView.setVisibility(View.GONE);
            floatBar.getView().setVisibility(View.GONE);
            inSelectionMode = true;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            caseActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            caseActivity.tabHost.getTabWidget().setVisibility(View.VISIBLE);
            caseActivity.pageView.setVisibility(View.VISIBLE);
            floatBar.getView().setVisibility(View.VISIBLE);
            // Every change made in onCreateActionMode is undone here, whether the mode ended
            // through delete or through the close button.
            inSelectionMode = false;
            actionMode = null;
            // Clearing the shared list removes all highlights once the adapter refreshes below.
            selectedImages.clear();
            caseActivity.isLoading = false;
            gridAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    // Removing through the iterator keeps the walk valid while deleting; with ids
                    // a, b, c and selection {b}, only a and c remain.
                    Iterator<DATAARRAY_Images> iterator = caseActivity.attachments.iterator();
                    while (iterator.hasNext()) {
                        DATAARRAY_Images image = iterator.next();
                        if (selectedImages.contains(image.id)) {
                            iterator.remove();
                        }
                    }
                    gridAdapter.notifyDataSetChanged();
                    // Finishing the mode runs onDestroyActionMode, which clears the selection and
                    // brings back the hidden views.
                    mode.finish();
                    return true;
            }
            // Any other menu item is left unhandled.
            return false;
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ids are Strings, as the equals check in getView shows, which is what
        // putStringArrayList expects.
        outState.putStringArrayList("selected_image_array", selectedImages);
        outState.putBoolean("action_mode_delete_status", inSelectionMode);
        // Kept so a camera result delivered after the fragment is recreated can still locate the
        // captured file.
        outState.putString("camera_filename", cameraFileName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points at this instance's adapter, so a
        // newer fragment's adapter is not dropped.
        if (gridAdapter != null && gridAdapter.picker == this) {
            gridAdapter = null;
        }
    }

    /**
     * Loads the image layout into the activity's float bar and wires its two buttons; gallery
     * picking sends request code 1 and camera capture request code 0, the codes onActivityResult
     * tells apart.
     */
    public final void initFloatBar() {
        floatBar = getActivity().findViewById(R.id.floatbar_form);
        floatBar.setView(R.layout.layout_floatbar_image);
        floatBar.getView().setVisibility(View.VISIBLE);

        FrameLayout addFile = floatBar.getView().findViewById(R.id.floatbar_addfile);
        FrameLayout addCamera = floatBar.getView().findViewById(R.id.floatbar_addcamera);

        addFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // Request code 1 marks a gallery pick in onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
            }
        });

        addCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogFragment dialog = null;
                String buttonText = null;
                DialogInterface.OnClickListener onClickListener = null;
                PermissionHelper permissionHelper = PermissionHelper.createForFragment(getActivity());
                // Capture goes ahead only when the camera permission is already granted; otherwise
                // a message dialog is shown instead of asking for it here.
                if (permissionHelper.isGranted(Manifest.permission.CAMERA)) {

                    if (AppUtils.hasCamera(getActivity())) {

                        SYSTEM_Global.createMediaDirectories();
                        // A fresh timestamp names each capture, and cameraFile keeps the path so
                        // the result handler can read the photo back.
                        cameraFileName = AppUtils.currentTimestamp();
                        cameraFile = new File(SYSTEM_Global.getImagesDir() + "/" + cameraFileName + ".jpg");

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Below API 24 a plain file URI is passed; from API 24 on, exposing file
                        // URIs to another app throws FileUriExposedException, so a FileProvider
                        // content URI under the package's .fileprovider authority is used.
                        Uri imagePath = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(cameraFile) : FileProvider.getUriForFile(getActivity().getApplicationContext(), getActivity().getPackageName() + ".fileprovider", cameraFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
                        startActivityForResult(intent, 0);
                        // Returning here skips the shared dialog code below, which is only for the
                        // two failure branches.
                        return;

                    } else {
                        dialog = new AlertDialogFragment();
                        dialog.setMessageRes(R.string.dialog_noCameraAvailable);
                        buttonText = getString(R.string.dialog_ok);
                        onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                    }

                } else {
                    dialog = new AlertDialogFragment();
                    dialog.setMessage(getString(R.string.dialog_cameraperm) + " " + getString(R.string.dialog_cameraperm2));
                    buttonText = getString(R.string.dialog_ok);
                    onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                }

                // Both failure branches reach this point with dialog, button text and listener
                // set.
                dialog.setPositiveButton(buttonText, onClickListener);
                dialog.show(getActivity().getSupportFragmentManager(), "");

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);

        caseActivity = ((PAGE_New_Case) getActivity());
        initFloatBar();
        floatBar.setVisibility(View.VISIBLE);

        if (savedInstanceState != null) {

            // Replaces the list created at field init with the saved one before it is given to the
            // adapter below, keeping the two shared.
            selectedImages = savedInstanceState.getStringArrayList("selected_image_array");
            inSelectionMode = savedInstanceState.getBoolean("action_mode_delete_status");
            cameraFileName = savedInstanceState.getString("camera_filename");
            // Rebuilds the capture target from the saved name so a camera result that lands after
            // recreation still finds its file.
            cameraFile = new File(SYSTEM_Global.getImagesDir() + "/" + cameraFileName + ".jpg");

            // Reopens the contextual bar the user had open, with the restored count in its title.
            if (inSelectionMode) {
                caseActivity.isLoading = true;
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                actionMode.setTitle(selectedImages.size() + " " + getString(R.string.selected));
            }

        }

        gridView = getActivity().findViewById(R.id.gridview_form);

        // The adapter is given the activity's attachments list itself, so changes to that list
        // appear after notifyDataSetChanged.
        gridAdapter = new ImageGridAdapter(getActivity(), caseActivity.attachments);
        gridAdapter.setSelectedKeys(selectedImages);
        gridView.setAdapter(gridAdapter);
        // Shown in place of the grid while getCount returns 0.
        gridView.setEmptyView(getActivity().findViewById(R.id.gridview_form_empty));

        // Because getItemId returns the position, id equals the position here and indexes
        // attachments directly.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (inSelectionMode) {
                    if (!selectedImages.contains(((DATAARRAY_Images) caseActivity.attachments.get((int) id)).id)) {
                        selectedImages.add(((DATAARRAY_Images) caseActivity.attachments.get((int) id)).id);
                    } else {
                        selectedImages.remove(((DATAARRAY_Images) caseActivity.attachments.get((int) id)).id);
                    }
                    actionMode.setTitle(selectedImages.size() + " " + getString(R.string.selected));
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });

        // Starts selection mode with the pressed image toggled; returns true to consume the press,
        // or false when a selection is already running.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                if (!inSelectionMode) {
                    caseActivity.isLoading = true;
                    // startSupportActionMode runs onCreateActionMode, which sets inSelectionMode
                    // before the toggle below.
                    actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                    v.setSelected(true);

                    if (!selectedImages.contains(((DATAARRAY_Images) caseActivity.attachments.get((int) id)).id)) {
                        selectedImages.add(((DATAARRAY_Images) caseActivity.attachments.get((int) id)).id);
                    } else {
                        selectedImages.remove(((DATAARRAY_Images) caseActivity.attachments.get((int) id)).id);
                    }
                    actionMode.setTitle(selectedImages.size() + " " + getString(R.string.selected));
                    gridAdapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        File imageFile;
        File thumbnailFile;
        File destinationFile;

        if (requestCode == 1) {

            // A cancelled or failed pick leaves the attachments untouched.
            if (resultCode != RESULT_OK) {
                return;
            }

            try {

                // FILE IS SELECTED
                Uri selectedFileUri = data.getData();
                String fileToLoad = AppUtils.getFileName(getActivity(), selectedFileUri);

                // INITIALIZE LOCATION
                SYSTEM_Global.createMediaDirectories();
                // This timestamp becomes the attachment id and the base name of both files.
                String nt = AppUtils.currentTimestamp();
                imageFile = new File(SYSTEM_Global.getImagesDir() + "/" + nt + ".jpg");

                // COPY RAW FILE TO NEW LOCATION
                byte[] b = new byte[1024];
                // A failed copy discards the partial file and adds no attachment.
                try (InputStream in = getActivity().getContentResolver().openInputStream(selectedFileUri);
                     OutputStream out = new FileOutputStream(imageFile)) {
                    // The loop stops at end of stream, where read returns -1; copyOfRange writes
                    // only the bytes read, so a last read of 300 writes 300 of the 1024.
                    for (int read = in.read(b); read > 0; read = in.read(b)) {
                        out.write(Arrays.copyOfRange(b, 0, Math.max(0, read)));
                    }
                } catch (Exception e) {
                    // Error occurred
                    imageFile.delete();
                    return;
                }

                Bitmap orientedBitmap = AppUtils.decodeSampledBitmap(imageFile, 480);
                // destinationFile names the same path as imageFile, so the rescaled image
                // overwrites the raw copy in place.
                destinationFile = new File(SYSTEM_Global.getImagesDir() + "/" + nt + ".jpg");
                AppUtils.saveBitmap(orientedBitmap, destinationFile);

                // THUMBNAIL
                Bitmap thumbnailedBitmap = AppUtils.decodeSampledBitmap(imageFile, 70);
                // The thumbnail goes to the thumbnail directory under the same timestamp name,
                // decoded from imageFile after it was rescaled above.
                thumbnailFile = new File(SYSTEM_Global.getThumbnailDir() + "/" + nt + ".jpg");
                AppUtils.saveBitmap(thumbnailedBitmap, thumbnailFile);

                // INSERT INTO THE ARRAY
                caseActivity.attachments.add(new DATAARRAY_Images("" + nt, imageFile.toString(), thumbnailFile.toString(), ""));

            } catch (Exception e) {
                // Any failure in decoding or saving drops the pick without adding an attachment.
                return;
            }

        } else {

            try {

                // This branch also receives request codes other than 0 and 1, so code 0 is checked
                // explicitly.
                if (requestCode != 0 || resultCode != RESULT_OK) {
                    return;
                }

                Bitmap orientedBitmap = AppUtils.decodeSampledBitmap(cameraFile, 480);
                // As in the gallery path, this is the same file as cameraFile, so the rescaled
                // image replaces the full capture.
                destinationFile = new File(SYSTEM_Global.getImagesDir() + "/" + cameraFileName + ".jpg");
                AppUtils.saveBitmap(orientedBitmap, destinationFile);

                // THUMBNAIL
                Bitmap thumbnailedBitmap = AppUtils.decodeSampledBitmap(cameraFile, 70);
                thumbnailFile = new File(SYSTEM_Global.getThumbnailDir() + "/" + cameraFileName + ".jpg");
                AppUtils.saveBitmap(thumbnailedBitmap, thumbnailFile);

                // INSERT INTO THE ARRAY
                caseActivity.attachments.add(new DATAARRAY_Images("" + cameraFileName, cameraFile.toString(), thumbnailFile.toString(), ""));

            } catch (Exception e) {
                // A failed decode or save skips both the new attachment and the refresh.
                return;
            }

        }

        // gridAdapter is static and is set to null in onDestroy; the catch ends the method quietly
        // if the refresh fails.
        try {
            gridAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            return;
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the exit and refresh entries inflated from menu_logged_in while this page is
        // shown.
        menu.findItem(R.id.login_menu_exit).setVisible(false);
        menu.findItem(R.id.login_menu_refresh).setVisible(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_logged_in, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        item.getItemId();
        // Every item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public ActivityResultContracts.RequestMultiplePermissions permissionContract;
    /**
     * Registered in onCreateView with the multiple-permissions contract; its result is a map from
     * permission name to granted flag.
     */
    public ActivityResultLauncher permissionLauncher;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_image_picker, container, false);

        // Registration happens each time the view is created, replacing the stored launcher and
        // contract.
        permissionLauncher = registerForActivityResult(permissionContract = new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onActivityResult(Object o) {
                handlePermissionResult((Map<String, Boolean>) o);
            }

            public void handlePermissionResult(Map<String, Boolean> results) {

                // When any requested permission was denied, a rationale dialog lists those still
                // not granted, with one button that dismisses and one that opens the app settings.
                if (results.containsValue(false)) {

                    PermissionHelper.create((AppCompatActivity) getActivity()).buildRationaleDialog(
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionHelper.create((AppCompatActivity) getActivity()).openAppSettings();
                                }
                            },
                            PermissionHelper.create((AppCompatActivity) getActivity()).getNotGrantedPermissions(PermissionHelper.activePermissions)
                    );

                }

            }

        });

        return view;
    }

    /**
     * Inner class so its click listeners can reach the fragment's selection list, mode flag,
     * action mode and caseActivity directly.
     */
    public class ImageGridAdapter extends BaseAdapter {
        // Enclosing fragment, read by the caption dialog listeners
        public final ImagePickerFragment picker = ImagePickerFragment.this;
        public LayoutInflater inflater;
        /**
         * The initial empty list is replaced by the constructor argument, which is the activity's
         * attachments list.
         */
        public List items = new ArrayList<>();
        /**
         * Replaced by setSelectedKeys with the fragment's selectedImages; getView reads it to
         * decide each cell's highlight.
         */
        public ArrayList selectedKeys = new ArrayList();

        public ImageGridAdapter(Context context, List items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public void setSelectedKeys(ArrayList selectedKeys) {
            this.selectedKeys = selectedKeys;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        /**
         * Returns the position itself, which the grid listeners rely on to index attachments.
         */
        public long getItemId(int i) {
            return i;
        }

        /**
         * Caches one cell's views in its tag so a recycled cell skips the findViewById lookups.
         */
        public class ViewHolder {
            public FrameLayout overlay;
            public ImageView thumbnail;
            public TextView caption;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no cell to recycle, so one is inflated and tagged;
            // otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.image_gridview, parent, false);
                holder.overlay = convertView.findViewById(R.id.image_gridview_overlay);
                holder.thumbnail = convertView.findViewById(R.id.image_gridview_content);
                holder.caption = convertView.findViewById(R.id.image_gridview_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DATAARRAY_Images image = (DATAARRAY_Images) getItem(position);
            // The thumbnail is decoded from disk on each bind; if the file cannot be decoded
            // BitmapFactory returns null and the cell shows no image.
            Bitmap bitmap = BitmapFactory.decodeFile(image.thumbPath);
            holder.thumbnail.setImageBitmap(bitmap);
            // Listeners are set anew on each bind, replacing those of a recycled cell and
            // capturing this position.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!inSelectionMode) {
                        try {

                            // Builds a file URI from the stored path, then, as in the camera code,
                            // converts it to a FileProvider content URI on API 24 and up.
                            Uri rawUri = Uri.parse("file://" + ((DATAARRAY_Images) caseActivity.attachments.get(position)).path);
                            Uri destinationUri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                destinationUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), getActivity().getPackageName() + ".fileprovider", new File(rawUri.getPath()));
                            } else {
                                destinationUri = Uri.parse("file://" + ((DATAARRAY_Images) caseActivity.attachments.get(position)).path);
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                            String extension = MimeTypeMap.getFileExtensionFromUrl(destinationUri.toString());
                            String mimeType = mimeTypeMap.hasExtension(extension) ? mimeTypeMap.getMimeTypeFromExtension(extension) : "*/*";
                            intent.setDataAndType(destinationUri, mimeType);
                            // Lets the viewing app read the content URI this intent carries.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        // In selection mode a thumbnail tap toggles the image just like a tap on
                        // its grid cell.
                        if (!selectedImages.contains(((DATAARRAY_Images) caseActivity.attachments.get(position)).id)) {
                            selectedImages.add(((DATAARRAY_Images) caseActivity.attachments.get(position)).id);
                        } else {
                            selectedImages.remove(((DATAARRAY_Images) caseActivity.attachments.get(position)).id);
                        }
                        actionMode.setTitle(selectedImages.size() + " " + getString(R.string.selected));
                        gridAdapter.notifyDataSetChanged();
                    }
                }
            });

            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Mirrors the grid long-press handler, since the thumbnail's own listeners
                    // receive presses on the image area.
                    if (!inSelectionMode) {
                        caseActivity.isLoading = true;
                        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                        parent.setSelected(true);

                        if (!selectedImages.contains(((DATAARRAY_Images) caseActivity.attachments.get(position)).id)) {
                            selectedImages.add(((DATAARRAY_Images) caseActivity.attachments.get(position)).id);
                        } else {
                            selectedImages.remove(((DATAARRAY_Images) caseActivity.attachments.get(position)).id);
                        }
                        actionMode.setTitle(selectedImages.size() + " " + getString(R.string.selected));
                        gridAdapter.notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }
            });

            if (selectedKeys.contains(image.id)) {
                // Selected cells get a translucent red ARGB foreground; the else branch sets a
                // transparent one so a recycled cell loses an old highlight.
                ColorDrawable colorDrawable = new ColorDrawable(0x4DFF0000);
                holder.overlay.setForeground(colorDrawable);
            } else {
                ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
                holder.overlay.setForeground(colorDrawable);
            }

            // Captions and their listeners are only shown for attachments with a non-empty id.
            if (!image.id.equals("")) {
                holder.caption.setText(image.caption);
                holder.caption.setVisibility(View.VISIBLE);

                // The listener gets this adapter so it can reach the fragment through picker and
                // the fixed position.
                holder.caption.setOnClickListener(new CaptionClickListener(this, image, position));

                holder.caption.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Same selection start as on the thumbnail, so a long press on the caption
                        // also opens the contextual bar.
                        if (!inSelectionMode) {
                            caseActivity.isLoading = true;
                            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                            parent.setSelected(true);

                            if (!selectedImages.contains(((DATAARRAY_Images) caseActivity.attachments.get(position)).id)) {
                                selectedImages.add(((DATAARRAY_Images) caseActivity.attachments.get(position)).id);
                            } else {
                                selectedImages.remove(((DATAARRAY_Images) caseActivity.attachments.get(position)).id);
                            }
                            actionMode.setTitle(selectedImages.size() + " " + getString(R.string.selected));
                            gridAdapter.notifyDataSetChanged();
                            return true;
                        }
                        return false;
                    }
                });

            } else {
                holder.caption.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
