/*
 * Loadable ad shown over an Activity; the listener type T ties each format to its own event set.
 */
package ads.core;

import android.app.Activity;

public interface FullscreenAd<T extends FullscreenAdListener> extends Loadable {
    boolean isAvailable();

    void show(Activity activity, T listener);
}
