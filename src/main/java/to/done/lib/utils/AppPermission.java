/*
 * Wraps Android runtime permission calls for the activity given at construction: checking,
 * requesting, deciding whether to explain, and showing explanation or denial dialogs. The Grant
 * button of showPermissionRationale calls requestPermissions with the same permission and request
 * code, so the outcome reaches the activity's permission-result callback under that code, where
 * isGranted can read the grant array. showPermissionDeniedDialog hands its Ok button to
 * PermissionDialogListener, which reaches back into this object's activity field.
 */
package to.done.lib.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import in.dorreno.R;

public class AppPermission {
    /**
     * Package-private so PermissionDialogListener can start activities from it or finish it; every
     * dialog and permission call in this class goes through it.
     */
    Activity activity;

    public AppPermission(Activity activity) {
        this.activity=activity;
    }

    /**
     * Looks only at the first result, which fits the single-permission requests built by
     * showPermissionRationale; an empty array, which Android delivers when a request is
     * interrupted, gives false, and {GRANTED, DENIED} gives true.
     */
    public static boolean isGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public final AlertDialog.Builder showPermissionRationale(final String permission, final int requestCode) {
        // Stays empty for a permission not listed below, so the dialog then shows no text.
        String msg = "";
        AlertDialog.Builder dialog=new AlertDialog.Builder(activity,R.style.AppTheme_Dailog);

        // A null permission makes this String switch throw NullPointerException.
        switch (permission) {
            case android.Manifest.permission.ACCESS_FINE_LOCATION:
                msg = "We request you to grant gps permission for better performance";
                break;
            case android.Manifest.permission.ACCESS_COARSE_LOCATION:
                msg = "We request you to grant gps permission for better performance";
                break;
            case android.Manifest.permission.READ_PHONE_STATE:
                msg = "We request you to grant app permission for further proceed.";
                break;
            case android.Manifest.permission.READ_SMS:
                msg = "We request you to grant message permission to read OTP.";
                break;
            case android.Manifest.permission.RECEIVE_SMS:
                msg = "We request you to grant message permission to read OTP.";
                break;
            case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                msg = "We request you to grant storage permission to save data.";
                break;
            case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                msg = "We request you to grant storage permission to save data.";
                break;
            case android.Manifest.permission.CALL_PHONE:
                msg = "We request you to grant call phone permission to make a call.";
                break;
        }


        dialog.setMessage(msg);

        // With cancelling off and no negative button, pressing Grant is the only way to close the
        // dialog.
        dialog.setCancelable(false);

        dialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestPermissions(new String[]{permission}, requestCode);
            }
        });
        // show() builds and displays the dialog; the value returned is the builder, not the
        // displayed dialog.
        dialog.show();
        return dialog;
    }

    public final AlertDialog.Builder showPermissionDeniedDialog(final String[] permission) {
        AlertDialog.Builder dialog=new AlertDialog.Builder(activity,R.style.AppTheme_Dailog);
        String msg = "";
        // Only the first permission picks the message; an empty array throws
        // ArrayIndexOutOfBoundsException here.
        switch (permission[0]) {
            case android.Manifest.permission.ACCESS_FINE_LOCATION: {
                msg = "The app will not able to use gps.";
                break;
            }
            case android.Manifest.permission.ACCESS_COARSE_LOCATION: {
                msg = "The app will not able to use gps.";
                break;
            }
            case android.Manifest.permission.READ_PHONE_STATE: {
                msg = "Sorry we cant proceed until you grant this permission.";
                break;
            }
            case android.Manifest.permission.READ_SMS: {
                msg = "The app will not able to read OTP message.";
                break;
            }
            case android.Manifest.permission.RECEIVE_SMS: {
                msg = "The app will not able to read OTP message.";
                break;
            }
            case android.Manifest.permission.READ_EXTERNAL_STORAGE: {
                msg = "Sorry we cant proceed until you grant this permission.";
                break;
            }
            case android.Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                msg = "Sorry we cant proceed until you grant this permission.";
                break;
            }
            case android.Manifest.permission.CALL_PHONE: {
                msg = "Sorry we cant proceed until you grant this permission.";
                break;
            }

        }
        dialog.setMessage(msg);

        dialog.setCancelable(false);

        dialog.setPositiveButton("Ok", new PermissionDialogListener(this));
        dialog.show();
        return dialog;
    }

    public final void requestPermissions(String[] permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, permission, requestCode);
    }

    public final boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Android returns true after the user has denied the permission once without choosing not to
     * be asked again, which is when the rationale dialog fits.
     */
    public final boolean shouldShowRationale(String permission) {

        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

    }

}
