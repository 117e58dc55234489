// Stand-in for the AppsFlyer SDK (ad attribution; no registry serves it): the deep link callback.
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
