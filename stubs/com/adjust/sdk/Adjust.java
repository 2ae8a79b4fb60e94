// Stand-in for the attribution SDK: no attribution here, so there is no adid.
package com.adjust.sdk;

public class Adjust {

    /**
     * Always null here, whereas Adjust returns the adid once one has been assigned.
     */
    public static String getAdid() {
        return null;
    }
}
