/*
 * Load callback fixed to RewardedAd, used by the rewarded loadAd overload.
 */
package ads.core;

public interface RewardedLoadListener extends AdLoadListener<RewardedAd> {
}
