// Stand-in for the Fyber ad SDK's log: a is its log level.
package com.fyber.inneractive.sdk.util;

public class IAlog {

    public static int a;
}
