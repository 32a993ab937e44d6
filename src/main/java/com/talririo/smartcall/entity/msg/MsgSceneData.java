package com.talririo.smartcall.entity.msg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A scene of the account with its devices; enable is 1 for the account's enabled scene. */
public class MsgSceneData implements Serializable {
    public int scene_id;
    public String scene_name = "";
    public int enable;
    public int image_id;
    public List<MsgCidData> cidData = new ArrayList<>();
    public int vid;

    public List<MsgCidData> getCidDataCompat() {
        if (cidData == null) cidData = new ArrayList<>();
        return cidData;
    }
}
