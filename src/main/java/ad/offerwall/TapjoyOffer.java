/*
 * Connects to Tapjoy with App.UID in the connect flags, then on each show() requests placement
 * content and displays it once the request succeeds. The loading indicator is shown just before
 * the request, and both onRequestSuccess and onRequestFailure hide it, so every shown indicator is
 * paired with exactly one hide. Apart from onRequestSuccess, the content callbacks only write log
 * lines and onClick does nothing. show() does nothing while Tapjoy.isConnected() is false, so
 * initialize() has to finish connecting first.
 */
package ad.offerwall;

import android.app.Activity;
import android.util.Log;

import ads.BaseOffer;
import codec.StringDecoder;
import com.cyderix.chipfeels.App;
import com.cyderix.chipfeels.AppConfig;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyOffer extends BaseOffer {

	public TapjoyOffer(Activity activity) {
		super(activity);
	}

	@Override
	public void initialize() {
		try {
			// Hashtable rejects null values, so a null App.UID throws here; the catch below prints
			// the trace and no connect is attempted.
			Hashtable<String, Object> connectFlags = new Hashtable<>();
			connectFlags.put(StringDecoder.decode(new byte[]{}, ""), App.UID);
			// The connect result arrives asynchronously through the listener, which only logs it;
			// initialize() does not wait for it.
			Tapjoy.connect(activity, AppConfig.tapjoySdkKey, connectFlags, new TJConnectListener() {
				
				@Override
				public void onConnectSuccess() {
					Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
				}
				
				@Override
				public void onConnectFailure() {
					Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "")+ Tapjoy.isConnected());
		Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "")+ Tapjoy.isConnected());
		// The user ID is set again on every show, after connect has had a chance to finish.
		Tapjoy.setUserID(App.UID);
		if (Tapjoy.isConnected()) {
			// Shown before the asynchronous request, and hidden in the request callbacks below.
			showLoading();
			TJPlacement p = Tapjoy.getPlacement(StringDecoder.decode(new byte[]{}, ""),
		            new TJPlacementListener() {

		                // TJPlacementListener methods
		                @Override
		                public void onRequestSuccess(TJPlacement placement) {
		                	hideLoading();
		                    // The indicator is hidden before showContent, so it is not left over
		                    // the offerwall.
		                    placement.showContent();
		                }

		                @Override
		                public void onRequestFailure(TJPlacement placement, TJError error) {
		                	Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "") + error.message);
		                	hideLoading();
		                }

		                @Override
		                public void onContentReady(TJPlacement placement) {
		                	Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
		                }

		                @Override
		                public void onContentShow(TJPlacement placement) {
		                	Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "") + placement.getName());
		                }

		                @Override
		                public void onContentDismiss(TJPlacement placement) {
		                	Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
		                }

		                @Override
		                public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
		                	Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
		                }

		                @Override
		                public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
		                	Log.d(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
		                }

		                @Override
		                public void onClick(TJPlacement placement) {	
		                }

		    });
		    // Nothing is displayed until this request completes and onRequestSuccess runs.
		    p.requestContent();
		}
	}
}
