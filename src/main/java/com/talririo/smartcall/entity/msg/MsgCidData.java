package com.talririo.smartcall.entity.msg;

import java.io.Serializable;

/** A device of a scene; the server sends cid, alias and os. */
public class MsgCidData implements Serializable {
    public String cid = "";
    public String alias = "";
    public int os;
    public int vid;
    public int err;
    public int noAnswerBC;
    public int face_count;
}
