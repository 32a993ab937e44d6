/*
 * Shows in one text the mode and the device ids the screen was started for. Both launch overloads
 * end in the same intent, with a "cids" string list and a "mode" string.
 */
package com.talririo.smartcall.activity.ai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;

import java.util.ArrayList;

/** Stand-in for the camera face registration: shows the devices and mode it was opened for. */
public class RegisterFaceActivity extends BaseActivity {

    /**
     * A single id is wrapped in a one-element list, so onCreate always reads the ids as a list.
     */
    public static void launch(Context context, String cid, String mode) {
        ArrayList<String> cids = new ArrayList<>();
        cids.add(cid);
        launch(context, cids, mode);
    }

    public static void launch(Context context, ArrayList<String> cids, String mode) {
        context.startActivity(new Intent(context, RegisterFaceActivity.class)
                .putStringArrayListExtra("cids", cids)
                .putExtra("mode", mode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_face);
        // The ids are joined with ", ", so [a, b] shows as "a, b" next to the mode.
        setTitle(R.string.register_face_title);
        ((TextView) findViewById(R.id.register_targets)).setText(getString(R.string.register_face_targets,
                getIntent().getStringExtra("mode"), TextUtils.join(", ", getIntent().getStringArrayListExtra("cids"))));
    }
}
