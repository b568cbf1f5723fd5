/*
 * Static helpers for AlertDialogs: one with only a closing button, and confirm dialogs whose
 * positive button calls a ClickListener. A single static ProgressDialog is shared by all callers,
 * so showProgress first dismisses the previous one, and hideProgress closes whichever is current,
 * whatever Context showed it.
 */
package com.dradetro.reusable.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Shows confirm dialogs and one shared progress dialog.
 */
public class DialogHelper {

    /**
     * Keeps the Context it was made with until hideProgress clears it; at most one exists at a
     * time.
     */
    private static ProgressDialog progressDialog;

    private DialogHelper() {
    }

    /**
     * A dialog whose only button closes it.
     */
    public static void showDialog(Context context, String title, String message, String positive) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, null)
                .show();
    }

    public static void showDialog(Context context, String title, String message, ClickListener listener) {
        // Uses a fixed positive label and adds the cancel button of the overload below.
        showDialog(context, title, message, "确定", listener);
    }

    /**
     * The positive button calls the listener; cancel only closes the dialog.
     */
    public static void showDialog(Context context, String title, String message, String positive,
                                  final ClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // listener is not checked beforehand; a null one fails only when the
                        // button is tapped.
                        listener.onPositiveClicked();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Replaces any progress dialog that is still showing.
     */
    public static void showProgress(Context context, String message) {
        hideProgress();
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so only hideProgress or a later showProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public interface ClickListener {
        void onPositiveClicked();
    }
}
