package com.gallator.growit.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.gallator.growit.GrowItApplication;
import com.gallator.growit.R;

/**
 * Utility Class for creating alert dialog windows
 */
public class DialogFactory {
    /**
     * Short duration by default. Uses the application context, so it works without an Activity.
     */
    public static void displayToast(String text){
        displayToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * length is expected to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void displayToast(String text,int length){
        Toast.makeText(GrowItApplication.getContext(),
                text, length).show();
    }

    /**
     * Creates a simple dialog box
     *
     * @param title The title of the dialog
     * @param message The message of the dialog
     * @param mcontext The context used to build the dialog
     * @return The dialog to be displayed
     */
    public static AlertDialog getDialog(String title, String message, Context mcontext) {
        AlertDialog resultDialog;
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(mcontext,R.style.DialogTheme);

        // The only button, labelled OK, cancels the dialog.
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert).
                setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("OK", (DialogInterface dialog, int which) -> dialog.cancel());
        // The dialog is built but not shown. showErrorMessage shows it; other callers must call
        // show() themselves.
        resultDialog = dialogBuilder.create();

        return resultDialog;
    }

    /**
     * Shows information to the user
     * @param message The message to inform the user of
     * @param context The context used to build the dialog
     */
    public static void showErrorMessage(String message, Context context) {
        // The title is always the app's growit string; only the message varies.
        String title = context.getResources().getString(R.string.growit);
        AlertDialog dialog = getDialog(title, message, context);
        dialog.show();
    }
}
