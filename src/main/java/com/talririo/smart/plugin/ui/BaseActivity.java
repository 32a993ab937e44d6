package com.talririo.smart.plugin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talririo.jiafeigou.R;

/**
 * Sets the content from layoutRes(), under the common title bar (backIcon, titleTv, rightText) when
 * useCommonTitle() is true, then calls initView().
 */
public abstract class BaseActivity extends AppCompatActivity {
    private TextView titleTv;
    private TextView rightText;

    protected abstract int layoutRes();

    protected abstract void initView();

    protected boolean useCommonTitle() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useCommonTitle()) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            getLayoutInflater().inflate(R.layout.home_common_title, root);
            getLayoutInflater().inflate(layoutRes(), root);
            setContentView(root);
            titleTv = findViewById(R.id.titleTv);
            rightText = findViewById(R.id.rightText);
            setBackBtnOnClickListener(v -> onBackPressed());
        } else {
            setContentView(layoutRes());
        }
        initView();
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getRightText() {
        return rightText;
    }

    public void initTilte(String title) {
        if (titleTv != null) titleTv.setText(title);
    }

    public void setBackBtnOnClickListener(View.OnClickListener listener) {
        View back = findViewById(R.id.backIcon);
        if (back != null) back.setOnClickListener(listener);
    }
}
