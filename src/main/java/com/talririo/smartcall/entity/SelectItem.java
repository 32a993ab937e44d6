package com.talririo.smartcall.entity;

/** One option row: value is its text, diaplay its description line. */
public class SelectItem {
    public String value;
    public String diaplay;
    public boolean isSelected;
}
