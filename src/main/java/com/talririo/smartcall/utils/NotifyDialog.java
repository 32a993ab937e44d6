/*
 * Wraps the dialog_notify layout, which has a title, a message and two buttons. setButtonText and
 * hideNegButton adjust the buttons, setTitle shows the title, and show fills in the message, binds
 * both clicks and displays the dialog.
 */
package com.talririo.smartcall.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talririo.jiafeigou.R;

/**
 * Message dialog with a confirm and a cancel button; a null listener just dismisses.
 */
public class NotifyDialog extends Dialog {

    public NotifyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_notify);
    }

    public void setButtonText(int confirmRes, int cancelRes) {
        ((Button) findViewById(R.id.confirm)).setText(confirmRes);
        ((Button) findViewById(R.id.cancel)).setText(cancelRes);
    }

    public void hideNegButton() {
        findViewById(R.id.cancel).setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView tv = findViewById(R.id.notify_title);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }

    public void show(int msgRes, View.OnClickListener confirm, View.OnClickListener cancel) {
        // Resolves the string resource first and then goes through the String overload.
        show(getContext().getString(msgRes), confirm, cancel);
    }

    public void show(String msg, View.OnClickListener confirm, View.OnClickListener cancel) {
        ((TextView) findViewById(R.id.notify_msg)).setText(msg);
        bind(R.id.confirm, confirm);
        bind(R.id.cancel, cancel);
        // Each show call binds the listeners again, so a reused dialog takes the listeners from
        // its latest show.
        show();
    }

    private void bind(int id, final View.OnClickListener listener) {
        // A listener that is given replaces the default dismissal. Such a listener must call
        // dismiss itself if the dialog should close, as AuthDialog's listeners do.
        findViewById(id).setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
