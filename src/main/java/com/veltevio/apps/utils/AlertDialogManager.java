package com.veltevio.apps.utils;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogManager {

    /**
     * Shows a dialog with an OK button that closes it; status picks the info or the alert icon.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // A null status throws when unboxed; the OK button has no listener, so it only closes the
        // dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
