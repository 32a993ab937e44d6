/*
 * Shows the phone number bound to the account as plain text under the My Account title. The page
 * is read-only and loads the stored number once in onCreate.
 */
package com.talririo.smartcall.activity.main;

import android.os.Bundle;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.utils.PreferenceUtil;

/** The signed-in account. */
public class MyAccountActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_text);
        setTitle(R.string.MY_ACCOUNT);
        ((TextView) findViewById(R.id.plain_text)).setText(PreferenceUtil.getBindingPhone(this));
    }
}
