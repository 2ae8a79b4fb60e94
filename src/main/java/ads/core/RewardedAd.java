/*
 * Full-screen ad whose show call takes a RewardedAdListener, which adds onReward.
 */
package ads.core;

public interface RewardedAd extends FullscreenAd<RewardedAdListener> {
}
