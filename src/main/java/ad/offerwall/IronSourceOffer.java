/*
 * Wraps the IronSource offerwall behind the shared offer interface. initialize() must run before
 * show(): it passes App.UID to the SDK, starts the SDK for the offerwall unit only, and registers
 * a listener. show() shows the loading indicator only when the SDK reports an offerwall ready, and
 * the open, show-failure and close callbacks each hide it again.
 */
package ad.offerwall;

import android.app.Activity;
import android.util.Log;

import ads.BaseOffer;
import codec.StringDecoder;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.cyderix.chipfeels.App;
import com.cyderix.chipfeels.AppConfig;

public class IronSourceOffer extends BaseOffer {

	public IronSourceOffer(Activity activity) {
		super(activity);
	}

	@Override
	public void initialize() {
		Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "")+App.UID);
		// The user ID is set before init, so the SDK has it from its first request.
		IronSource.setUserId(App.UID);
		IronSource.init(activity, AppConfig.ironSourceAppKey, IronSource.AD_UNIT.OFFERWALL);
		IronSource.setOfferwallListener(new OfferwallListener() {

			@Override
			public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
				// Credit events are not handled here; returning false is the whole response to
				// them.
				return false;
			}

			@Override
			public void onOfferwallAvailable(boolean isAvailable) {
				Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "")+isAvailable);
			}

			@Override
			public void onOfferwallOpened() {
				hideLoading();
			}

			@Override
			public void onOfferwallShowFailed(IronSourceError error) {
				Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "")+error.getErrorMessage());
				hideLoading();
			}

			@Override
			public void onGetOfferwallCreditsFailed(IronSourceError error) {
				
			}

			@Override
			public void onOfferwallClosed() {
				hideLoading();
			}
		});
	}

	@Override
	public void show() {
		// When no offerwall is available nothing happens, not even the loading indicator, so there
		// is no hide call left pending.
		if (IronSource.isOfferwallAvailable()) {
			showLoading();
			IronSource.showOfferwall();
		}
	}

}
