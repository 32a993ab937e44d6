/*
 * A DialogFragment whose agree and disagree buttons report to an optional listener, which has to
 * be set before the view is created.
 */
package com.talririo.smartcall.widget.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talririo.jiafeigou.R;

/**
 * The privacy policy. With a listener its buttons answer agree / disagree; without one it is only
 * read and closed.
 */
public class PrivacyPolicyDialog extends DialogFragment {
    public interface DialogClickListener {
        void onAgree();

        void disAgree();
    }

    private DialogClickListener listener;

    /**
     * Set this before the dialog is shown, because the disagree button's visibility is decided
     * only once, in onCreateView.
     */
    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy_policy, container, false);
        view.findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            // With a listener, agreeing leaves the dialog open and the listener decides what
            // follows; without one, agreeing closes it.
            if (listener != null) listener.onAgree();
            else dismiss();
        });
        View disagree = view.findViewById(R.id.privacy_disagree);
        // The disagree button is hidden when no listener was set.
        disagree.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        disagree.setOnClickListener(v -> listener.disAgree());
        return view;
    }
}
