/*
 * Load callback fixed to BannerAd, used by the banner loadAd overload of AdSdk.
 */
package ads.core;

public interface BannerLoadListener extends AdLoadListener<BannerAd> {
}
