/*
 * Full-screen ad whose show call takes an InterstitialAdListener; it adds no members.
 */
package ads.core;

public interface InterstitialAd extends FullscreenAd<InterstitialAdListener> {
}
