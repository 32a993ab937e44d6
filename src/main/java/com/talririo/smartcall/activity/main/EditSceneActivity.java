package com.talririo.smartcall.activity.main;

import android.os.Bundle;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.msg.MsgSceneData;

/** Adds a scene (FLAG_ADD) or shows the scene given as SCENCINFO (FLAG_MODIFY). */
public class EditSceneActivity extends BaseActivity {
    public static final int FLAG_ADD = 1;
    public static final int FLAG_MODIFY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_text);
        boolean modify = getIntent().getIntExtra("flag", FLAG_ADD) == FLAG_MODIFY;
        setTitle(modify ? R.string.EDIT_SCENE : R.string.ADD_SCENE);
        MsgSceneData scene = (MsgSceneData) getIntent().getSerializableExtra("SCENCINFO");
        if (modify && scene != null) {
            ((TextView) findViewById(R.id.plain_text)).setText(scene.scene_name);
        }
    }
}
