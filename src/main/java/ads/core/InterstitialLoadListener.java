/*
 * Load callback fixed to InterstitialAd, used by the interstitial loadAd overload.
 */
package ads.core;

public interface InterstitialLoadListener extends AdLoadListener<InterstitialAd> {

}
