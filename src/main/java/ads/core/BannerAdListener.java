/*
 * Events from a rendered banner: impression, click, and resize with the new width and height.
 */
package ads.core;

public interface BannerAdListener {
    void onImpression();

    void onClick();

    void onResize(int width, int height);
}
