package com.talririo.publicApi;

/** The cloud server's address; the message channel listens on WEB_PORT + 1. */
public class Constants {
    public static String WEB_ADDR = System.getProperty("cloud.host", "localhost");
    public static int WEB_PORT = Integer.getInteger("cloud.port", 8090);
}
