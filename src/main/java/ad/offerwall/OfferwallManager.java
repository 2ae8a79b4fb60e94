/*
 * Creates only the offerwall networks whose key in AppConfig is non-empty and forwards initialize
 * and per-network show calls to them; a network without a key stays null and its calls do nothing.
 */
package ad.offerwall;

import android.app.Activity;
import android.text.TextUtils;

import ads.BaseOffer;
import com.cyderix.chipfeels.AppConfig;

public class OfferwallManager extends BaseOffer {

	private IronSourceOffer ironSourceOffer;
	private TapjoyOffer tapjoyOffer;
	
	public OfferwallManager(Activity activity) {
		super(activity);
		// An empty or null key leaves the field null; every later use checks for null first.
		if (!TextUtils.isEmpty(AppConfig.ironSourceAppKey)) {
			ironSourceOffer = new IronSourceOffer(activity);
		}
		if (!TextUtils.isEmpty(AppConfig.tapjoySdkKey)) {
			tapjoyOffer = new TapjoyOffer(activity);
		}
	}

	@Override
	public void initialize() {
		if (ironSourceOffer != null )
			ironSourceOffer.initialize();
		if (tapjoyOffer != null )
			tapjoyOffer.initialize();
	}

	@Override
	public void show() {

	}

	public void showDefaultOffer() {

	}
	
	public void showIronSourceOffer() {
		if (ironSourceOffer != null )
			ironSourceOffer.show();
	}

	public void showTapjoyOffer() {
		if (tapjoyOffer != null )
			tapjoyOffer.show();
	}
}
