package com.cyderix.chipfeels;

import codec.Os;

public class AppConfig {

    public static final String referrerKeyA = Os.decode(new byte[]{}, "");
    public static final String referrerKeyB = Os.decode(new byte[]{}, "");
    public static final String referrerKeyC = Os.decode(new byte[]{}, "");
    public static final String referrerKeyD = Os.decode(new byte[]{}, "");
    public static final String referrerKeyE = Os.decode(new byte[]{}, "");
    public static final String referrerKeyF = Os.decode(new byte[]{}, "");

    public static String configValueA = Os.decode(new byte[]{}, "");
    public static String configValueB = Os.decode(new byte[]{}, "");
    public static final String appId = null;
    public static String configValueC = "";
    public static String configValueD = "";
}
