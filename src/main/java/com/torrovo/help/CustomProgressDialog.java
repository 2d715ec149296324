/*
 * Builds the indeterminate "Loading..." dialog used during web calls. It can't be cancelled, so
 * the caller must dismiss it or it stays on screen.
 */
package com.torrovo.help;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading spinner: a plain, non-cancelable ProgressDialog that callers show and dismiss.
 */
public class CustomProgressDialog {

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");
        return dialog;
    }
}
