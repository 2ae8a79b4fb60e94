// Stand-in for the security SDK's state: no app key or device id here, and the two flags that its
// requests set.
package com.pgl.sys.ces;

public class b_2 {

    public static boolean c;
    public static boolean d;

    public static String b() {
        return "";
    }

    public static String c() {
        return "";
    }
}
