/*
 * Shows and tracks modal dialogs and toasts for an activity, and logs any exception through Debug
 * instead of throwing it. Both dialog builders first call dismissAlertDialog, then build a themed
 * dialog from Utils.GetDialogContext, store it in materialDialog, show it and tint its buttons
 * with colorPrimary, so each manager tracks at most one dialog at a time. The OK dialog can finish
 * the calling activity, and the settings dialog offers to open the Wi-Fi settings screen.
 */
package com.branenix.presets.photo.editor.app.Pics;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.branenix.presets.photo.editor.app.R;

public class AlertDialogManager {

    /**
     * The dialog currently tracked. It is null when none has been shown or after
     * dismissAlertDialog, which every show method calls before replacing it.
     */
    private androidx.appcompat.app.AlertDialog materialDialog;
    public String TAG = "AlertDialogManager";

    /**
     * Dismisses the tracked dialog if it is visible, cancels it as well and clears the field, so a
     * second call does nothing.
     */
    public void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public void showAlertDialog(final Activity activity,
                                String message, boolean isCancelable, final boolean isFinish) {
        try {
            // Closing the previous dialog first stops a replaced dialog from staying on screen
            // with no reference left to dismiss it.
            dismissAlertDialog();
            androidx.appcompat.app.AlertDialog.Builder alertbox = new androidx.appcompat.app.AlertDialog.Builder(Utils.GetDialogContext(activity));
            alertbox.setMessage(message);
            alertbox.setCancelable(isCancelable);
            alertbox.setPositiveButton(R.string.btn_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // With isFinish true, pressing OK closes both the dialog and the
                                // calling activity.
                                if (isFinish) {
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                Debug.PrintException(e);
                            }
                        }
                    });

            materialDialog = alertbox.create();
            materialDialog.show();

            // AlertDialog creates its buttons only when it is shown, so getButton is called after
            // show(); called earlier, it returns null.
            Button bt = materialDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);

            bt.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Shows the message as a short toast; any exception is logged rather than thrown.
     */
    public void showAlertToast(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * The dialog cannot be cancelled, so back and outside touches do not close it and the user
     * must pick Settings or Cancel.
     */
    public void showNointernetSettingDialog(final Activity activity,
                                            String title, String message) {
        try {
            dismissAlertDialog();

            androidx.appcompat.app.AlertDialog.Builder alertbox = new androidx.appcompat.app.AlertDialog.Builder(Utils.GetDialogContext(activity));
            alertbox.setTitle(title);
            alertbox.setMessage(message);
            alertbox.setCancelable(false);
            alertbox.setPositiveButton(R.string.btn_settings,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Opens the system Wi-Fi settings with request code 0, so the
                                // activity's onActivityResult sees the return from that screen.
                                activity.startActivityForResult(new Intent(
                                        Settings.ACTION_WIFI_SETTINGS), 0);
                            } catch (Exception e) {
                                Debug.PrintException(e);
                            }
                        }
                    });
            alertbox.setNegativeButton(R.string.btn_cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                Debug.PrintException(e);
                            }
                        }
                    });

            materialDialog = alertbox.create();
            materialDialog.show();

            Button bt = materialDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
            bt.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            bt = materialDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
            bt.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
