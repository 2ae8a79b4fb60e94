/*
 * Holds app-wide configuration strings that are decoded once, when the class is first initialised,
 * and read elsewhere as static fields.
 */
package com.cyderix.chipfeels;

import codec.StringDecoder;

public class AppConfig {

    /**
     * Each value comes from StringDecoder.decode at class initialisation; the fields not marked
     * final can still be reassigned at runtime.
     */
    public static final String referrerKeyA = StringDecoder.decode(new byte[]{}, "");
    public static final String referrerKeyB = StringDecoder.decode(new byte[]{}, "");
    public static final String referrerKeyC = StringDecoder.decode(new byte[]{}, "");
    public static final String referrerKeyD = StringDecoder.decode(new byte[]{}, "");
    public static final String referrerKeyE = StringDecoder.decode(new byte[]{}, "");
    public static final String referrerKeyF = StringDecoder.decode(new byte[]{}, "");

    public static String umengAppKey = StringDecoder.decode(new byte[]{}, "");
    public static String feedbackEmail = StringDecoder.decode(new byte[]{}, "");
    /**
     * appId is always null, so any reader has to handle null.
     */
    public static final String appId = null;
    public static String ironSourceAppKey = "";
    public static String tapjoySdkKey = "";
}
