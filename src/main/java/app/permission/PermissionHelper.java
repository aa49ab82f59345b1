package app.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.adapter.AlertDialogFragment;

public final class PermissionHelper {
    /**
     * This is static and shared: every PermissionHelper constructed overwrites it for all
     * instances.
     */
    public static String[] activePermissions;
    public static String[] permissionsApi33 = {"android.permission.POST_NOTIFICATIONS", "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION"};
    public static String[] permissionsLegacy = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};
    public static String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    public AppCompatActivity activity;

    /**
     * On API 33 and above the list includes POST_NOTIFICATIONS and omits the storage permissions.
     */
    public PermissionHelper(AppCompatActivity activity) {
        this.activity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            activePermissions = permissionsApi33;
        else
            activePermissions = permissionsLegacy;
    }

    public static PermissionHelper create(AppCompatActivity activity) {
        return new PermissionHelper(activity);
    }

    public static PermissionHelper createForFragment(FragmentActivity activity) {
        // The activity must actually be an AppCompatActivity, or this cast throws
        // ClassCastException.
        return new PermissionHelper((AppCompatActivity)activity);
    }

    /**
     * Return all the permission that was denied
     * @return  return the list of labels of the permissions that are not granted
     */
    public ArrayList getNotGrantedPermissions(String[] permission)
    {
        // A null array yields an empty list, not null.
        ArrayList permissionlabels = new ArrayList();

        if (permission != null) {
            //convert from android.permission to the label
            String permissionLabel;
            for (String perm : permission) {
                if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {

                    permissionLabel = perm.replace("android.permission.", "");

                    //change RECORD_AUDIO to MICROPHONE
                    if (permissionLabel.equals("RECORD_AUDIO")) {
                        permissionLabel = "MICROPHONE";
                    } else {
                        // The label is the text after the last underscore. For example,
                        // ACCESS_FINE_LOCATION becomes LOCATION, WRITE_EXTERNAL_STORAGE becomes
                        // STORAGE, and CAMERA, with no underscore, stays CAMERA since lastIndexOf
                        // gives -1 and +1 is 0.
                        permissionLabel = permissionLabel.substring(permissionLabel.lastIndexOf("_") + 1);

                        //skip labels already in the list, so e.g. location only appears once
                        if (permissionlabels.contains(permissionLabel))
                            continue;
                    }

                    // MICROPHONE skips the duplicate check, so a repeated RECORD_AUDIO appears
                    // twice.
                    permissionlabels.add(permissionLabel);
                }
            }
        }

        return permissionlabels;
    }

    /**
     * Get the string permission label that will be show in the rationale dialog
     * @return  return the text permission
     */
    public final String getPermissionLabel(String permissivonString) {
        // Matching ignores case. Labels without a string resource, such as NOTIFICATIONS from
        // POST_NOTIFICATIONS, come back unchanged.
        if ("CAMERA".equalsIgnoreCase(permissivonString))
            return activity.getString(2131755014);
        else if ("LOCATION".equalsIgnoreCase(permissivonString))
            return activity.getString(2131755015);
        else if ("MICROPHONE".equalsIgnoreCase(permissivonString))
            return activity.getString(2131755016);
        else if ("STORAGE".equalsIgnoreCase(permissivonString))
            return activity.getString(2131755019);

        return permissivonString;
    }

    /**
     * Check if permission is granted or not
     * @return  return true if permission is granted
     */
    public boolean isGranted(String permission)
    {
        // A null permission counts as not granted.
        if (permission != null)
            return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;

        return false;
    }

    /**
     * Check if all the permissions are granted
     * @return  return true of all permission is granted
     */
    public boolean areAllGranted(String[] permission)
    {
        // A null array returns false, while an empty array returns true because nothing is denied.
        if (permission != null) {
            //Check if all the permission is already granted
            boolean allPermissionGranted = true;
            for (String perm : permission) {
                if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                    allPermissionGranted = false;
                    break;
                }
            }
            return allPermissionGranted;
        }
        return false;
    }

    /**
     * Open the app info screen where all the permission setting is located
     */
    public void openAppSettings() {
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The URI has the form package:<this app's package name>, which is what the details
        // settings screen expects.
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(i);
    }

    /**
     * Create the rationale dialog with the default buttons
     */
    public AlertDialogFragment createRationaleDialog()
    {
        return buildRationaleDialog(null, null, null);
    }

    /**
     * Build the rationale dialog
     * @param positiveButton    Custom listener for te positive button
     * @param negativeButton    Custom listener for te negative button
     * @param permissionNeeded  The permission needed
     * @return  return the AlertDialogFragment
     */
    public AlertDialogFragment buildRationaleDialog(DialogInterface.OnClickListener positiveButton, DialogInterface.OnClickListener negativeButton, ArrayList permissionNeeded)
    {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessage("Permission Required");

        String message;

        // With no labels the message is just the base string. Otherwise the labels are appended
        // after a space and joined by ", ", e.g. base + " " + camera label + ", " + location
        // label.
        if (permissionNeeded == null || permissionNeeded.isEmpty() == true)
            message = activity.getString(2131755018);
        else {
            StringBuilder msgBuilder = new StringBuilder();
            for (int x=0; x<permissionNeeded.size(); x++) {
                // Each entry must be a String, or this cast throws.
                msgBuilder.append(getPermissionLabel((String)permissionNeeded.get(x)));
                if (x != permissionNeeded.size()-1)
                    msgBuilder.append(", ");
            }

            message = activity.getString(2131755018) + " " + msgBuilder;
        }

        //Add message to display the permission needed
        dialog.setMessage(message);

        //Default positive button will dismiss the dialog only
        if (positiveButton != null) {
            dialog.setPositiveButton(activity.getString(2131755022), positiveButton);
        } else {
            dialog.setPositiveButton(activity.getString(2131755022), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        //Default negative button opens the app settings page
        if (negativeButton != null) {
            dialog.setNegativeButton(activity.getString(2131755078), negativeButton);
        } else {
            dialog.setNegativeButton(activity.getString(2131755078), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    openAppSettings();
                    dialog.dismiss();
                }
            });
        }

        //show the rationale dialog
        dialog.show(activity.getSupportFragmentManager(), "ErrorHelper");

        return dialog;
    }
}
