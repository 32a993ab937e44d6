package com.talririo.smartcall.utils;

/** Which device models (by os) offer the attendance and door access services. */
public class DeviceParamUtil {
    public static boolean hasKaoqinFunction(int os) {
        return os == 96 || os == 97;
    }

    public static boolean hasDoorAccessFunction(int os) {
        return os == 97 || os == 98;
    }
}
