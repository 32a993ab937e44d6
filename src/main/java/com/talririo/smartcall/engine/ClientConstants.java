package com.talririo.smartcall.engine;

/** Intent extra keys shared by the setting screens and their callers. */
public class ClientConstants {
    public static final String SELECT_INDEX = "select_index";
    public static final String SETTING_EDIT_TEXT = "setting_edit_text";
    public static final String ALARM_WEEKS = "alarm_weeks";
}
