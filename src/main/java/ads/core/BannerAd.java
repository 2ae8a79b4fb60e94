/*
 * Loadable banner that reports its size and state, then draws itself into a parent view and
 * reports events to a BannerAdListener.
 */
package ads.core;

import android.view.ViewGroup;

public interface BannerAd extends Loadable {
    int getAdWidth();

    int getAdHeight();

    boolean isReady();

    boolean isPaused();

    void render(ViewGroup parent, BannerAdListener listener);
}
