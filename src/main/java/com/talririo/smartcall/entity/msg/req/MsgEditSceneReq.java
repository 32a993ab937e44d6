package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

/** 16204: add a scene to the account (scene_id 0) or change a scene's name and cover. Answered by MsgEditSceneRsp. */
public class MsgEditSceneReq extends MsgpackMsg.MsgHeader {
    public String account;
    public int scene_id;
    public String scene_name;
    public int image_id;

    public MsgEditSceneReq(String account, int scene_id, String scene_name, int image_id) {
        msgId = 16204;
        this.account = account;
        this.scene_id = scene_id;
        this.scene_name = scene_name;
        this.image_id = image_id;
    }
}
