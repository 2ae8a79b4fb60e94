package com.cyderix.chipfeels;

import android.app.Activity;

/**
 * Lifecycle hooks with no-op defaults; subclasses override the ones they need.
 */
public class AppModule {

    public void onAppInit(App app) {}

    public void onActivityResumed(Activity activity) {}

    public void onActivityPaused(Activity activity) {}
}
