/*
 * Shared events for full-screen ads: impression, close, click, and a show error as an AdError.
 */
package ads.core;

public interface FullscreenAdListener {
    void onImpression();

    void onClose();

    void onError(AdError adError);

    void onClick();
}
