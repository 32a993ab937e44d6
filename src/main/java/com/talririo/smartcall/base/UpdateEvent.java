package com.talririo.smartcall.base;

/** Carries the name confirmed in NewEditFaceNameFragment. */
public class UpdateEvent {
    public String str;

    public UpdateEvent(String str) {
        this.str = str;
    }
}
