package ads;

/**
 * 广告事件回调接口
 */
public interface AdEventListener {
    /**
     * 广告加载成功
     * @param adId 广告Id
     */
    void onAdLoaded(String adId);
    /**
     * 广告加载失败
     * @param adId 广告Id
     */
    void onAdLoadFailed(String adId);
    /**
     * 广告点击
     * @param adId 广告Id
     */
    void onAdClicked(String adId);
    /**
     * 广告显示
     * @param adId 广告Id
     */
    void onAdShow(String adId);
    /**
     * 激励视频奖励
     * @param adId 广告Id
     */
    void onAdRewarded(String adId);
    /**
     * 广告关闭
     * @param adId 广告Id
     */
    void onAdClosed(String adId);
}
