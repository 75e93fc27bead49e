package com.telsavik.smartads.Applovin;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.telsavik.smartads.AdManager;

/**
 * AppLovin MAX banners: one can be loaded ahead and is then placed in the first container shown.
 */
public class ApplovinBanner {

    private static MaxAdView preloaded;

    public static void preloadBannerAd(Activity activity, String id) {
        if (preloaded == null) {
            preloaded = newBanner(activity, id);
        }
    }

    /** A banner not yet loaded shows itself in the container once it loads. */
    public static void showBannerAd(Activity activity, FrameLayout frameLayout, String id, boolean reload) {
        MaxAdView banner = preloaded != null ? preloaded : newBanner(activity, id);
        preloaded = reload ? newBanner(activity, id) : null;
        AdManager.fill(frameLayout, banner);
    }

    private static MaxAdView newBanner(Activity activity, String id) {
        MaxAdView adView = new MaxAdView(id, activity);
        adView.loadAd();
        return adView;
    }
}
