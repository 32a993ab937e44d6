// Stand-in for the QR code scanner: there is no camera scanning, the screen only says so.
package com.talririo.smartcall.activity.efamily;

import android.os.Bundle;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;

public class CaptureActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_text);
        setTitle(R.string.scan_qr_code);
        ((TextView) findViewById(R.id.plain_text)).setText(R.string.scan_unavailable);
    }
}
