/*
 * Edits a scene's name and cover, then hands the change to the server over the websocket. The
 * screen stays open until the matching response arrives in handleMsgpackMsg. An error keeps it
 * open with a toast; success reloads the scene list and closes it. coverRes maps a scene's
 * image_id to its cover drawable, and the home tab and scene tiles use it as well.
 */
package com.talririo.smartcall.activity.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.entity.msg.req.MsgEditSceneReq;
import com.talririo.smartcall.entity.msg.req.MsgSceneListReq;
import com.talririo.smartcall.entity.msg.rsp.MsgEditSceneRsp;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ToastUtil;

/**
 * Adds a scene (FLAG_ADD) or changes the name and cover of the scene given as SCENCINFO (FLAG_MODIFY). The server's
 * answer closes it with RESULT_OK, after asking for the scene list that the tabs show.
 */
public class EditSceneActivity extends BaseActivity {
    public static final int FLAG_ADD = 1;
    public static final int FLAG_MODIFY = 2;
    private MsgSceneData scene;
    private EditText name;
    private RadioGroup covers;

    /** The drawable of the cover image_id, 0 for none. */
    public static int coverRes(Context context, int imageId) {
        TypedArray array = context.getResources().obtainTypedArray(R.array.scene_covers);
        // image_id counts from one, so id 3 reads array index 2. An id below DEFAULT_MIN_PIC_INDEX
        // or above the array length gives 0, which draws no image.
        int res = imageId >= MyVideos.DEFAULT_MIN_PIC_INDEX && imageId <= array.length() ? array.getResourceId(imageId - 1, 0) : 0;
        // TypedArray must be recycled after use; the resource id is read before this call.
        array.recycle();
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_scene);
        // A missing flag counts as add.
        boolean modify = getIntent().getIntExtra("flag", FLAG_ADD) == FLAG_MODIFY;
        setTitle(modify ? R.string.EDIT_SCENE : R.string.ADD_SCENE);
        // scene stays null in add mode; the null checks in onCreate and save() key on this.
        scene = modify ? (MsgSceneData) getIntent().getSerializableExtra("SCENCINFO") : null;
        name = findViewById(R.id.scene_name);
        covers = findViewById(R.id.scene_covers);
        for (int i = MyVideos.DEFAULT_MIN_PIC_INDEX; i <= MyVideos.DEFAULT_MAX_PIC_INDEX; i++) {
            RadioButton cover = new RadioButton(this);
            // Each button's id is its cover index, so getCheckedRadioButtonId() returns the
            // image_id to send without any mapping.
            cover.setId(i);
            cover.setCompoundDrawablesWithIntrinsicBounds(coverRes(this, i), 0, 0, 0);
            covers.addView(cover);
        }
        // Add mode preselects the default cover; modify mode preselects the scene's own cover.
        covers.check(scene != null ? scene.image_id : MyVideos.DEFAULT_PIC_INDEX);
        if (scene != null) name.setText(scene.scene_name);
        setRightBtn(R.string.SAVE, v -> save());
    }

    private void save() {
        String text = name.getText().toString().trim();
        // A name that is blank after trimming sends no request.
        if (text.isEmpty()) {
            ToastUtil.showFailToast(this, getString(R.string.scene_name_empty));
            return;
        }
        // Sends 0 as the scene id when adding. This call does not close the screen;
        // handleMsgpackMsg does that on the response.
        MyApp.wsRequest(new MsgEditSceneReq(PreferenceUtil.getBindingPhone(this), scene != null ? scene.scene_id : 0, text,
                covers.getCheckedRadioButtonId()).toBytes());
    }

    @Override
    public void handleMsgpackMsg(int msgId, MsgpackMsg.MsgHeader header) {
        // Every other message type that reaches this activity is ignored here.
        if (!(header instanceof MsgEditSceneRsp)) return;
        MsgEditSceneRsp rsp = (MsgEditSceneRsp) header;
        // A non-zero ret shows the server's msg and keeps the screen open so the user can retry.
        if (rsp.ret != 0) {
            ToastUtil.showFailToast(this, rsp.msg);
            return;
        }
        // The list is requested before finishing so the tabs get the changed scene from the
        // server's reply.
        MyApp.wsRequest(new MsgSceneListReq().toBytes());
        setResult(RESULT_OK);
        finish();
    }
}
