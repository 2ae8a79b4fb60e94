/*
 * Reads only the first entry of the configuration's locale list. Configuration.getLocales needs
 * API level 24 or later.
 */
package lifecycle;

import android.content.Context;

public class LifecycleListener {

    /**
     * The device's country code.
     */
    public static String getRegion(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}
