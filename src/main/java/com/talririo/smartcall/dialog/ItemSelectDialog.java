/*
 * Builds an AlertDialog of radio items from the array and index set before showing. Tapping an
 * item only updates index; OK passes the last tapped index to the listener, and Cancel calls
 * onCancle. Items and index are plain fields, not saved state, so a recreated fragment starts from
 * the empty array and index 0.
 */
package com.talririo.smartcall.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Single choice among the given items; confirm reports the chosen index. */
public class ItemSelectDialog extends DialogFragment {
    private String[] items = new String[0];
    private int index;
    private OnDialogListener listener;

    public void updateItem(String[] items) {
        this.items = items;
    }

    public void updateIndex(int index) {
        this.index = index;
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(items, index, (d, which) -> index = which)
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancle())
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onConfirm(index))
                .create();
    }

    public interface OnDialogListener {
        void onCancle();

        void onConfirm(int currentIndex);
    }
}
