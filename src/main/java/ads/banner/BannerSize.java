package ads.banner;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.AdSize;

@Deprecated
public final class BannerSize {
    @RecentlyNonNull
    public static final BannerSize SMART_BANNER = new BannerSize(-1, -2, "");
    @RecentlyNonNull
    public static final BannerSize BANNER = new BannerSize(320, 50, "");
    @RecentlyNonNull
    public static final BannerSize MEDIUM_RECTANGLE = new BannerSize(300, 250, "");
    @RecentlyNonNull
    public static final BannerSize FULL_BANNER = new BannerSize(468, 60, "");
    @RecentlyNonNull
    public static final BannerSize LEADERBOARD = new BannerSize(728, 90, "");
    @RecentlyNonNull
    public static final BannerSize WIDE_SKYSCRAPER = new BannerSize(160, 600, "");
    public static final int AUTO_HEIGHT = -2;
    public static final int FULL_WIDTH = -1;
    public static final int BANNER_HEIGHT = 50;
    public static final int SMALL_HEIGHT = 32;
    public static final int LEADERBOARD_HEIGHT = 90;
    private final AdSize adSize;

    /**
     * Construct a new BannerSize object.
     *
     * @param width  The width of the ad.
     * @param height The height of the ad.
     */
    public BannerSize(int width, int height) {
        this(new AdSize(width, height));
    }

    /**
     * Constructor for the predefined sizes; the string argument is ignored.
     */
    private BannerSize(int width, int height, String unusedParam) {
        this(new AdSize(width, height));
    }

    public BannerSize(@RecentlyNonNull AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Returns true if this BannerSize is equal to the passed in object.
     */
    @Override
    public boolean equals(@RecentlyNonNull Object other) {
        if (!(other instanceof BannerSize)) {
            return false;
        } else {
            BannerSize size = (BannerSize) other;
            return this.adSize.equals(size.adSize);
        }
    }

    /**
     * Gets the height.
     */
    public int getHeight() {
        return adSize.getHeight();
    }

    /**
     * Gets the height in physical pixels.
     */
    public int getHeightInPixels(@RecentlyNonNull Context context) {
        return adSize.getHeightInPixels(context);
    }

    /**
     * Gets the width.
     */
    public int getWidth() {
        return adSize.getWidth();
    }

    /**
     * Gets the width in physical pixels.
     */
    public int getWidthInPixels(@RecentlyNonNull Context context) {
        return adSize.getWidthInPixels(context);
    }

    /**
     * Returns a hash of this BannerSize object.
     */
    @Override
    public int hashCode() {
        return adSize.hashCode();
    }

    /**
     * Whether or not the AdSize uses the auto height feature.
     */
    public boolean isAutoHeight() {
        return adSize.isAutoHeight();
    }

    /**
     * Whether or not the AdSize is full width (e.g. {@link #SMART_BANNER}).
     */
    public boolean isFullWidth() {
        return adSize.isFullWidth();
    }

    public boolean isFluid() {
        return false;
    }

    /**
     * This method will tell whether given {@link BannerSize} is with in the defined ratio range
     * from the current BannerSize dimensions.
     *
     * @param width  Width of the required BannerSize.
     * @param height Height of the required BannerSize.
     * @return true if the size is compatible with this {@link BannerSize}, else false.
     */
    public boolean isCompatibleSize(int width, int height) {
        int currentWidth = getWidth();
        int currentHeight = getHeight();

        if (width > currentWidth * 1.25f
                || width < currentWidth * 0.80f) {
            return false;
        }

        return height <= currentHeight * 1.25f
                && height >= currentHeight * 0.80f;
    }

    @RecentlyNonNull
    @Override
    public String toString() {
        return adSize.toString();
    }

    /**
     * This method will give the best matching BannerSize from an list of options.
     * <p>
     * The method tries to find the option, from the given list, which has the closest area
     * to the current BannerSize. To control too big or too small sizes, it will first
     * check for ratio compatibility, using {@link #isCompatibleSize}.
     * <p>
     * If not found, it will return {@code null}.
     * Else, will return the BannerSize.
     *
     * @param bannerSizes Array of BannerSizes to compare from.
     * @return BannerSize that will match most.
     */
    @RecentlyNonNull
    public BannerSize pickBestSize(@RecentlyNonNull BannerSize... bannerSizes) {
        if (bannerSizes == null) {
            return null;
        }

        BannerSize bestBannerSize = null;

        int currentWidth = getWidth();
        int currentHeight = getHeight();

        float bestAspectRatio = 0;  // Between 0 and 1

        // Find BannerSize which is closest to the current size in area.
        for (BannerSize bannerSize : bannerSizes) {
            int seedWidth = bannerSize.getWidth();
            int seedHeight = bannerSize.getHeight();
            // Only deal with valid sizes.
            if (!isCompatibleSize(seedWidth, seedHeight)) {
                continue;
            }

            float aspectRatio = (float) (seedWidth * seedHeight) / (currentWidth * currentHeight);
            if (aspectRatio > 1) {
                aspectRatio = 1 / aspectRatio;
            }
            if (aspectRatio > bestAspectRatio) {
                bestAspectRatio = aspectRatio;
                bestBannerSize = bannerSize;
            }
        }

        return bestBannerSize;
    }
}
