// Stand-in for the ad SDK, which cannot be had here: it shows no ads and uses no network.
package com.hddrchkz.dtsmbwgm230083;

import android.app.Activity;

public class Main {
    public Main(Activity activity) {}

    public void start360BannerAd(Activity activity) {}

    public void startInterstitialAd(AdConfig.AdType type) {}
}
