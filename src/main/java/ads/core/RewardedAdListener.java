/*
 * Full-screen events plus onReward, the only extra member rewarded ads need.
 */
package ads.core;

public interface RewardedAdListener extends FullscreenAdListener {
    void onReward();
}
