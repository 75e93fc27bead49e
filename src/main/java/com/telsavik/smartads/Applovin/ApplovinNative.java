package com.telsavik.smartads.Applovin;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.telsavik.smartads.AdManager;

/**
 * Keeps one AppLovin MAX native ad (the unit's template) loaded and shows it in a container.
 */
public class ApplovinNative {

    private static MaxNativeAdView loadedAd;

    /** onLoaded, if given, runs once an ad is loaded. */
    public static void preLoadNativeAd(Activity activity, String id, Runnable onLoaded) {
        MaxNativeAdLoader loader = new MaxNativeAdLoader(id, activity);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView adView, MaxAd ad) {
                loadedAd = adView;
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }
        });
        loader.loadAd();
    }

    /**
     * Fills the container with the loaded ad, or hides it when none is loaded. With reload, the
     * next ad is loaded.
     */
    public static void showNativeAd(Activity activity, FrameLayout frameLayout, String id, boolean reload) {
        MaxNativeAdView adView = loadedAd;
        loadedAd = null;
        if (reload) {
            preLoadNativeAd(activity, id, null);
        }
        if (adView == null) {
            frameLayout.setVisibility(View.GONE);
            return;
        }
        AdManager.fill(frameLayout, adView);
    }
}
