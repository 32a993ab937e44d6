package com.talririo.smartcall.base;

/** Posted when a person of the given type was changed. */
public class FaceEvent {
    public int type;

    public FaceEvent(int type) {
        this.type = type;
    }
}
