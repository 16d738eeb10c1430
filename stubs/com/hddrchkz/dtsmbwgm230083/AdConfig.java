// Stand-in for the ad SDK, which cannot be had here: it shows no ads and uses no network.
package com.hddrchkz.dtsmbwgm230083;

public class AdConfig {
    public enum AdType { smartwall }

    public static void setAppId(int appId) {}

    public static void setApiKey(String apiKey) {}

    public static void setAdListener(AdListener listener) {}

    public static void setCachingEnabled(boolean enabled) {}

    public static void setPlacementId(int placementId) {}
}
