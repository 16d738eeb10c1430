// Stand-in for the ad SDK, which cannot be had here: it shows no ads and uses no network.
package com.hddrchkz.dtsmbwgm230083;

public interface AdListener {
    void noAdListener();

    void onAdCached(AdConfig.AdType type);

    void onAdClickedListener();

    void onAdClosed();

    void onAdError(String message);

    void onAdExpandedListner();

    void onAdLoadedListener();

    void onAdLoadingListener();

    void onAdShowing();

    void onCloseListener();

    void onIntegrationError(String message);
}
