/*
 * Callback pair reporting a load outcome: the loaded ad of type T, or an AdError.
 */
package ads.core;

public interface AdLoadListener<T extends Loadable> {
    void onAdLoaded(T ad);

    void onAdFailed(AdError error);
}
