package com.talririo.smartcall.oss.entity;

/** The device the cloud calls are made for ("" for all); OssPresenter gets the cloud token for it. */
public class OssState {
    private static final OssState INSTANCE = new OssState();
    private String cid = "";

    public static OssState getInstance() {
        return INSTANCE;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
