/*
 * Interstitial event type; it adds nothing to FullscreenAdListener.
 */
package ads.core;

public interface InterstitialAdListener extends FullscreenAdListener {
}
