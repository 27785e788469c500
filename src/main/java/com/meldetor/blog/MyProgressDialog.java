package com.meldetor.blog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while a load runs; showing a new one closes the last.
 */
public class MyProgressDialog {

    private static ProgressDialog dialog;

    public static void show(Context context, String title, String message) {
        dismiss(context);
        // Indeterminate and not cancelable, so the user cannot close it. It stays until dismiss
        // runs.
        dialog = ProgressDialog.show(context, title, message, true, false);
    }

    public static void dismiss(Context context) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The activity that showed it is already gone, and its window with it.
        }
        // Cleared even when dismissing threw, so the next show starts fresh.
        dialog = null;
    }
}
