package com.telsavik.smartads.Admob;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telsavik.smartads.AdManager;

/**
 * AdMob banners: one can be loaded ahead and is then placed in the first container shown.
 */
public class AdmobBanner {

    private static AdView preloaded;

    public static void preLoadBannerAd(Activity activity, String id) {
        if (preloaded == null) {
            preloaded = newBanner(activity, id);
        }
    }

    /** A banner not yet loaded shows itself in the container once it loads. */
    public static void showBannerAd(Activity activity, FrameLayout frameLayout, String id, boolean reload) {
        AdView banner = preloaded != null ? preloaded : newBanner(activity, id);
        preloaded = reload ? newBanner(activity, id) : null;
        AdManager.fill(frameLayout, banner);
    }

    private static AdView newBanner(Context context, String id) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(id);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
