// Stand-in for the AppsFlyer SDK (ad attribution; no registry serves it): it logs under "AppsFlyerLib" and sends nothing.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.deeplink.DeepLinkListener;

import java.util.Map;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is dropped here, so no conversion callback ever runs, unlike the SDK, which
     * reports attribution to it.
     */
    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init " + key);
        return this;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        Log.i(TAG, "subscribeForDeepLink");
    }

    public void start(Context context) {
        Log.i(TAG, "start " + context.getClass().getName());
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        Log.i(TAG, "logEvent " + name + " " + values);
    }
}
