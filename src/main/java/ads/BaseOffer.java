/*
 * Base class for offerwall wrappers, each tied to one activity. Subclasses supply initialize and
 * show, and call showLoading before loading and hideLoading when it ends. Both calls go through
 * the shared LoadingOverlay instance.
 */
package ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cyderix.chipfeels.LoadingOverlay;

/**
 * An offerwall that shows the loading screen over the activity while it loads.
 */
public abstract class BaseOffer {

    protected Activity activity;

    public BaseOffer(Activity activity) {
        this.activity = activity;
    }

    public abstract void initialize();

    public abstract void show();

    protected void showLoading() {
        // android.R.id.content is the frame that holds the activity's layout, so the overlay
        // covers every view the activity shows.
        LoadingOverlay.getInstance().showLoading(activity, (FrameLayout) activity.findViewById(android.R.id.content));
    }

    protected void hideLoading() {
        LoadingOverlay.getInstance().hideLoading();
    }
}
