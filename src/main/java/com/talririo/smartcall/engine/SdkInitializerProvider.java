package com.talririo.smartcall.engine;

public class SdkInitializerProvider {
    /** Set by MyApp when the app process starts. */
    public static long sAppStartedTimeInMillis;
}
